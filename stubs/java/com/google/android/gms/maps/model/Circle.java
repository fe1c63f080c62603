// Stand-in for the Google Maps Android API: Circle, a circle on a GoogleMap with a centre and a
// radius in metres. Keeps its state; draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
	private final List<Circle> owner;
	private LatLng center;
	private double radius;
	private final int strokeColor;
	private final int fillColor;
	private final float strokeWidth;

	/** Made by GoogleMap.addCircle; owner is the map's live circle list. */
	public Circle(List<Circle> owner, CircleOptions options) {
		if (options.getCenter() == null) {
			throw new IllegalArgumentException("CircleOptions has no center");
		}
		this.owner = owner;
		this.center = options.getCenter();
		this.radius = options.getRadius();
		this.strokeColor = options.getStrokeColor();
		this.fillColor = options.getFillColor();
		this.strokeWidth = options.getStrokeWidth();
	}

	public void setCenter(LatLng center) {
		if (center == null) {
			throw new NullPointerException("center");
		}
		this.center = center;
	}

	public LatLng getCenter() {
		return center;
	}

	/** Radius in metres. */
	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getRadius() {
		return radius;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	/** Takes the circle off the map. */
	public void remove() {
		owner.remove(this);
	}

	@Override
	public String toString() {
		return "Circle{center=" + center + ", radius=" + radius + "}";
	}
}
