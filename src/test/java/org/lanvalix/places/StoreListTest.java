/*
 * Robolectric tests of the store list screens. setUp() fills the database with three stores, one
 * per area (HK, KLN, NT), and binds LocationUtility. The tests then check the entry screen's
 * buttons, the list sorted by distance from the latest fix, the list filtered by area, and the
 * store page with its map button. list() starts StoreListActivity with a given intent and idles
 * the looper so that the adapter is filled before its rows are read.
 */
package org.lanvalix.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvalix.places.content.PlacesDatabaseImpl;
import org.lanvalix.places.content.objects.PlaceInfo;
import org.lanvalix.places.sensors.LocationUtility;
import org.lanvalix.places.util.PlacesConstants;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

	private LocationUtility service;

	@Before
	public void setUp() {
		PlacesDatabaseImpl.getDatabase(RuntimeEnvironment.getApplication()).clearPlaces();
		store("1", "Central", "HK", 22.28, 114.16);
		store("2", "Mong Kok", "KLN", 22.32, 114.17);
		store("3", "Sha Tin", "NT", 22.38, 114.19);
		service = TestSupport.bindLocationService();
	}

	private static void store(String id, String name, String area, double lat, double lng) {
		// Each store gets the address name + " Road", hours "7-23", phone "2" + id and the arrival
		// message "1", which the tests below check.
		PlacesDatabaseImpl.getDatabase(RuntimeEnvironment.getApplication()).addStore(id, name,
				name + " Road", area, 0, lat, lng, "7-23", "", "2" + id, "", "1");
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static ListView list(Intent i) {
		ListView l = Robolectric.buildActivity(StoreListActivity.class, i).setup().get()
				.findViewById(android.R.id.list);
		shadowOf(Looper.getMainLooper()).idle();
		return l;
	}

	private static String title(ListView l, int pos) {
		return ((PlaceInfo) l.getAdapter().getItem(pos)).getTitle();
	}

	@Test
	public void storeNetOpensNearbyListAndAreaSearch() {
		Activity net = Robolectric.setupActivity(StoreNetActivity.class);
		assertEquals(StoreListActivity.class.getName(), click(net, R.id.nearbyButton).getComponent().getClassName());
		assertEquals(AreaSearchActivity.class.getName(), click(net, R.id.areaButton).getComponent().getClassName());
	}

	@Test
	public void nearbyListIsOrderedByDistanceFromFix() {
		// No fix has come from the service yet, so the first order comes from the last known GPS
		// location.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"))
				.setLastKnownLocation("gps", TestSupport.location(22.39, 114.2));
		ListView l = list(null);
		// The fix at (22.39, 114.2) is nearest to Sha Tin (22.38, 114.19) and next nearest to Mong
		// Kok.
		assertEquals("Sha Tin", title(l, 0));
		assertEquals("Mong Kok", title(l, 1));
		service.onLocationChanged(TestSupport.location(22.27, 114.15));
		// A new fix from the service sorts the list again without a relaunch; (22.27, 114.15) is
		// nearest to Central.
		assertEquals("Central", title(l, 0));
	}

	@Test
	public void areaSearchListsOnlyThatArea() {
		// The Kowloon button's intent selects the area "KLN", in which only Mong Kok lies.
		Intent i = click(Robolectric.setupActivity(AreaSearchActivity.class), R.id.KowloonButton);
		ListView l = list(i);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("Mong Kok", title(l, 0));
	}

	@Test
	public void rowOpensStorePageAndMaps() {
		Intent i = new Intent().putExtra(PlacesConstants.EXTRA_AREA_NAME, "NT");
		StoreListActivity listActivity = Robolectric.buildActivity(StoreListActivity.class, i).setup().get();
		ListView l = listActivity.findViewById(android.R.id.list);
		// A click on position 0 with no row view is enough to start the store page.
		l.performItemClick(null, 0, 0);
		Activity page = Robolectric.buildActivity(StoreViewActivity.class, shadowOf(listActivity).getNextStartedActivity()).setup().get();
		assertEquals("Sha Tin", ((TextView) page.findViewById(R.id.Name)).getText().toString());
		assertEquals("Sha Tin Road", ((TextView) page.findViewById(R.id.Address)).getText().toString());
		assertEquals("7-23", ((TextView) page.findViewById(R.id.Workhour)).getText().toString());
		// Store id "3" was saved with the phone "2" + id, but the page shows "23".
		assertEquals("23", ((TextView) page.findViewById(R.id.Tel)).getText().toString());
		Intent map = click(page, R.id.mapButton);
		assertEquals(OneMapActivity.class.getName(), map.getComponent().getClassName());
		// The five extras are name, address, lat, lng and arrivemsg; there is no location, because
		// no fix was given.
		assertEquals(5, map.getExtras().size());
		assertEquals(22.38, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(114.19, map.getDoubleExtra("lng", 0), 1e-9);
		assertEquals("1", map.getStringExtra("arrivemsg"));
		assertEquals(PlaceMapActivity.class.getName(), click(listActivity, R.id.mapButton).getComponent().getClassName());

		// An intent with no extras gives blank fields and no crash.
		Activity empty = Robolectric.buildActivity(StoreViewActivity.class, new Intent()).setup().get();
		assertEquals("", ((TextView) empty.findViewById(R.id.Name)).getText().toString());
	}
}
