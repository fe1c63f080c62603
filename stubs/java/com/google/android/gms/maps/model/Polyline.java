// Stand-in for the Google Maps Android API: Polyline, a line of points on a GoogleMap. Keeps its
// state; draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
	private final List<Polyline> owner;
	private final List<LatLng> points;

	/** Made by GoogleMap.addPolyline; owner is the map's live polyline list. */
	public Polyline(List<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		this.points = new ArrayList<LatLng>(options.getPoints());
	}

	public List<LatLng> getPoints() {
		return Collections.unmodifiableList(points);
	}

	/** Takes the polyline off the map. */
	public void remove() {
		owner.remove(this);
	}
}
