// Stand-in for the Google Maps Android API: CameraPosition, an immutable camera state (target,
// zoom level, tilt and bearing in degrees).
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		if (target == null) {
			throw new NullPointerException("target");
		}
		this.target = target;
		this.zoom = zoom;
		// Tilt and bearing are kept as given, whereas Google Maps rejects a tilt outside 0 to 90
		// and brings the bearing into 0 up to 360.
		this.tilt = tilt;
		this.bearing = bearing;
	}

	/** Zoom, tilt and bearing start at 0; the target must be set before build(). */
	public static final class Builder {
		private LatLng target;
		private float zoom;
		private float tilt;
		private float bearing;

		public Builder() {
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder tilt(float tilt) {
			this.tilt = tilt;
			return this;
		}

		public Builder bearing(float bearing) {
			this.bearing = bearing;
			return this;
		}

		public CameraPosition build() {
			if (target == null) {
				throw new IllegalStateException("CameraPosition target not set");
			}
			return new CameraPosition(target, zoom, tilt, bearing);
		}
	}
}
