// Stand-in for the Google Maps Android API: GroundOverlayOptions, a fluent description of an image
// laid on the ground at a position, with a width in metres.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
	private BitmapDescriptor image;
	private LatLng position;
	private float width;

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

	/** The anchor is not kept: nothing is drawn. */
	public GroundOverlayOptions anchor(float u, float v) {
		// Google Maps keeps the anchor and places the image around it, centred by default.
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
}
