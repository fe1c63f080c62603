// Stand-in for the Google Maps Android API: BitmapDescriptor, an image reference that keeps
// either a drawable resource id or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/** The drawable resource id, or 0 when made from a bitmap. */
	public int getResourceId() {
		return resourceId;
	}

	/** The bitmap, or null when made from a resource. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public String toString() {
		return bitmap != null ? "BitmapDescriptor{bitmap}" : "BitmapDescriptor{resource=0x" + Integer.toHexString(resourceId) + "}";
	}
}
