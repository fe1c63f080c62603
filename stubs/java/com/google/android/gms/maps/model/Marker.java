// Stand-in for the Google Maps Android API: Marker, a point on a GoogleMap with a title, snippet
// and icon. Keeps its state and whether its info window is shown; draws nothing.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Marker {
	private final GoogleMap map;
	private final List<Marker> owner;
	private LatLng position;
	private final String title;
	private final String snippet;
	private final float anchorU;
	private final float anchorV;
	private final BitmapDescriptor icon;
	private final float rotation;
	private boolean infoWindowShown;
	private View infoWindowView;

	/** Made by GoogleMap.addMarker; owner is the map's live marker list. */
	public Marker(GoogleMap map, List<Marker> owner, MarkerOptions options) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("MarkerOptions has no position");
		}
		this.map = map;
		this.owner = owner;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.anchorU = options.getAnchorU();
		this.anchorV = options.getAnchorV();
		this.icon = options.getIcon();
		this.rotation = options.getRotation();
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		if (position == null) {
			throw new NullPointerException("position");
		}
		this.position = position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getRotation() {
		return rotation;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	/**
	 * Shows this marker's info window, hiding any other marker's on the same map. The view comes
	 * from the map's InfoWindowAdapter: getInfoWindow, or getInfoContents when that gives null
	 * (null when there is no adapter). Does nothing once the marker is removed.
	 */
	public void showInfoWindow() {
		if (!owner.contains(this)) {
			return;
		}
		for (Marker other : owner) {
			if (other != this) {
				other.hideInfoWindow();
			}
		}
		View view = null;
		GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		if (adapter != null) {
			view = adapter.getInfoWindow(this);
			if (view == null) {
				view = adapter.getInfoContents(this);
			}
		}
		infoWindowView = view;
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		infoWindowView = null;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	/** The view the adapter gave when the info window was shown; null while hidden. */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	/** Takes the marker (and its info window) off the map. */
	public void remove() {
		hideInfoWindow();
		owner.remove(this);
	}

	@Override
	public String toString() {
		return "Marker{title=" + title + ", position=" + position + "}";
	}
}
