// Stand-in for the Google Maps Android API: GroundOverlay, an image on a GoogleMap at a position,
// width (metres) and bearing. Keeps its state; draws nothing.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
	private final BitmapDescriptor image;
	private LatLng position;
	private float width;
	private float bearing;

	/** Made by GoogleMap.addGroundOverlay. */
	public GroundOverlay(GroundOverlayOptions options) {
		if (options.getImage() == null) {
			throw new IllegalArgumentException("GroundOverlayOptions has no image");
		}
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("GroundOverlayOptions has no position");
		}
		this.image = options.getImage();
		this.position = options.getPosition();
		this.width = options.getWidth();
	}

	public BitmapDescriptor getImage() {
		return image;
	}

	/** Clockwise from north, in degrees. */
	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public float getBearing() {
		return bearing;
	}

	public void setPosition(LatLng position) {
		if (position == null) {
			throw new NullPointerException("position");
		}
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Sets the width in metres. */
	public void setDimensions(float width) {
		// Only the width is kept, whereas Google Maps also adapts the height to keep the image's
		// aspect ratio.
		this.width = width;
	}

	public float getWidth() {
		return width;
	}
}
