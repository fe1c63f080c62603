/*
 * Robolectric tests of the two map screens. PlaceMapActivity shows every stored place as a marker,
 * follows fixes with its camera and a bearing arrow, and turns the map with the compass sensors in
 * 3D mode. OneMapActivity shows a single place taken from its intent. map() reaches the GoogleMap
 * through the fragment with id R.id.map. assertOpensAr() checks that clicking a marker's info
 * window starts LocationActivity and passes on that place and the last fix. Each test gets a new
 * instance, so the bound service and the fix are new for each test.
 */
package org.lanvalix.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvalix.places.content.PlacesDatabaseImpl;
import org.lanvalix.places.sensors.LocationUtility;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MapActivitiesTest {

	private final LocationUtility service = TestSupport.bindLocationService();
	private final Location fix = TestSupport.location(22.3, 114.17);

	static GoogleMap map(FragmentActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private void assertOpensAr(FragmentActivity a, Marker m) {
		map(a).clickInfoWindow(m);
		// A click starts no real activity under Robolectric; the intent is recorded and read back
		// here.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Central", i.getStringExtra("name"));
		assertEquals("1 Queen's Road", i.getStringExtra("address"));
		assertEquals(22.28, i.getDoubleExtra("lat", 0), 0);
		assertEquals(114.16, i.getDoubleExtra("lng", 0), 0);
		assertEquals("Arrived!", i.getStringExtra("arrivemsg"));
		// The intent must also carry the last fix given by the service, so the camera view can
		// route from it.
		assertEquals(fix.getLatitude(), ((Location) i.getParcelableExtra("location")).getLatitude(), 0);
	}

	@Test
	public void placeMapShowsStoresFollowsFixAndHeadingAndOpensArView() {
		PlacesDatabaseImpl db = (PlacesDatabaseImpl) PlacesDatabaseImpl.getDatabase(RuntimeEnvironment.getApplication());
		// The database outlives single tests, so it is cleared first; otherwise leftover rows
		// would change the marker count.
		db.clearPlaces();
		db.addStore("1", "Central", "1 Queen's Road", "HK", 0, 22.28, 114.16, "", "", "", "", "Arrived!");
		db.addStore("2", "Mong Kok", "2 Nathan Road", "KLN", 0, 22.32, 114.17, "", "", "", "", "");
		ActivityController<PlaceMapActivity> c = Robolectric.buildActivity(PlaceMapActivity.class);
		ShadowSensorManager s = shadowOf((SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE));
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// The sensors are added before setup(), so they are already there when the activity is
		// created and resumed.
		s.addSensor(acc);
		s.addSensor(mag);
		PlaceMapActivity a = c.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap map = map(a);
		// A pause/resume cycle must not add markers again; the count is still two afterwards.
		c.pause().resume();
		assertEquals(2, map.getMarkers().size());
		Marker m = map.getMarkers().get(0);
		assertEquals("Central", m.getTitle());
		assertEquals(R.drawable.kfclogo, m.getIcon().getResourceId());

		service.onLocationChanged(fix);
		LatLng here = new LatLng(22.3, 114.17);
		assertEquals(here, map.getCameraPosition().target);
		GroundOverlay arrow = map.getGroundOverlays().get(0);
		assertEquals(R.drawable.bearing_arrow, arrow.getImage().getResourceId());
		assertEquals(here, arrow.getPosition());
		float width = arrow.getWidth();
		// One zoom level doubles the map scale. The arrow's width is kept in map units, so it
		// halves to keep the same size on screen.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(here, map.getCameraPosition().zoom + 1));
		assertEquals(width / 2, arrow.getWidth(), 1e-3);

		// Flat, top edge east; the smoother takes a first reading far from 0.
		a.findViewById(R.id.toggleButton3D).performClick();
		s.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0, 0, 9.81f}).build());
		s.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[] {-22, 0, -40}).build());
		assertEquals(90, arrow.getBearing(), 0.01);
		assertEquals(90, map.getCameraPosition().bearing, 0.01);
		// In 3D mode the camera is also tilted, to 50°.
		assertEquals(50, map.getCameraPosition().tilt, 0);
		a.findViewById(R.id.toggleButton3D).performClick();
		// Bearing and tilt are never negative, so a sum of 0 means both went back to 0 when 3D
		// mode was turned off.
		assertEquals(0, map.getCameraPosition().bearing + map.getCameraPosition().tilt, 0);
		// Leaving 3D mode keeps the camera on the fix.
		assertEquals(here, map.getCameraPosition().target);

		map.clickMarker(m);
		assertEquals("1 Queen's Road", ((TextView) map.getShownInfoWindow().findViewById(R.id.address)).getText().toString());
		assertOpensAr(a, m);
	}

	@Test
	public void oneMapShowsItsStoreAndOpensArView() {
		Intent in = new Intent().putExtra("name", "Central").putExtra("address", "1 Queen's Road")
				.putExtra("lat", 22.28).putExtra("lng", 114.16).putExtra("arrivemsg", "Arrived!");
		OneMapActivity a = Robolectric.buildActivity(OneMapActivity.class, in).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Marker m = map(a).getMarkers().get(0);
		assertEquals(1, map(a).getMarkers().size());
		assertEquals(new LatLng(22.28, 114.16), m.getPosition());
		// The single marker's info window is already open after startup, without any click.
		assertEquals("Central", ((TextView) map(a).getShownInfoWindow().findViewById(R.id.name)).getText().toString());
		// The fix is given after startup, so the test checks that a fix arriving later is still
		// passed on to LocationActivity.
		service.onLocationChanged(fix);
		assertOpensAr(a, m);

		// Closed while the service binding has not connected: nothing to unregister, still unbound.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(a, LocationUtility.class));
		// Created and destroyed without the looper being idled.
		Robolectric.buildActivity(OneMapActivity.class, in).setup().destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
