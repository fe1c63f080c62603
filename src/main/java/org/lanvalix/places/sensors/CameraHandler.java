/*
 * Holds at most one Camera. resumeCamera opens the default camera and starts its preview on the
 * given SurfaceView, and pauseCamera stops and releases it. Whether the camera field is null tells
 * which of the two states holds.
 */
package org.lanvalix.places.sensors;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

/**
 * The back camera's preview shown in a SurfaceView, opened on resume and released on pause.
 */
@SuppressWarnings("deprecation")
public class CameraHandler {
	private static final String TAG = CameraHandler.class.getSimpleName();

	private final SurfaceView surfaceView;
	private Camera camera;

	public CameraHandler(SurfaceView preview) {
		this.surfaceView = preview;
	}

	/** Opens the camera and starts the preview; without a camera only logs. */
	public void resumeCamera() {
		// A second resume while the camera is open does nothing, so it is never opened twice.
		if (camera != null)
			return;
		try {
			camera = Camera.open();
			if (camera == null) {
				Log.e(TAG, "No back camera");
				return;
			}
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "Camera not available", e);
			// On failure, a camera that did open is released so other apps can use it.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	/** Stops the preview and releases the camera for other apps. */
	public void pauseCamera() {
		if (camera == null)
			return;
		camera.stopPreview();
		camera.release();
		camera = null;
	}
}
