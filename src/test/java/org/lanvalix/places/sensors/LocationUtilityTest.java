/*
 * Robolectric tests of LocationUtility: one pushes a fix through the shadowed LocationManager and
 * checks every listener and the kept previous location, and the other seeds a last-known fix per
 * provider and checks which one comes back. The fixes differ only by provider and time.
 */
package org.lanvalix.places.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvalix.places.TestSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilityTest {

	private final LocationUtility service = Robolectric.setupService(LocationUtility.class);
	private final LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.LOCATION_SERVICE);

	private static Location fix(String provider, long time) {
		Location l = TestSupport.location(22.3, 114.2);
		l.setProvider(provider);
		l.setTime(time);
		return l;
	}

	@Test
	public void fixReachesEveryListenerAndIsKept() {
		List<Location> a = new ArrayList<Location>(), b = new ArrayList<Location>();
		service.addLocationListener(a::add);
		service.addLocationListener(b::add);
		Location fix = fix(LocationManager.GPS_PROVIDER, 1000);
		shadowOf(manager).simulateLocation(fix);
		// Runs what the simulated fix left queued on the main looper, so callbacks posted there
		// have reached the listeners before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(fix.getLatitude(), a.get(0).getLatitude(), 0);
		assertEquals(a, b);
		// Checks identity, not equality: the kept location must be the very object last handed to
		// a listener.
		assertSame(a.get(a.size() - 1), service.getPreviousLocation());
	}

	@Test
	public void latestLocationIsTheNewestProviderFix() {
		Location network = fix(LocationManager.NETWORK_PROVIDER, 3000);
		// Times 1000, 3000 and 2000 put the newest fix on the network provider, so a result of
		// 3000 rules out picking GPS first or picking the last provider set.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1000));
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		shadowOf(manager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(LocationManager.PASSIVE_PROVIDER, 2000));
		assertEquals(3000, service.getLatestLocation().getTime());
	}
}
