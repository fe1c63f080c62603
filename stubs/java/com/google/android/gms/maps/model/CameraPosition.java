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
		this.tilt = tilt;
		this.bearing = bearing;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static Builder builder(CameraPosition start) {
		return new Builder(start);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CameraPosition)) {
			return false;
		}
		CameraPosition other = (CameraPosition) o;
		return target.equals(other.target)
				&& Float.compare(zoom, other.zoom) == 0
				&& Float.compare(tilt, other.tilt) == 0
				&& Float.compare(bearing, other.bearing) == 0;
	}

	@Override
	public int hashCode() {
		int h = target.hashCode();
		h = 31 * h + Float.hashCode(zoom);
		h = 31 * h + Float.hashCode(tilt);
		h = 31 * h + Float.hashCode(bearing);
		return h;
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt
				+ ", bearing=" + bearing + "}";
	}

	/** Zoom, tilt and bearing start at 0; the target must be set before build(). */
	public static final class Builder {
		private LatLng target;
		private float zoom;
		private float tilt;
		private float bearing;

		public Builder() {
		}

		public Builder(CameraPosition start) {
			target = start.target;
			zoom = start.zoom;
			tilt = start.tilt;
			bearing = start.bearing;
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
