// Stand-in for the Google Maps Android API: BitmapDescriptor, an image reference that keeps a
// drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
