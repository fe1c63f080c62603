/*
 * Checks the delivery screen against a local backend. The home button starts DeliveryActivity, and
 * each of its three buttons starts the expected dial, browser or terms intent. The terms screen
 * shows the delivery terms text, and the ad image is requested from the backend.
 */
package org.lanvalix.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DeliveryActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void opensFromHomeAndStartsEachIntent() throws Exception {
		Backend backend = TestSupport.startBackend(tmp.getRoot());
		try {
			Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.deliveryButton).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own intent.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(DeliveryActivity.class.getName(), next.getComponent().getClassName());

			// Building the screen from the captured intent gives it the same extras the home
			// button would.
			Activity d = Robolectric.buildActivity(DeliveryActivity.class, next).setup().get();
			d.findViewById(R.id.hotlineButton).performClick();
			Intent i = shadowOf(d).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, i.getAction());
			assertEquals("tel:21800000", i.getDataString());
			d.findViewById(R.id.onlineButton).performClick();
			i = shadowOf(d).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals("http://localhost:8765/delivery", i.getDataString());
			assertEquals("com.android.browser", i.getPackage());
			d.findViewById(R.id.tncButton).performClick();
			i = shadowOf(d).getNextStartedActivity();
			assertEquals(TnCActivity.class.getName(), i.getComponent().getClassName());
			Activity terms = Robolectric.buildActivity(TnCActivity.class, i).setup().get();
			assertEquals(d.getString(R.string.deliveryTC), ((TextView) terms.findViewById(R.id.tncText)).getText().toString());

			// The ad is fetched in the background, so the test awaits the request instead of
			// checking for it at once.
			TestSupport.await(() -> backend.requests().contains("/deliveryad.png"));
		} finally {
			backend.stop();
		}
	}
}
