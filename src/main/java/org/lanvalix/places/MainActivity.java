/*
 * Runs the home screen: a pager of ad images that advances every three seconds with a page
 * indicator, four buttons that open other screens, and startup setup for push registration and the
 * local places database. On first use, a terms popup blocks the buttons and the bundled place list
 * is loaded. Once the terms are accepted, checkVersion asks the server for current versions.
 * VersionHttpCallback compares them with the database, starts a places download through
 * PlacesHttpCallback when they differ, rebuilds the pager when the ad version changes, and shows a
 * web popup for a positive popup version. The scroll task, the page listener and onPause share
 * scrollHandler and scrollTask to start and stop auto-scrolling.
 */
package org.lanvalix.places;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dg.libs.rest.authentication.TokenAuthenticationProvider;
import com.dg.libs.rest.callbacks.HttpCallback;
import com.dg.libs.rest.domain.ResponseStatus;
import com.google.android.gcm.GCMRegistrar;

import org.lanvalix.places.communication.PlacesService;
import org.lanvalix.places.communication.VersionService;
import org.lanvalix.places.communication.request.PlacesParser;
import org.lanvalix.places.content.PlacesDatabase;
import org.lanvalix.places.content.PlacesDatabaseImpl;
import org.lanvalix.places.content.objects.PlaceInfo;
import org.lanvalix.places.content.objects.PlaceInfoWrapper;
import org.lanvalix.places.content.objects.VersionInfo;
import org.lanvalix.places.pagecontrol.AdPageAdapter;
import org.lanvalix.places.pagecontrol.PageControlView;
import org.lanvalix.places.util.DataUtil;

import static org.lanvalix.places.util.DatabaseConstants.NO_UPDATE;
import static org.lanvalix.places.util.PlacesConstants.AD_PAGE_NUMBER;
import static org.lanvalix.places.util.PlacesConstants.AD_POPUP_KILL_VERSION;
import static org.lanvalix.places.util.PlacesConstants.AD_POPUP_UPDATE_VERSION;
import static org.lanvalix.places.util.PlacesConstants.PREFS_ADS_UPDATED;
import static org.lanvalix.places.util.PlacesConstants.PREFS_AD_COUNT;
import static org.lanvalix.places.util.PlacesConstants.PREFS_AD_VERSION;
import static org.lanvalix.places.util.PlacesConstants.PREFS_TNC_ACCEPTED;

public class MainActivity extends FragmentActivity {

	private static final String TAG = "MainActivity";
	
	/**
	 * Shared by preloadPlaces and both callbacks; it holds the stored places and ad versions that
	 * are compared with the server's.
	 */
	private PlacesDatabase placesDatabase;
	
	/**
	 * Server places version from the last version response; PlacesHttpCallback records it after a
	 * download, so VersionHttpCallback sets it before starting that request.
	 */
	private int serverPlacesVersion;
	
	/**
	 * Number of ad pages; getNextPage wraps at this count, and VersionHttpCallback replaces it
	 * after an ad update.
	 */
	private int adCount = AD_PAGE_NUMBER;
	
	private ViewPager viewPager;
	
	private PageControlView pageControl;

	private AdPageAdapter adPageAdapter;
	
	private Handler scrollHandler;

	/**
	 * Holds only the most recently created task, so removeCallbacks in onPause and on drag cancels
	 * that one.
	 */
	private Runnable scrollTask;
	
