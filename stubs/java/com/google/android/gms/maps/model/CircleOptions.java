// Stand-in for the Google Maps Android API: CircleOptions, a fluent description of a circle.
package com.google.android.gms.maps.model;

public final class CircleOptions {
	private LatLng center;
	private double radius;
	private int strokeColor = 0xff000000;
	private int fillColor = 0x00000000;
	private float strokeWidth = 10;

	public CircleOptions() {
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	/** ARGB colour. */
	public CircleOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	/** ARGB colour. */
	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	/** Outline width in screen pixels. */
	public CircleOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

	public LatLng getCenter() {
		return center;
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
}
