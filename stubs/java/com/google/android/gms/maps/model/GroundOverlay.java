// Stand-in for the Google Maps Android API: GroundOverlay, an image on a GoogleMap at a position,
// width (metres) and bearing. Keeps its state; draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
	private final List<GroundOverlay> owner;
	private final BitmapDescriptor image;
	private final float anchorU;
	private final float anchorV;
	private LatLng position;
	private float width;
	private float bearing;

	/** Made by GoogleMap.addGroundOverlay; owner is the map's live overlay list. */
	public GroundOverlay(List<GroundOverlay> owner, GroundOverlayOptions options) {
		if (options.getImage() == null) {
			throw new IllegalArgumentException("GroundOverlayOptions has no image");
		}
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("GroundOverlayOptions has no position");
		}
		this.owner = owner;
		this.image = options.getImage();
		this.anchorU = options.getAnchorU();
		this.anchorV = options.getAnchorV();
		this.position = options.getPosition();
		this.width = options.getWidth();
		this.bearing = options.getBearing();
	}

	public BitmapDescriptor getImage() {
		return image;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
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
		this.width = width;
	}

	public float getWidth() {
		return width;
	}

	/** Takes the overlay off the map. */
	public void remove() {
		owner.remove(this);
	}

	@Override
	public String toString() {
		return "GroundOverlay{position=" + position + ", width=" + width + ", bearing=" + bearing + "}";
	}
}
