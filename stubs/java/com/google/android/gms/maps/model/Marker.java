// Stand-in for the Google Maps Android API: Marker, a point on a GoogleMap with a title, snippet
// and icon. Keeps its state and whether its info window is shown; draws nothing.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Marker {
	private final GoogleMap map;
	private final List<Marker> owner;
	private final LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;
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
		this.icon = options.getIcon();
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

	public BitmapDescriptor getIcon() {
		return icon;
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
		// With no adapter, or with both of its methods giving null, the view stays null here;
		// Google Maps then draws its default window with the title and snippet.
		infoWindowView = view;
		infoWindowShown = true;
	}

	private void hideInfoWindow() {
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
}
