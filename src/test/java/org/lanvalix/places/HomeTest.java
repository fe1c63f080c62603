/*
 * Tests the home screen against a local backend fed from a per-test folder, using the places
 * database and the default shared preferences. Each test sets preferences, database versions or
 * version.json before start(). It then awaits what background work changes: stored places and
 * versions, the ad pager's pages and dots, the popup dialog, and the screens the buttons open.
 */
package org.lanvalix.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lanvalix.places.content.PlacesDatabase;
import org.lanvalix.places.content.PlacesDatabaseImpl;
import org.lanvalix.places.util.PlacesConstants;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Rule public TemporaryFolder temp = new TemporaryFolder();
	private Backend backend;
	private PlacesDatabase db;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// The backend serves files from the temporary folder, so writeVersion, or deleting
		// version.json, changes the answers the app gets.
		backend = TestSupport.startBackend(temp.getRoot());
		db = PlacesDatabaseImpl.getDatabase(RuntimeEnvironment.getApplication());
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void writeVersion(String places, String ad, String popup, String count) throws Exception {
		// All four values are written as quoted strings, matching the String fields of
		// VersionInfo; writeVersion("7", "3", "555", "4") gives places 7, ads 3, popup 555 and
		// four ads.
		Files.writeString(new File(temp.getRoot(), "version.json").toPath(), "{\"currentversion\":\"" + places
				+ "\",\"adversion\":\"" + ad + "\",\"popupVersion\":\"" + popup + "\",\"mainAdCount\":\"" + count + "\"}");
	}

	/** The image of the page laid out at that position, or null before there is one. */
	private static ImageView page(ViewPager pager, int position) {
		if (pager.getWidth() == 0) return null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager lays page i out at left = i × width, so at a width of 1080 pixels page 2
			// is the child whose left is 2160; child order need not follow position.
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			}
		}
		return null;
	}

	/** What the page shows: its drawable resource, -1 for a downloaded image, 0 for none yet. */
	private static int shown(ViewPager pager, int position) {
		ImageView page = page(pager, position);
		return page == null || page.getDrawable() == null ? 0 : shadowOf(page.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstRunShowsTermsLocksButtonsAndLoadsBundledStores() {
		// Closed without Agree: the next start asks again.
		start();
		assertFalse(prefs.getBoolean("TncAccepted", false));
		MainActivity main = start();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TextView text = popup.getContentView().findViewById(R.id.tncText);
		assertEquals(main.getString(R.string.startupTC), text.getText().toString());
		// Until Agree is pressed, the home buttons are not clickable and the bundled stores (six,
		// two of them in KLN) are loaded as places version 1. No version request goes out.
		assertFalse(main.findViewById(R.id.mapButton).isClickable());
		assertEquals(6, db.getPlaceInfos().size());
		assertEquals(2, db.getPlaceInfosByArea("KLN").size());
		assertEquals(1, db.getCurrentPlacesVersion());
		assertFalse(backend.requests().stream().anyMatch(r -> r.startsWith("/version")));

		popup.getContentView().findViewById(R.id.agreeButton).performClick();
		assertFalse(popup.isShowing());
		assertTrue(main.findViewById(R.id.tncButton).isClickable());
		assertTrue(prefs.getBoolean("TncAccepted", false));
		// After Agree, the version check runs in the background and replaces the bundled stores
		// with the server's, as places version 2.
		TestSupport.await(() -> db.getCurrentPlacesVersion() == 2);
		assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("/version?id=and_")));
		assertEquals("Central", db.getPlaceInfos().get(0).getDistrict());
	}

	@Test
	public void versionCheckRebuildsAdsAndShowsUpdatePopup() throws Exception {
		prefs.edit().putBoolean("TncAccepted", true).commit();
		writeVersion("7", "3", "555", "4");
		MainActivity main = start();
		// Awaits both results of the version check before reading either.
		TestSupport.await(() -> db.getCurrentPlacesVersion() == 7 && ShadowDialog.getLatestDialog() != null);
		assertEquals(6, db.getPlaceInfos().size());
		assertEquals(3, db.getCurrentAdVersion());
		assertEquals(555, db.getCurrentPopupVersion());
		// The reply's ad count and ad version also go to shared preferences, and the pager and the
		// dot row are rebuilt with four pages.
		assertEquals(4, prefs.getInt("adCount", 0));
		assertEquals(3, prefs.getInt("adVersion", 0));
		ViewPager pager = main.findViewById(R.id.scroll);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.pageControl)).getChildCount());
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// From the last page, the automatic advance wraps to page 0 within three seconds of looper
		// time.
		assertEquals(0, pager.getCurrentItem());

		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = dialog.findViewById(R.id.popupWeb);
		// With new places and ad versions, the dialog loads the update popup page, ending in the
		// popup version.
		assertEquals("http://localhost:8765/popupupdate/555", shadowOf(web).getLastLoadedUrl());
		dialog.findViewById(R.id.closePopup).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void popupUsesPopupUrlAndSameVersionsChangeNothing() throws Exception {
		prefs.edit().putBoolean("TncAccepted", true).commit();
		// The database is already at places 2 and ads 1, the same as the reply below, but with a
		// different popup version.
		db.updateVersions(2, 1, -999);
		writeVersion("2", "1", "9", "2");
		start();
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
		WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.popupWeb);
		// Here only the popup version differs, and the dialog loads the plain popup page. The
		// unchanged versions cause no places request, and adCount is never written, so the -1
		// default comes back.
		assertEquals("http://localhost:8765/popup/9", shadowOf(web).getLastLoadedUrl());
		assertFalse(backend.requests().contains("/places"));
		assertEquals(-1, prefs.getInt("adCount", -1));
	}

	@Test
	public void httpErrorLeavesStoresAndVersions() throws Exception {
		prefs.edit().putBoolean("TncAccepted", true).commit();
		db.addStore("1", "Kept", "addr", "HK", 0, 22.3, 114.2, "9-5", null, "1", "d", "hi");
		db.updateVersions(5, 2, 0);
		// Without version.json the version request ends in an HTTP error, which is logged under
		// the MainActivity tag.
		new File(temp.getRoot(), "version.json").delete();
		start();
		TestSupport.await(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains("http error")));
		// The failed check must leave the stored store and both versions exactly as set above.
		assertEquals("Kept", db.getPlaceInfos().get(0).getTitle());
		assertEquals(1, db.getPlaceInfos().size());
		assertEquals(5, db.getCurrentPlacesVersion());
		assertEquals(2, db.getCurrentAdVersion());
	}

	@Test
	public void adPagerLoadsImagesFallsBackOpensPromoAndAdvances() {
		// adVersion 1 in the preferences matches ad version 1 in the database, and the pager then
		// holds six pages.
		prefs.edit().putBoolean("TncAccepted", true).putInt("adVersion", 1).commit();
		db.updateVersions(2, 1, 0);
		MainActivity main = start();
		ViewPager pager = main.findViewById(R.id.scroll);
		assertEquals(6, pager.getAdapter().getCount());
		// Waits until page 0 shows an image that is neither empty nor the bundled ad0, which means
		// the downloaded one.
		TestSupport.await(() -> shown(pager, 0) != 0 && shown(pager, 0) != R.drawable.ad0);

		page(pager, 0).performClick();
		Intent promo = shadowOf(main).getNextStartedActivity();
		assertEquals(PromoActivity.class.getName(), promo.getComponent().getClassName());
		assertEquals("http://localhost:8765/promo/0/1", promo.getStringExtra(PlacesConstants.EXTRA_PAGE_URL));
		PromoActivity promoScreen = Robolectric.buildActivity(PromoActivity.class, promo).setup().get();
		assertEquals("http://localhost:8765/promo/0/1",
				shadowOf((WebView) promoScreen.findViewById(R.id.webView)).getLastLoadedUrl());

		// Three seconds of looper time move the pager one page on, and the dots follow: dot 1
		// white, dot 0 transparent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		ViewGroup dots = main.findViewById(R.id.pageControl);
		assertEquals(R.drawable.dot_white, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dot_trans, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void adPageWithoutServerImageShowsBundledFallback() {
		prefs.edit().putBoolean("TncAccepted", true).commit();
		db.updateVersions(2, 1, 0);
		MainActivity main = start();
		ViewPager pager = main.findViewById(R.id.scroll);
		// Selecting page 2 makes the app request its image. The backend has none, so the page
		// falls back to the bundled ad2.
		pager.setCurrentItem(2, false);
		TestSupport.await(() -> backend.requests().contains("/ads/2.png"));
		TestSupport.await(() -> shown(pager, 2) == R.drawable.ad2);
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		prefs.edit().putBoolean("TncAccepted", true).commit();
		MainActivity main = start();
		int[] buttons = {R.id.mapButton, R.id.deliveryButton, R.id.storeButton, R.id.tncButton};
		Class<?>[] screens = {PlaceMapActivity.class, DeliveryActivity.class, StoreNetActivity.class, MainTncActivity.class};
		Intent next = null;
		// buttons and screens are parallel arrays. getNextStartedActivity consumes each intent, so
		// every click is matched with its own. The last one, the terms intent, is kept for the
		// check after the loop.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		MainTncActivity terms = Robolectric.buildActivity(MainTncActivity.class, next).setup().get();
		assertEquals(main.getString(R.string.mainTC), ((TextView) terms.findViewById(R.id.tncText)).getText().toString());
	}
}
