/*
 * Drives the app by hand. A backend serving a data folder starts on the test port, MainActivity is
 * built and set up, and the terms popup is accepted if it is shown. Background work then gets real
 * and looper time, and the home view tree is printed. The backend is stopped in finally, whatever
 * happens.
 */
package org.lanvalix.places;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * The README's start command: starts the backend stand-in, opens the home screen under Robolectric,
 * accepts the terms and prints the screen's views. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start(TestSupport.PORT, new File("stubs/backend/data"));
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			TestSupport.await(() -> true);
			PopupWindow terms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (terms != null) {
				System.out.println("Terms popup: " + ((TextView) terms.getContentView().findViewById(R.id.tncText)).getText());
				terms.getContentView().findViewById(R.id.agreeButton).performClick();
			}
			// The version check and the ad images arrive in the background and rebuild the pager.
			for (int i = 0; i < 3; i++) {
				Thread.sleep(700);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			print(main.getWindow().getDecorView().findViewById(R.id.mainView), "");
		} finally {
			backend.stop();
		}
	}

	private static void print(View v, String indent) {
		// Views without an id have a non-positive id, so they print no name.
		String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
		String detail = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			// A resource id of 0 or less means the drawable was not made from a resource, such as
			// a downloaded ad, and it prints as [image].
			int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			detail = res > 0 ? " [" + v.getResources().getResourceEntryName(res) + "]" : " [image]";
		}
		System.out.println(indent + v.getClass().getSimpleName() + id + detail + (v.isClickable() ? " (clickable)" : ""));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}
}
