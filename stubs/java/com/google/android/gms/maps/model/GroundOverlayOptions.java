// Stand-in for the Google Maps Android API: GroundOverlayOptions, a fluent description of an image
// laid on the ground at a position, with a width in metres and a bearing.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
	private BitmapDescriptor image;
	private LatLng position;
	private float width;
	private float bearing;
	private float anchorU = 0.5f;
	private float anchorV = 0.5f;

	public GroundOverlayOptions() {
	}

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	/** Where the anchor lies, and the image width in metres. */
	public GroundOverlayOptions position(LatLng position, float width) {
		this.position = position;
		this.width = width;
		return this;
	}

	/** Clockwise from north, in degrees. */
	public GroundOverlayOptions bearing(float bearing) {
		this.bearing = bearing;
		return this;
	}

	/** Anchor as fractions of the image width (u) and height (v); default 0.5, 0.5. */
	public GroundOverlayOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public BitmapDescriptor getImage() {
		return image;
	}

	public LatLng getPosition() {
		return position;
	}

	public float getWidth() {
		return width;
	}

	public float getBearing() {
		return bearing;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}
}
