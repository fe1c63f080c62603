/*
 * Shows every place from the places database as a marker on a Google map, with an arrow overlay
 * that follows the device's location and compass heading. Location comes from the bound
 * LocationUtility service through mConnection, and heading comes from a SensorHandler; both feed
 * the ArrowOverlay. When 3D mode is on, the heading also turns and tilts the camera. The map,
 * overlays and markers are built in onResume, so mapView and arrowoverlay exist only after
 * setUpMap has run there. Tapping a marker's info window opens LocationActivity with that marker's
 * place and the last known location.
 */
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
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanvalix.places.content.PlacesDatabase;
import org.lanvalix.places.content.PlacesDatabaseImpl;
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
 * Automatically shows places from the PlacesDatabase;
 * Allows user to choose mainly three options, 
 * "Show tracking location";"Choose to go to UI mode or 3D mode";
 * "Click on the markers to show information popups, in order to enter the LocationActivity.
 */

public class PlaceMapActivity extends FragmentActivity implements
		HeadingListener, LocationUpdateListener, OnMarkerClickListener, OnInfoWindowClickListener, OnCameraChangeListener {
	private static final String TAG = PlaceMapActivity.class.getSimpleName();
	
	private LocationUtility locationUtil;
	private GoogleMap mapView;
	private ProgressDialog pd;
	/**
	 * Smoothed compass heading in radians; headingChanged keeps it in the range 0 to 2π before
	 * converting it to degrees.
	 */
	private float heading;

    private Drawable drawableOn;
	private Drawable drawableOff;
	private ToggleButton ToggleButton3D;

	private SensorHandler sensorHandler;
	private HeadingSmoother headingSmoother;

	private InfoWindowAdapter InfoWinAdapter;
    /**
     * Links each marker now on the map to the PlaceInfo it was built from; onInfoWindowClick reads
     * coordinates and the arrival message from here.
     */
    private Map<Marker, PlaceInfo> placeMap;
	private PlacesDatabase placesDatabase;

	/**
	 * Starts at (0,0) in onCreate and changes only on the first location fix, so before a fix the
	 * 2D toggle centres the camera on (0,0).
	 */
	private LatLng currentlocation;

	/**
	 * Set by the first call to locationUpdated; once true, later location updates no longer move
	 * the camera or the overlay.
	 */
	boolean located = false;

	/**
	 * Used both to build the ArrowOverlay and as the zoom for the first camera move to the user.
	 */
	float initZoomLevel = 12.5f;
	/**
	 * When true, every heading change rotates and tilts the camera as well as the arrow.
	 */
	boolean Enable3D;

	private ArrowOverlay arrowoverlay;
   
	// Connect the console to the LocationService in order to retrieve the location data
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			System.out.println("Location service connected");
			locationUtil = ((LocationUtility.LocalBinder) service)
					.getService();
			locationUtil.addLocationListener(PlaceMapActivity.this);

			// A location the service already holds is applied at once instead of waiting for the
			// next update.
			if (locationUtil.getPreviousLocation() != null)
				locationUpdated(locationUtil.getPreviousLocation());
		}

		public void onServiceDisconnected(ComponentName className) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		placeMap = new HashMap<Marker, PlaceInfo>();
		
		setContentView(R.layout.places_view);

		doBindService();
		createProgressDialog();
		
		placesDatabase = PlacesDatabaseImpl.getDatabase(this);

		Enable3D = false;
		ToggleButton3D = (ToggleButton) findViewById(R.id.toggleButton3D);
	    drawableOn = getResources().getDrawable(R.drawable.on);
		drawableOff = getResources().getDrawable(R.drawable.off);
		ToggleButton3D.setBackgroundDrawable(drawableOn);

		// Registers this activity for heading callbacks; the sensors themselves are started and
		// stopped in onResume and onPause.
		sensorHandler = new SensorHandler((SensorManager) getSystemService(Context.SENSOR_SERVICE));
		sensorHandler.registerListener(this);

		sensorHandler.setLandscapeMode(false);
		headingSmoother = new HeadingSmoother();
		currentlocation = new LatLng(0,0);
	}

	private void doBindService() {
		bindService(new Intent(PlaceMapActivity.this, LocationUtility.class),
				mConnection, Context.BIND_AUTO_CREATE);
	}

	private void createProgressDialog() {
		pd = new ProgressDialog(PlaceMapActivity.this);
	}

	//Setup the mapView and set the MyLocationEnabled to false since we use our own overlay
	private void setUpMap() {
		// Only the first resume builds the map listeners, overlays and adapter; later resumes
		// reuse them.
		if (mapView == null) {
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// The built-in location dot and button are turned off so the ArrowOverlay is the only
			// location marker.
			mapView.setMyLocationEnabled(false);
			mapView.setOnMarkerClickListener(this);
			mapView.getUiSettings().setMyLocationButtonEnabled(false);
			mapView.setOnCameraChangeListener(this);
			
			arrowoverlay = new ArrowOverlay(mapView, initZoomLevel);
			arrowoverlay.CreateArrowOverlay();
			arrowoverlay.CreateCircleOverlay();

			// One inflated popup view is shared by all markers, and each call overwrites its name
			// and address. A null title or snippet gives empty text rather than stale text from
			// the previous marker.
			InfoWinAdapter = new InfoWindowAdapter() {
				private final View contents = getLayoutInflater().inflate(
						R.layout.popup, null);

				public View getInfoWindow(Marker marker) {
					String name = marker.getTitle();
					String address = marker.getSnippet();

					TextView ViewName = ((TextView) contents
							.findViewById(R.id.name));
					TextView ViewAddress = ((TextView) contents
							.findViewById(R.id.address));

					if (name != null) {
						SpannableString titleText = new SpannableString(name);
						titleText.setSpan(new ForegroundColorSpan(Color.GRAY),
								0, titleText.length(), 0);
						ViewName.setText(titleText);
					} else {
						ViewName.setText("");
					}

					if (address != null) {
						SpannableString snippetText = new SpannableString(
								address);
						snippetText.setSpan(
								new ForegroundColorSpan(Color.GRAY), 0,
								snippetText.length(), 0);
						ViewAddress.setText(snippetText);
					} else {
						ViewAddress.setText("");
					}
					return contents;
				}

				// Returning null here is never reached for display, because getInfoWindow always
				// returns the full custom view.
				public View getInfoContents(Marker marker) {
					return null;
				}
			};
			mapView.setInfoWindowAdapter(InfoWinAdapter);
			mapView.setOnInfoWindowClickListener(this);
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		// With a known location, the overlay is updated at once. Otherwise a progress dialog stays
		// up until locationUpdated dismisses it on the next fix.
		if (locationUtil != null && locationUtil.getPreviousLocation() != null) {
			locationUpdated(locationUtil.getPreviousLocation());
		} else {
			pd.setMessage("正在獲取當前位置...");
			pd.show();
		}
		
		sensorHandler.onResume();
		// setUpMap must run before addPlacesToMap, since markers are added to mapView, which
		// exists only after setup.
		setUpMap();
		addPlacesToMap();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissed on pause so the dialog shown by onInfoWindowClick or onResume does not stay
		// open behind another activity.
		pd.dismiss();
		sensorHandler.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// locationUtil is still null if the service never connected, so the listener is only
		// removed when there is one.
		if (locationUtil != null)
			locationUtil.removeLocationListener(this);
		unbindService(mConnection);
	}

	/*
	 * When location changes for the first time, the map camera animates to the user location
	 * and the drawing overlay of the location circle is updated.
	 */
	public void locationUpdated(Location currentLocation) {
		// Every update dismisses the dialog, including updates after the first fix.
		pd.dismiss();
		// Only the first fix animates the camera to the user, stores currentlocation and moves the
		// overlay; later fixes stop after the dismiss above.
		if (!located) {
			LatLng location = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
			mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(location, initZoomLevel));
			located = true;
			currentlocation = location;
			arrowoverlay.LocationUpdate(currentLocation, currentlocation);
		}
	}

	/*
	 * Add a list of markers from the places database
	 */
	private void addPlacesToMap() {
		// Runs on every resume, so the markers of the previous resume are taken off first.
		for (Marker old : placeMap.keySet()) old.remove();
		placeMap.clear();
		// An empty list leaves the map with no place markers.
		List<PlaceInfo> places = placesDatabase.getPlaceInfos();

		for (PlaceInfo place : places) {
			Marker marker = mapView.addMarker(new MarkerOptions()
					.position(new LatLng(place.getLat(), place.getLon()))
					.title(place.getTitle())
					.anchor(0.5f, 0.5f)
					.snippet(place.getAddress())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.kfclogo)));
			// Keyed by the Marker object that the map hands back in click callbacks, so the same
			// instance finds its place again.
			placeMap.put(marker, place);
		}
	}

	/**
	 * Hides any progress dialog and shows the error text as a long toast.
	 */
	public void placesRequestError(String error) {
		pd.dismiss();
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	/*
	 * Click on the Marker to show the Information Window 
	 */
	public boolean onMarkerClick(Marker marker) {
		// Fills the shared popup view for this marker before showing it. Returning true consumes
		// the click, so the map's default marker handling does not also run.
		InfoWinAdapter.getInfoWindow(marker);
		marker.showInfoWindow();
		return true;
	}

	/*
	 * On clicking the Information Window, the view will go to the LocationActivity
	 */
	public void onInfoWindowClick(Marker marker) {
		pd.setMessage("正在打開虛擬現實模式..");
		pd.show();
        PlaceInfo place = placeMap.get(marker);

        // This default text is used only when the clicked marker has no entry in placeMap.
        String arriveMsg = "You have arrived to the destination!";
        if (place!=null) {
            arriveMsg = place.getArrivemsg();
        }
		Intent openCamIntent = new Intent(this, LocationActivity.class);
		openCamIntent.putExtra(EXTRA_KEY_NAME, marker.getTitle());
		openCamIntent.putExtra(EXTRA_KEY_LAT, place.getLat());
		openCamIntent.putExtra(EXTRA_KEY_LNG, place.getLon());
		// Passes the last location the service holds, which can be null before any fix, as the
		// null checks elsewhere show.
		openCamIntent.putExtra(EXTRA_KEY_LOCATION, locationUtil.getPreviousLocation());
		openCamIntent.putExtra(EXTRA_KEY_ADDRESS, marker.getSnippet());
        openCamIntent.putExtra(EXTRA_KEY_ARRIVEMSG, arriveMsg);
        startActivity(openCamIntent);
	}

	/*
	 *  On clicking the toggleButton, if it is "on", the map view will 
	 *  go into 3DMode otherwise go back to the UI mode with the direction
	 */
	public void ontoggleButton3D(View view) {

		// Checked means 3D mode: the flag makes headingChanged drive the camera. Unchecked resets
		// the camera to the user position, north up and flat, keeping the current zoom.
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

			// The 10 ms duration makes the reset almost instant; a null callback means nothing
			// runs when the animation ends.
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
        // Wraps negative headings into 0 to 2π; for example −π/2 (−1.571) becomes 3π/2 (4.712),
        // which is 270° after conversion.
        if (heading < 0) heading += (float) (2*Math.PI);
        arrowoverlay.arrowOverlay.setBearing((float) Math.toDegrees(heading));
        // In 3D mode the camera keeps its target and zoom, but its bearing follows the heading and
        // it tilts to 50 degrees. This is repeated on every compass update.
        if (Enable3D) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .zoom(mapView.getCameraPosition().zoom)
                    .target(mapView.getCameraPosition().target)
                    .bearing((float) Math.toDegrees(heading))
                    .tilt(50)
                    .build();

            mapView.animateCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition),
                    10,
                    null);
        }
    }

	public void onCameraChange(CameraPosition cameraPosition) {
		// Rescales the overlay whenever the camera moves or zooms, so the arrow and circle stay in
		// proportion to the map.
		if(mapView != null && currentlocation!=null) {
			arrowoverlay.ArrowOverlayZoom(cameraPosition);
		}
	}
}
