// Stand-in for the Google Maps Android API: CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	/** Moves the target, keeping zoom, tilt and bearing. */
	public static CameraUpdate newLatLng(LatLng latLng) {
		if (latLng == null) {
			throw new NullPointerException("latLng");
		}
		return new CameraUpdate(latLng, Float.NaN, null);
	}

	/** Moves the target and sets the zoom, keeping tilt and bearing. */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		if (latLng == null) {
			throw new NullPointerException("latLng");
		}
		return new CameraUpdate(latLng, zoom, null);
	}

	/** Replaces the whole camera position. */
	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		if (cameraPosition == null) {
			throw new NullPointerException("cameraPosition");
		}
		return new CameraUpdate(null, Float.NaN, cameraPosition);
	}
}
