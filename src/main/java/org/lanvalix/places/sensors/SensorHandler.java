/*
 * Keeps the latest accelerometer and magnetic field readings, with both sensors registered at game
 * rate between onResume and onPause. Once both readings exist, each new one becomes a rotation
 * matrix, remapped for a sideways screen in landscape mode. The azimuth from getOrientation then
 * goes to every heading listener, in the order they registered.
 */
package org.lanvalix.places.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Compass from the accelerometer and the magnetic field sensor. Once both have given a reading,
 * every new reading gives the listeners the azimuth in radians (0 north, PI/2 east).
 */
public class SensorHandler implements SensorEventListener {
	public interface HeadingListener {
		void headingChanged(float heading);
	}

	private final SensorManager sensorManager;
	private final Sensor accelerometer;
	private final Sensor magneticField;
	private final List<HeadingListener> listeners = new ArrayList<HeadingListener>();

	/**
	 * Null until each sensor's first reading. The values are copied because the system may reuse
	 * the event's array.
	 */
	private float[] gravity;
	private float[] geomagnetic;
	/**
	 * The output arrays are reused, so a reading allocates only the copied values.
	 */
	private final float[] rotation = new float[9];
	private final float[] remapped = new float[9];
	private final float[] orientation = new float[3];

	/** The device is held sideways (camera view) unless setLandscapeMode(false) is called. */
	private boolean landscape = true;

	public SensorHandler(SensorManager sensorManager) {
		this.sensorManager = sensorManager;
		// Either sensor may be null on a device that lacks it; onResume then skips it, and no
		// heading is ever sent.
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	public void registerListener(HeadingListener listener) {
		listeners.add(listener);
	}

	public void setLandscapeMode(boolean landscape) {
		this.landscape = landscape;
	}

	public void onResume() {
		if (accelerometer != null)
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		if (magneticField != null)
			sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_GAME);
	}

	public void onPause() {
		// Unregisters this handler from all its sensors at once; the stored readings are kept for
		// the next resume.
		sensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		if (type == Sensor.TYPE_ACCELEROMETER)
			gravity = event.values.clone();
		else if (type == Sensor.TYPE_MAGNETIC_FIELD)
			geomagnetic = event.values.clone();
		else
			return;
		if (gravity == null || geomagnetic == null)
			return;
		// False when the device is in free fall or the readings are parallel.
		if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
			return;
		float[] matrix = rotation;
		if (landscape) {
			// Screen turned a quarter to the left: the device's y axis points where x did.
			SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_Y,
					SensorManager.AXIS_MINUS_X, remapped);
			matrix = remapped;
		}
		SensorManager.getOrientation(matrix, orientation);
		for (HeadingListener l : listeners)
			l.headingChanged(orientation[0]);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