	/**
	 * Bound to the main looper so the popup requested from the version callback is built on the UI
	 * thread.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_view);		
		
		// Both checks run before any registration call below.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		TokenAuthenticationProvider.init(this);
		
		placesDatabase = PlacesDatabaseImpl.getDatabase(this);
		scrollHandler = new Handler();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both values are written by VersionHttpCallback after an ad update. Before the first
		// update they fall back to AD_PAGE_NUMBER ads and ad version 0.
		adCount = prefs.getInt(PREFS_AD_COUNT, AD_PAGE_NUMBER);
		int adVersion = prefs.getInt(PREFS_AD_VERSION, 0);
		
		// The adapter must exist before addGallery, which attaches it to the pager.
		adPageAdapter = new AdPageAdapter(this, adCount, adVersion);
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		
		addButtons();
		addGallery(adCount);
		
		//GCM
		String regId = GCMRegistrar.getRegistrationId(this);
		Log.i(TAG,"registration id present: "+!regId.equals(""));
		// An empty id means no registration is stored, so one is requested; an existing id is
		// reused.
		if(regId.equals("")){
			GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
		}else{
			Log.v(TAG, "Already registered");
		}
		
		// Until Agree is tapped, each start shows the terms popup and loads the bundled places;
		// the Agree button stores the flag and runs checkVersion.
		if (!prefs.getBoolean(PREFS_TNC_ACCEPTED, false)) {
			showTnC();
			preloadPlaces();
		} else {
			checkVersion();
		}
	}

	private void checkVersion() {
		// Clearing the flag keeps a later onResume from starting the same check again.
		getIntent().removeExtra("showPopup");
		String userId = DataUtil.getUserId(this);		
		// Returns at once; the response is handled in VersionHttpCallback.
		VersionService.getVersionRequest(getApplicationContext(), userId, new VersionHttpCallback()).executeAsync();
	}
	
	private void addButtons(){
		//Map Button
		ImageButton mapButton = (ImageButton) findViewById(R.id.mapButton);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(MainActivity.this, PlaceMapActivity.class);
				startActivity(mapIntent);
			}
		});	
		
		//Delivery Button
		ImageButton deliveryButton = (ImageButton) findViewById(R.id.deliveryButton);
		deliveryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent deliveryIntent = new Intent(MainActivity.this, DeliveryActivity.class);
				startActivity(deliveryIntent);
			}
		});	
		
		//Store List Button
		ImageButton storeListButton = (ImageButton) findViewById(R.id.storeButton);
		storeListButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent storeNetIntent = new Intent(MainActivity.this, StoreNetActivity.class);
				startActivity(storeNetIntent);
			}
		});	
		
		//CTButton
		ImageButton ctButton = (ImageButton) findViewById(R.id.tncButton);
		ctButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent ctIntent = new Intent(MainActivity.this, MainTncActivity.class);
				startActivity(ctIntent);
			}
		});	
	}
	
	private void preloadPlaces() {
		// The bundled list is a string resource in the format PlacesParser reads.
		String places = getString(R.string.placeList);
		
		PlacesParser parser = new PlacesParser();
		try {
			PlaceInfoWrapper wrapper = parser.parse(places);
			for (PlaceInfo pi : wrapper.getPlaceInfo()) {
				placesDatabase.addStore(pi.getId(), pi.getTitle(), pi.getAddress(), pi.getArea(), 
						pi.getDistance(), pi.getLat(), pi.getLon(), pi.getHours(),
						pi.getFax(), pi.getTel(), pi.getDistrict(), pi.getArrivemsg());
			}
			
			// The bundled list is recorded as places version 1, so any other server version
			// triggers a download. The other two arguments get NO_UPDATE, the same value the callbacks
			// pass for versions they don't set.
			placesDatabase.updateVersions(1, NO_UPDATE, NO_UPDATE);
		} catch (Exception e) {
			// A parse or insert failure is only logged, and updateVersions is then skipped, so the
			// stored places version stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets onResume, which runs after this, see a showPopup extra on the
		// new intent.
		setIntent(intent);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A showPopup extra on the current intent triggers a fresh version check; the extra is
		// removed first so a later resume doesn't repeat it.
		if (getIntent().getBooleanExtra("showPopup", false)) {
			getIntent().removeExtra("showPopup");
			checkVersion();
		}
		startScrolling();

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Stops auto-scroll while the screen is not in front; onResume starts it again.
		scrollHandler.removeCallbacks(scrollTask);
	}

	private void startScrolling() {
		// Each call builds a new task and stores it in scrollTask, then posts it for three seconds
		// later.
		scrollHandler.postDelayed(createScrollTask(), 3000);
	}

	private Runnable createScrollTask() {
		scrollTask = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "change ad");
				// A move to the next page is animated, but the wrap back to page 0 jumps; with
				// adCount 3 on page 2, next is 0, so smooth is false.
				boolean smooth = getNextPage() != 0;
				viewPager.setCurrentItem(getNextPage(), smooth);
				
				// An animated move ends in SCROLL_STATE_IDLE, where the page listener calls
				// startScrolling; the jump to page 0 reschedules here instead.
				if (!smooth) {
					startScrolling();
				}
			}
		};
		return scrollTask;
	}
	
	private int getNextPage() {
		// With adCount 3, current page 1 gives 2, and page 2 gives 3, which exceeds 2 and wraps to
		// 0; an adCount of 0 or 1 always yields 0.
		int next = viewPager.getCurrentItem() + 1;
		if (next > adCount - 1) {
			next = 0;
		}
		return next;
	}
	
	private void showPopupAd(int popupVersion) {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		View alertView = getLayoutInflater().inflate(R.layout.ad_popup, null);
		dialog.setContentView(alertView);
		
		WebView wv = (WebView) alertView.findViewById(R.id.popupWeb);
		// Overview mode with a wide viewport fits the page to the view width, while zoom stays
		// available to the user.
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true); 
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.setInitialScale(100);
		
		String popupUrl;
		// Update and kill versions use the popupUpdateURL template and any other version uses
		// popupURL, each formatted with the version number.
		if (popupVersion == AD_POPUP_UPDATE_VERSION || popupVersion == AD_POPUP_KILL_VERSION) {
			popupUrl = String.format(getString(R.string.popupUpdateURL), popupVersion);
		} else {
			popupUrl = String.format(getString(R.string.popupURL), popupVersion);	
		}
		wv.loadUrl(popupUrl);
		
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links load inside the popup's own WebView rather than in another app; returning
				// true marks the load as handled.
				view.loadUrl(url);
				return true;
			}
		});
		
		ImageButton closeButton = (ImageButton) alertView.findViewById(R.id.closePopup);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For AD_POPUP_KILL_VERSION, closing the popup ends the activity and the process. Any other
				// version only dismisses the dialog.
				if (popupVersion == AD_POPUP_KILL_VERSION) {
					finish();
					System.exit(0);
				} else {
					dialog.dismiss();
				}
			}
		});

		dialog.show();	
	}

	public void addGallery(int adCount) {
		
		viewPager = (ViewPager) findViewById(R.id.scroll);

		viewPager.setAdapter(adPageAdapter);
		// Keeps one page on each side of the current one loaded.
		viewPager.setOffscreenPageLimit(1);
		pageControl.setTotalPages(adCount);
		pageControl.screenChange(0, adCount);
		
		viewPager.setOnPageChangeListener(createPageChangeListener(pageControl));
	}

	private OnPageChangeListener createPageChangeListener(
			final PageControlView pageControl) {
		// Forwards each pager event to the indicator so the dots follow both swipes and
		// auto-scroll.
		return new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageControl.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				pageControl.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				pageControl.onPageScrollStateChanged(state);
				
				// A drag cancels the pending change; once the pager settles, a new three-second
				// wait begins, so the ad changes three seconds after the last swipe or automatic
				// move.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				    scrollHandler.removeCallbacks(scrollTask);
				} else if (state == ViewPager.SCROLL_STATE_IDLE){
					startScrolling();
				}
			}
		};
	}
	public void showTnC(){ // TnC popup
		LayoutInflater mInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.tnc_popup, null);
		TextView tncText = (TextView)contentView.findViewById(R.id.tncText);
		final String tnc = getString(R.string.startupTC);
		final PopupWindow tncPopup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		// Only the Agree handler below dismisses the popup and re-enables the buttons.
		DisableClickable();
		Button btnAgree = (Button) contentView.findViewById(R.id.agreeButton);
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tncPopup.dismiss();
				// The flag is saved before checkVersion, so later launches skip the popup and go
				// straight to the check.
				PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean(PREFS_TNC_ACCEPTED, true).commit();
				EnableClickable();
				checkVersion();
			}
		});
		SpannableString tnctext = new SpannableString(tnc);	
		tncText.setText(tnctext);
		tncText.setTextSize(15);
		
		// Posting defers the popup until the main view is attached to its window, which
		// showAtLocation needs as its parent.
		findViewById(R.id.mainView).post(new Runnable() {
			public void run() {
				tncPopup.showAtLocation((View) findViewById(R.id.mainView), Gravity.CENTER, 0, 0);
			}
		});
	}
	
	/**
	 * Makes the four home buttons ignore taps while the terms popup is open; EnableClickable
	 * reverses each one.
	 */
	public void DisableClickable(){
		//Map Button
		ImageButton mapButton = (ImageButton) findViewById(R.id.mapButton);
		mapButton.setClickable(false);
		
		//Delivery Button
		ImageButton deliveryButton = (ImageButton) findViewById(R.id.deliveryButton);
		deliveryButton.setClickable(false);
		
		//Store List Button
		ImageButton storeListButton = (ImageButton) findViewById(R.id.storeButton);
		storeListButton.setClickable(false);
		
		//CTButton
		ImageButton ctButton = (ImageButton) findViewById(R.id.tncButton);
		ctButton.setClickable(false);
	}
	
