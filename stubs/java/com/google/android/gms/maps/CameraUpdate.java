// Stand-in for the Google Maps Android API: CameraUpdate, a change applied to the map's current
// camera position. Made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	/** NaN keeps the current zoom. */
	private final float zoom;
	/** When set, replaces the whole position. */
	private final CameraPosition position;

	CameraUpdate(LatLng target, float zoom, CameraPosition position) {
		this.target = target;
		this.zoom = zoom;
		this.position = position;
	}

	/** The position that results from applying this update to current. */
	CameraPosition applyTo(CameraPosition current) {
		if (position != null) {
			return position;
		}
		float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
		return new CameraPosition(target, newZoom, current.tilt, current.bearing);
	}
}
