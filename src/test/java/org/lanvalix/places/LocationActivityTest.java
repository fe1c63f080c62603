/*
 * Robolectric tests of LocationActivity, the camera view that guides the user to one store. Before
 * each test a Backend is started from a temporary folder and LocationUtility is bound, and the
 * Backend is stopped after. The activity then gets its route, distance and usage report through
 * that Backend and its fixes through that service. start() launches the activity with a store and
 * a previous fix; the tests then push new fixes with service.onLocationChanged or call
 * headingChanged directly, and check texts, the map's route and marker, the radar arrows, the
 * camera and the toasts.
 */
package org.lanvalix.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lanvalix.places.sensors.LocationUtility;
import org.lanvalix.places.util.DataUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

	/**
	 * A fresh folder per test, so each Backend serves its own copy of the data.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private Backend backend;
	private LocationUtility service;
	private final LatLng store = new LatLng(22.28, 114.16);

	@Before
	public void setUp() throws IOException {
		backend = TestSupport.startBackend(tmp.getRoot());
		// Bound before any activity starts, so the activity's bind connects to this instance and
		// the fixes pushed here reach it.
		service = TestSupport.bindLocationService();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Opens the AR view for the store with a previous fix. */
	private LocationActivity start(double lat, double lng) {
		Intent i = new Intent().putExtra("name", "Central").putExtra("address", "1 Queen's Road")
				.putExtra("lat", store.latitude).putExtra("lng", store.longitude).putExtra("arrivemsg", "Arrived!")
				.putExtra("location", TestSupport.location(lat, lng));
		// setup() drives create, start and resume, and the looper is then idled so that work the
		// activity posted during startup has run before the test looks.
		LocationActivity a = Robolectric.buildActivity(LocationActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String text(LocationActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void previousFixGivesTextsRadarRouteAndUsageReport() {
		String userId = DataUtil.getUserId(RuntimeEnvironment.getApplication());
		LocationActivity a = start(22.28, 114.15);
		GoogleMap map = MapActivitiesTest.map(a);
		// The route and the usage report arrive over the network on other threads, so the test
		// polls instead of asserting at once.
		TestSupport.await(() -> map.getPolylines().size() == 1 && backend.arUsageIds().size() == 1);
		assertEquals("地址: 1 Queen's Road", text(a, R.id.addressText));
		// The fix is 0.01° of longitude west of the store at latitude 22.28, which is about 1028 m
		// east to west.
		assertEquals("距離: 1028m", text(a, R.id.distanceText));
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		// The route has five points, from the fix (first) to the store (last).
		assertEquals(5, line.size());
		assertEquals(new LatLng(22.28, 114.15), line.get(0));
		assertEquals(store, line.get(4));
		assertEquals(Collections.singletonList(userId), backend.arUsageIds());
		// A new fix redraws the route and keeps one destination marker.
		service.onLocationChanged(TestSupport.location(22.28, 114.155));
		// The route is drawn again and now starts at the new fix's longitude.
		TestSupport.await(() -> map.getPolylines().get(0).getPoints().get(0).longitude == 114.155);
		Marker destination = map.getMarkers().get(0);
		assertEquals(1, map.getMarkers().size());
		assertEquals("Destination", destination.getTitle());
		assertEquals(store, destination.getPosition());
		// Facing north with the store to the east: the radar points right.
		a.headingChanged(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rightArrow).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.leftArrow).getVisibility());
	}

	/**
	 * Reads a private field declared on the owner's own class; getDeclaredField does not search
	 * superclasses.
	 */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void cameraPreviewsIntoItsSurfaceUntilPaused() throws Exception {
		// Only the store's position is passed, with no previous fix, so the camera is tested apart
		// from routing.
		ActivityController<LocationActivity> c = Robolectric.buildActivity(LocationActivity.class,
				new Intent().putExtra("lat", store.latitude).putExtra("lng", store.longitude)).setup();
		// The activity's "camera" field holds an object whose own "camera" field is the
		// android.hardware.Camera being checked.
		Camera camera = (Camera) field(field(c.get(), "camera"), "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(((SurfaceView) c.get().findViewById(R.id.cameraPreview)).getHolder(), shadowOf(camera).getPreviewDisplay());
		// Pausing the activity must release the camera.
		c.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void fixWithin50mShowsArriveMessage() {
		LocationActivity a = start(22.28, 114.15);
		View indication = a.findViewById(R.id.indicationText);
		assertEquals(View.INVISIBLE, indication.getVisibility());
		// This fix is 0.0003° of latitude north of the store, about 33 m, so it falls inside the
		// 50 m arrival range.
		service.onLocationChanged(TestSupport.location(22.2803, 114.16));
		assertEquals(View.VISIBLE, indication.getVisibility());
		assertEquals("Arrived!", text(a, R.id.indicationText));
	}

	@Test
	public void routeTheServiceCannotGiveShowsErrorToast() {
		// A start latitude of 91 lies outside the valid ±90 range.
		LocationActivity a = start(91, 114.15);
		TestSupport.await(() -> "Error getting route".equals(ShadowToast.getTextOfLatestToast()));
		// When the route fails, no polyline is drawn.
		assertTrue(MapActivitiesTest.map(a).getPolylines().isEmpty());
	}
}