	public void EnableClickable(){
		//Map Button
		ImageButton mapButton = (ImageButton) findViewById(R.id.mapButton);
		mapButton.setClickable(true);
		
		//Delivery Button
		ImageButton deliveryButton = (ImageButton) findViewById(R.id.deliveryButton);
		deliveryButton.setClickable(true);
		
		//Store List Button
		ImageButton storeListButton = (ImageButton) findViewById(R.id.storeButton);
		storeListButton.setClickable(true);
		
		//CTButton
		ImageButton ctButton = (ImageButton) findViewById(R.id.tncButton);
		ctButton.setClickable(true);
	}
	
	private final class VersionHttpCallback implements HttpCallback<VersionInfo> {
		
		@Override
		public void onSuccess(VersionInfo version) {
			int currentPlacesVersion = placesDatabase.getCurrentPlacesVersion();
			serverPlacesVersion = Integer.parseInt(version.getCurrentversion());
			
			Log.d(TAG, "current version: " + serverPlacesVersion);
			// Any mismatch, higher or lower, starts a full places download.
			if (currentPlacesVersion != serverPlacesVersion) {
				PlacesService.getPlacesRequest(getApplicationContext(), new PlacesHttpCallback()).executeAsync();
			} else {
				Log.d(TAG, "places already up to date");
			}
			
			// Read before the ad check because the ad branch stores it with the new ad version and
			// it also decides the popup below.
			final int serverPopupVersion = Integer.parseInt(version.getPopupVersion());
			int currentAdVersion = placesDatabase.getCurrentAdVersion();
			int serverAdVersion = Integer.parseInt(version.getAdversion());
			Log.d(TAG, "current ad version: " + serverAdVersion + ", popup: " + serverPopupVersion);
			if (currentAdVersion != serverAdVersion) {
				Log.d(TAG, "update ad images");
				adPageAdapter.invalidateCache();
				// The places version is left as is, and the ad and popup versions are recorded
				// together, so a new popup version is stored only when the ad version also
				// changes.
				placesDatabase.updateVersions(NO_UPDATE, serverAdVersion, serverPopupVersion);
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				prefs.edit().putBoolean(PREFS_ADS_UPDATED, true).commit();
				
				// The field is updated, so getNextPage wraps at the new count. If mainAdCount fails
				// to parse, AD_PAGE_NUMBER is used, and the count and version saved are those the pager shows.
				adCount = AD_PAGE_NUMBER;
				try {
					adCount = Integer.parseInt(version.getMainAdCount());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				prefs.edit().putInt(PREFS_AD_COUNT, adCount).commit();
				prefs.edit().putInt(PREFS_AD_VERSION, serverAdVersion).commit();
				
				// Detaching and reattaching the adapter makes the pager drop its pages and rebuild
				// them with the new count and version.
				viewPager.setAdapter(null);
				adPageAdapter.setAdCountAndVersion(adCount, serverAdVersion);
				viewPager.setAdapter(adPageAdapter);
				adPageAdapter.notifyDataSetChanged();
				pageControl.setTotalPages(adCount);
				pageControl.screenChange(0, adCount);
			} else {
				Log.d(TAG, "ad images already up to date");
			}
			
			// The popup is shown after each successful check with a positive popup version,
			// whether or not that version changed.
			if (serverPopupVersion > 0) {
				uiHandler.post(new Runnable() {
					public void run() {
						showPopupAd(serverPopupVersion);
					}
				});
			}
		}

		@Override
		public void onHttpError(ResponseStatus responseCode) {
			Log.e(TAG, "http error in version: " + responseCode.getStatusCode());
		}
	}
	
	private final class PlacesHttpCallback implements HttpCallback<PlaceInfoWrapper> {
		@Override
		public void onSuccess(PlaceInfoWrapper places) {
			// A null result leaves the existing places and version untouched.
			if (places != null) {
				// Old rows are cleared first, so the download replaces the list rather than adding
				// to it.
				placesDatabase.clearPlaces();
				for (PlaceInfo pi : places.getPlaceInfo()) {
					placesDatabase.addStore(pi.getId(), pi.getTitle(), pi.getAddress(), pi.getArea(), 
							pi.getDistance(), pi.getLat(), pi.getLon(), pi.getHours(),
							pi.getFax(), pi.getTel(), pi.getDistrict(), pi.getArrivemsg());
				}
				
				// Recorded only after all rows are added, so if the loop fails the old version
				// stays stored and the next check downloads again.
				placesDatabase.updateVersions(serverPlacesVersion, NO_UPDATE, NO_UPDATE);
			}
		}
		
		@Override
		public void onHttpError(ResponseStatus responseCode) {
			Log.e(TAG, "http error in places: " + responseCode.getStatusCode());
		}
	}
}
