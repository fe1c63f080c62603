// Stand-in for the Google Maps Android API: PolylineOptions, a fluent description of a polyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions() {
	}

	public PolylineOptions addAll(Iterable<LatLng> morePoints) {
		for (LatLng point : morePoints) {
			points.add(point);
		}
		return this;
	}

	/** Not kept: nothing is drawn. */
	public PolylineOptions width(float width) {
		// Google Maps keeps the width and the colour, defaulting to 10 pixels and black.
		return this;
	}

	/** Not kept: nothing is drawn. */
	public PolylineOptions color(int color) {
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
