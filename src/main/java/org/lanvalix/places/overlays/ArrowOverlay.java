/*
 * Draws the own-position marker as two ground overlays, an arrow and a circle, whose sizes are in
 * metres. The constructor takes the camera target as the first position, and the Create methods
 * add each overlay at that spot. Later fixes and zoom changes move or resize whichever overlays
 * exist. Every size goes through widthFor, which turns a fixed pixel width into metres for the
 * current zoom and latitude.
 */
package org.lanvalix.places.overlays;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;

import org.lanvalix.places.R;

/**
 * The own-position marker of the maps: an arrow (turned by the compass heading) over a blue
 * circle. Both are ground overlays, sized in metres, so their width is recomputed from the zoom
 * to keep them the same size on screen.
 */
public class ArrowOverlay {
	/** Metres per screen pixel at zoom 0 on the equator (256 pixel tiles). */
	private static final double METRES_PER_PIXEL_ZOOM0 = 156543.03392;
	/** Width on screen of the arrow and of the circle, in pixels. */
	static final float ARROW_PIXELS = 40;
	static final float CIRCLE_PIXELS = 60;

	/** The arrow; setBearing (degrees clockwise from north) turns it. Null until CreateArrowOverlay. */
	public GroundOverlay arrowOverlay;
	private GroundOverlay circleOverlay;
	private GoogleMap map;
	/**
	 * The camera zoom last seen; each step up halves the metres per pixel in widthFor.
	 */
	private float zoom;
	private LatLng position;

	public ArrowOverlay(GoogleMap map, float zoom) {
		this.map = map;
		this.zoom = zoom;
		// Until the first fix the overlays sit where the camera looks.
		position = map.getCameraPosition().target;
	}

	public void CreateArrowOverlay() {
		arrowOverlay = map.addGroundOverlay(new GroundOverlayOptions()
				.image(BitmapDescriptorFactory.fromResource(R.drawable.bearing_arrow))
				.anchor(0.5f, 0.5f)
				.position(position, widthFor(ARROW_PIXELS)));
	}

	public void CreateCircleOverlay() {
		circleOverlay = map.addGroundOverlay(new GroundOverlayOptions()
				.image(BitmapDescriptorFactory.fromResource(R.drawable.blue_circle))
				.anchor(0.5f, 0.5f)
				.position(position, widthFor(CIRCLE_PIXELS)));
	}

	/** Moves the arrow and the circle to the fix. */
	public void LocationUpdate(Location location, LatLng latLng) {
		// Stored first so resize uses the new latitude; the Location argument itself is not read.
		position = latLng;
		if (arrowOverlay != null)
			arrowOverlay.setPosition(latLng);
		if (circleOverlay != null)
			circleOverlay.setPosition(latLng);
		resize();
	}

	/** Keeps the overlays' size on screen at the camera's new zoom. */
	public void ArrowOverlayZoom(CameraPosition cameraPosition) {
		zoom = cameraPosition.zoom;
		resize();
	}

	private void resize() {
		if (arrowOverlay != null)
			arrowOverlay.setDimensions(widthFor(ARROW_PIXELS));
		if (circleOverlay != null)
			circleOverlay.setDimensions(widthFor(CIRCLE_PIXELS));
	}

	/** The width in metres that shows as the given pixels at the current zoom and latitude. */
	private float widthFor(float pixels) {
		// Example at latitude 22.3 and zoom 16: 156543.03392 × cos 22.3° (0.925) ≈ 144834, and
		// dividing by 2^16 = 65536 gives ≈ 2.21 m per pixel. The arrow is then ≈ 88 m wide and the
		// circle ≈ 133 m.
		double metresPerPixel = METRES_PER_PIXEL_ZOOM0 * Math.cos(Math.toRadians(position.latitude))
				/ Math.pow(2, zoom);
		return (float) (pixels * metresPerPixel);
	}
}
