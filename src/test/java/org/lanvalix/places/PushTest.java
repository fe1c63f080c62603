/*
 * Tests GCMIntentService and the way its push reaches the home screen. A registration callback
 * makes the service post the device token and the app's user id to the Backend. A message callback
 * posts a notification whose tap intent opens MainActivity with showPopup set. That intent is then
 * delivered to an already running MainActivity, which must then ask the Backend for /version. The
 * Backend is stopped in finally, so a failing assertion does not leave its port in use.
 */
package org.lanvalix.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lanvalix.places.util.DataUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void registrationIsSentAndMessageOpensHomeWithPopup() throws Exception {
		Backend backend = TestSupport.startBackend(tmp.getRoot());
		try {
			GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
			Intent reg = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
			reg.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, "reg42");
			// onHandleIntent is called directly on the test thread, so the registration request
			// has been made by the time it returns.
			service.onHandleIntent(reg);
			String body = backend.registrations().get(0);
			// The body is passed as the failure message, so a mismatch shows what was actually
			// sent.
			assertTrue(body, body.contains("\"deviceToken\":\"reg42\""));
			assertTrue(body, body.contains("\"deviceId\":\"" + DataUtil.getUserId(service) + "\""));

			service.onHandleIntent(new Intent(GCMConstants.INTENT_FROM_GCM_MESSAGE).putExtra("message", "Hi"));
			NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("Hi", n.extras.getString(Notification.EXTRA_TEXT));
			// The notification's PendingIntent is read back as the Intent it wraps.
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
			assertTrue(open.getBooleanExtra("showPopup", false));

			// The first run checks no version; the push intent makes the running home screen do so.
			ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
			// pause, newIntent, resume is the order in which Android hands a new intent to a
			// running activity.
			home.pause().newIntent(open).resume();
			TestSupport.await(() -> backend.requests().stream().anyMatch(r -> r.startsWith("/version")));
		} finally {
			backend.stop();
		}
	}
}
