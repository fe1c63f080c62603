package org.lanvalix.places;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.lanvalix.places.content.objects.PlaceInfo;
import org.lanvalix.places.overlays.ArrowOverlay;
import org.lanvalix.places.sensors.HeadingSmoother;
import org.lanvalix.places.sensors.LocationUpdateListener;
import org.lanvalix.places.sensors.LocationUtility;
import org.lanvalix.places.sensors.SensorHandler;
import org.lanvalix.places.sensors.SensorHandler.HeadingListener;

import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_ADDRESS;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_ARRIVEMSG;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_LAT;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_LNG;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_LOCATION;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_NAME;

/**
 * A map view activity with arrow overlay showing direction of current location.
 * The map only displays one marker that has the same coordinates and
 * information being received from the app initiating the application.
 */

public class OneMapActivity extends FragmentActivity implements
		HeadingListener, LocationUpdateListener, OnMarkerClickListener, OnInfoWindowClickListener, OnCameraChangeListener {
	private LocationUtility locationUtil;
	private GoogleMap mapView;
	private ProgressDialog pd;
	/**
	 * Last smoothed compass heading in radians; headingChanged lifts a negative value by 2π before
	 * it is used.
	 */
	private float heading;
	private ToggleButton ToggleButton3D;
    private Drawable drawableOn;
	private Drawable drawableOff;

	private SensorHandler sensorHandler;
	private HeadingSmoother headingSmoother;

    private PlaceInfo place;
	private InfoWindowAdapter InfoWinAdapter;

	/**
	 * Last fix as LatLng. It stays (0,0) until the first location arrives, and switching 3D off
	 * recenters the camera on it.
	 */
	private LatLng currentlocation;
	private LatLng storeLocation;

	float initZoomLevel = 10f;
	/**
	 * When true, every heading update also rotates and tilts the camera.
	 */
	boolean Enable3D;

	private ArrowOverlay arrowoverlay;
	/*
	 * Connect the console to the LocationService in order to retrieve the
	 * location data
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		// Replays the last known fix right after binding, so the arrow overlay is placed without
		// waiting for the next location update.
		public void onServiceConnected(ComponentName className, IBinder service) {
			System.out.println("Location service connected");
			locationUtil = ((LocationUtility.LocalBinder) service).getService();

			locationUtil.addLocationListener(OneMapActivity.this);
			if (locationUtil.getPreviousLocation() != null)
				locationUpdated(locationUtil.getPreviousLocation());
		}

		public void onServiceDisconnected(ComponentName className) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.places_view);

		// Binding is asynchronous, so locationUtil stays null until onServiceConnected runs.
		doBindService();
		createProgressDialog();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Extras are read only when "name" is present. storeLocation below uses place either way,
		// so the launching intent is expected to carry name, lat and lng.
		if (intent.hasExtra(EXTRA_KEY_NAME)) {
			place = new PlaceInfo();
			place.setTitle((String) extras.get(EXTRA_KEY_NAME));
			place.setAddress((String) extras.get(EXTRA_KEY_ADDRESS));
			place.setLat((Double) extras.get(EXTRA_KEY_LAT));
			place.setLon((Double) extras.get(EXTRA_KEY_LNG));
            place.setArrivemsg(extras.getString(EXTRA_KEY_ARRIVEMSG));
		}
		storeLocation = new LatLng(place.getLat(), place.getLon());

		Enable3D = false;
		ToggleButton3D = (ToggleButton) findViewById(R.id.toggleButton3D);
        drawableOn = getResources().getDrawable(R.drawable.on);
		drawableOff = getResources().getDrawable(R.drawable.off);
		ToggleButton3D.setBackgroundDrawable(drawableOn);

		// setUpMap must run before addMarker, which draws on mapView.
		setUpMap();
		addMarker();

		sensorHandler = new SensorHandler((SensorManager) getSystemService(Context.SENSOR_SERVICE));
		sensorHandler.registerListener(this);
		sensorHandler.setLandscapeMode(false);
		headingSmoother = new HeadingSmoother();

		currentlocation = new LatLng(0,0);
	}

	/* Start the LocationService */
	private void doBindService() {
		bindService(new Intent(OneMapActivity.this, LocationUtility.class),
				mConnection, Context.BIND_AUTO_CREATE);
	}

	private void createProgressDialog() {
		pd = new ProgressDialog(OneMapActivity.this);
	}

	/*
	 * Setup the mapView and set the MyLocationEnabled to false because in this
	 * case we will use our own overlay instead of using the default
	 */
	private void setUpMap() {
		if (mapView == null) {
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			mapView.setMyLocationEnabled(false);
			mapView.setOnMarkerClickListener(this);
			mapView.getUiSettings().setMyLocationButtonEnabled(false);
			mapView.setOnCameraChangeListener(this);

			arrowoverlay = new ArrowOverlay(mapView, initZoomLevel);
			arrowoverlay.CreateArrowOverlay();
			arrowoverlay.CreateCircleOverlay();

			InfoWinAdapter = new InfoWindowAdapter() {
				// One view is inflated once and refilled for every marker, so its text is
				// overwritten on each call.
				private final View contents = getLayoutInflater().inflate(R.layout.popup, null);
				public View getInfoWindow(Marker marker) {

					String name = marker.getTitle();
					String address = marker.getSnippet();

					TextView ViewName = ((TextView) contents.findViewById(R.id.name));
					TextView ViewAddress = ((TextView) contents.findViewById(R.id.address));

					// A null title or snippet blanks the field, so text from a previously shown
					// marker does not linger.
					if (name != null) {
						SpannableString titleText = new SpannableString(name);
						titleText.setSpan(new ForegroundColorSpan(Color.GRAY), 0, titleText.length(), 0);
						ViewName.setText(titleText);
					} else {
						ViewName.setText("");
					}

					if (address != null) {
						SpannableString snippetText = new SpannableString(address);
						snippetText.setSpan(new ForegroundColorSpan(Color.GRAY), 0, snippetText.length(), 0);
						ViewAddress.setText(snippetText);
					} else {
						ViewAddress.setText("");
					}

					return contents;
				}

				// Never consulted, because getInfoWindow always returns a view and the map only
				// falls back to getInfoContents on null.
				public View getInfoContents(Marker marker) {
					return null;
				}
			};

			mapView.setInfoWindowAdapter(InfoWinAdapter);
			mapView.setOnInfoWindowClickListener(this);
		}
	}

	/*
	 * In case the activity is resumed coming from the camera view,
	 *  the locationUpdated function will be called to update the overlay
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e("MapActivity", "onResume");

		// locationUtil is null until binding completes; in that case the connection callback does
		// the same replay.
		if (locationUtil != null && locationUtil.getPreviousLocation() != null)
		    locationUpdated(locationUtil.getPreviousLocation());
		
		sensorHandler.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("MapActivity", "onPause");
		// Dismisses the dialog shown when opening LocationActivity, so it does not stay attached
		// to this paused window.
		pd.dismiss();
		sensorHandler.onPause();
	}

    /*
     * Remove the location Listener and unbind the console from
     * the locationService
     */
	@Override
	public void onDestroy() {
		// The listener is removed before unbinding, so no update reaches this activity once it is
		// gone. locationUtil is still null if the binding never connected.
		if (locationUtil != null)
			locationUtil.removeLocationListener(this);
		unbindService(mConnection);

		super.onDestroy();
		Log.e("MapActivity", "Destroyed");
	}

	/*
	 * A callback function to notify when location changed.
	 */
	public void locationUpdated(Location currentLocation) {
		currentlocation = new LatLng(currentLocation.getLatitude(),
				currentLocation.getLongitude());
		arrowoverlay.LocationUpdate(currentLocation, currentlocation);
	}

	/*
	 * Click on the Marker to show the Information Window 
	 * The clickable Information Window shows the name of the marker which
	 * has the same user information as the intent passed
	 */
	public boolean onMarkerClick(Marker marker) {
		// Returning true suppresses the map's default click handling, so the info window is shown
		// explicitly here.
		InfoWinAdapter.getInfoWindow(marker);
		marker.showInfoWindow();
		return true;
	}

	/*
	 * On clicking the Information Window, the view will go to the LocationActivity
	 */
	public void onInfoWindowClick(Marker marker) {
		pd.setMessage("正在打開虛擬實景模式...");
		pd.show();

		Intent openCamIntent = new Intent(this, LocationActivity.class);
		openCamIntent.putExtra(EXTRA_KEY_NAME, marker.getTitle());
		// This empty address is replaced by the snippet further down; the later putExtra wins.
		openCamIntent.putExtra(EXTRA_KEY_ADDRESS, "");
		double lat = marker.getPosition().latitude;
		double lon = marker.getPosition().longitude;
		openCamIntent.putExtra(EXTRA_KEY_LAT, lat);
		openCamIntent.putExtra(EXTRA_KEY_LNG, lon);
		openCamIntent.putExtra(EXTRA_KEY_LOCATION, locationUtil.getPreviousLocation());
		openCamIntent.putExtra(EXTRA_KEY_ADDRESS, marker.getSnippet());
        openCamIntent.putExtra(EXTRA_KEY_ARRIVEMSG, place.getArrivemsg());
		startActivity(openCamIntent);
	}

	/*
	 *  On clicking the toggleButton, if it is "on", the map view will 
	 *  go into 3DMode otherwise go back to the UI mode with the direction
	 */
	public void ontoggleButton3D(View view) {
		if (ToggleButton3D.isChecked()) {
			ToggleButton3D.setBackgroundDrawable(drawableOff);
			Enable3D = true;
		} else {
			Enable3D = false;
			ToggleButton3D.setBackgroundDrawable(drawableOn);
			CameraPosition cameraPosition = new CameraPosition.Builder()
			.zoom(mapView.getCameraPosition().zoom)  
			.target(currentlocation)
			.bearing(0)
			.tilt(0)
			.build();

			// A 10 ms animation makes the reset to a flat, north-up view nearly immediate.
			mapView.animateCamera(
					CameraUpdateFactory.newCameraPosition(cameraPosition), 
					10, 
					null);
		}
	}

	/*
	 * The implementation of the HeadingListener which is a listener to receive the 
	 * heading data from the compass. 
	 */

	public void headingChanged(float newHeading) {
        heading = headingSmoother.smoothHeading(newHeading);
        // Lifts a negative smoothed heading into the positive range, e.g. -0.5 rad becomes 5.783
        // rad, about 331°.
        if (heading < 0) heading += (float) (2*Math.PI);
		// Map bearings are in degrees while the heading is in radians.
		arrowoverlay.arrowOverlay.setBearing((float)Math.toDegrees(heading));

        if (Enable3D) {
            // Keeps the current zoom and target and only turns and tilts the camera to follow the
            // heading.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .zoom(mapView.getCameraPosition().zoom)
                    .target(mapView.getCameraPosition().target)
                    .bearing((float) Math.toDegrees(heading))
                    .tilt(50)
                    .build();

            // The 10 ms duration lets each compass update turn the map almost at once.
            mapView.animateCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition),
                    10,
                    null);
        }	
	}

	public void onCameraChange(CameraPosition cameraPosition) {
		if(mapView != null && currentlocation!=null) {
			arrowoverlay.ArrowOverlayZoom(cameraPosition);
		}
	}

	/*
	 * Add the only marker received from the intent
	 */
	public void addMarker() {
		// Anchor 0.5,0.5 centres the icon on the store position. The camera then jumps straight to
		// it at zoom 17 without animation.
		Marker marker = mapView.addMarker(new MarkerOptions()
		.position(storeLocation)
		.title(place.getTitle())
		.anchor(0.5f, 0.5f)
		.snippet(place.getAddress())
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.kfclogo)));
		marker.showInfoWindow();
		mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(storeLocation, 17));
	}
}
