// Stand-in for the Google Maps Android API: GoogleMap. It keeps the camera, listeners and the
// markers, polylines and ground overlays added to it, and draws nothing.
// getMarkers/getPolylines/getGroundOverlays, clickMarker, clickInfoWindow and
// getShownInfoWindow let tests see and do what a user would.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

	public interface OnMarkerClickListener {
		/** Returns true when the click is consumed; false lets the map show the info window. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		/** The whole info window, or null to use getInfoContents. */
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<GroundOverlay> groundOverlays = new ArrayList<GroundOverlay>();

	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;

	public GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** No own-location layer is drawn here. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** The adapter Marker.showInfoWindow asks for the window's view; may be null. */
	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, markers, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(polylines, options);
		polylines.add(polyline);
		return polyline;
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		GroundOverlay overlay = new GroundOverlay(options);
		groundOverlays.add(overlay);
		return overlay;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Applies the update at once, then tells the camera-change listener. */
	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	/** Same as moveCamera: there is no animation. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** Same as moveCamera, then calls callback.onFinish when callback is not null. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		// Here the update is applied at once and onFinish is called before returning, with
		// durationMs ignored; Google Maps animates over durationMs and calls onFinish only when
		// the animation ends.
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	// ---- for tests: what a user would see or do ----

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
	}

	public List<GroundOverlay> getGroundOverlays() {
		return Collections.unmodifiableList(new ArrayList<GroundOverlay>(groundOverlays));
	}

	/**
	 * A tap on the marker: calls the marker-click listener; if there is none or it returns false,
	 * the marker's info window is shown. Returns what the listener returned (false without one).
	 */
	public boolean clickMarker(Marker marker) {
		boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
		if (!consumed) {
			// Only the info window opens here, while the Google Maps default action also moves the
			// camera so the marker is centred.
			marker.showInfoWindow();
		}
		return consumed;
	}

	/** A tap on the marker's info window: calls the info-window-click listener, if any. */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/**
	 * The view the adapter gave for the info window shown now, or null when no window is shown
	 * (or the adapter gave none).
	 */
	public View getShownInfoWindow() {
		for (Marker marker : markers) {
			if (marker.isInfoWindowShown()) {
				return marker.getInfoWindowView();
			}
		}
		return null;
	}
}
