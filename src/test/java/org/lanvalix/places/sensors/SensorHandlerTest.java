/*
 * Robolectric test that feeds one accelerometer and one magnetometer event to two SensorHandlers
 * sharing a shadowed SensorManager, then compares the headings they report. Only one handler turns
 * landscape mode off, so the other keeps its default, which the test expects to remap. Each
 * handler needs onResume before the events and onPause afterwards.
 */
package org.lanvalix.places.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorHandlerTest {

	@Test
	public void azimuthIsRemappedForLandscapeUnlessTurnedOff() {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager s = shadowOf(manager);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		s.addSensor(acc);
		s.addSensor(mag);
		// Lambdas can only capture effectively final locals, so the headings go into this array:
		// slot 0 for portrait, slot 1 for landscape.
		float[] got = new float[2];
		SensorHandler portrait = new SensorHandler(manager), landscape = new SensorHandler(manager);
		portrait.setLandscapeMode(false);
		portrait.registerListener(h -> got[0] = h);
		landscape.registerListener(h -> got[1] = h);
		portrait.onResume();
		landscape.onResume();
		// Lying flat, top edge towards magnetic north; in landscape the right edge, now the screen's top, faces east.
		s.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0, 0, 9.81f}).build());
		s.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[] {0, 22, -40}).build());
		assertEquals(0, got[0], 1e-4);
		// The heading is in radians: the same reading gives 0 in portrait and π/2, a quarter turn,
		// once remapped for landscape.
		assertEquals(Math.PI / 2, got[1], 1e-4);
		portrait.onPause();
		// Asks about the handler object itself, so onPause must unregister the same object that
		// onResume registered.
		assertFalse(s.hasListener(portrait));
	}
}
