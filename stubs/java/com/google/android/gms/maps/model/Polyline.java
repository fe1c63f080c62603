// Stand-in for the Google Maps Android API: Polyline, a line of points on a GoogleMap. Keeps its
// state; draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
	private final List<Polyline> owner;
	private final List<LatLng> points;
	private final float width;
	private final int color;

	/** Made by GoogleMap.addPolyline; owner is the map's live polyline list. */
	public Polyline(List<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.width = options.getWidth();
		this.color = options.getColor();
	}

	public List<LatLng> getPoints() {
		return Collections.unmodifiableList(points);
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	/** Takes the polyline off the map. */
	public void remove() {
		owner.remove(this);
	}

	@Override
	public String toString() {
		return "Polyline{" + points.size() + " points, width=" + width + ", color=0x"
				+ Integer.toHexString(color) + "}";
	}
}
