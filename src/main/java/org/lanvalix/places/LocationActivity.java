/*
 * Shows a map, a camera preview and a translucent jPCT 3D model that all point toward a target
 * coordinate taken from the launching intent. onCreate reads the target, wires sensors, the
 * preview, the GL surface and the HUD, binds the location service and sets up the map. Fixes from
 * the bound service go to locationUpdated, which places the model, asks MapRoute for a route and
 * moves the map; route results come back through onDetermined or onError. Heading updates turn the
 * radar, the arrow and, in 3D mode, the map, and the render thread reads the same heading each
 * frame to aim the 3D camera. The first instance whose surface is built is kept in the static
 * master, and later instances copy its fields by reflection to reuse the loaded model and world.
 */
package org.lanvalix.places;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.Loader;
import com.threed.jpct.Logger;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;

import java.lang.reflect.Field;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.lanvalix.places.communication.VersionService;
import org.lanvalix.places.overlays.ArrowOverlay;
import org.lanvalix.places.overlays.MapRoute;
import org.lanvalix.places.sensors.CameraHandler;
import org.lanvalix.places.sensors.HeadingSmoother;
import org.lanvalix.places.sensors.LocationUpdateListener;
import org.lanvalix.places.sensors.LocationUtility;
import org.lanvalix.places.sensors.SensorHandler;
import org.lanvalix.places.util.MathUtil;

import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_ADDRESS;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_ARRIVEMSG;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_LAT;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_LNG;
import static org.lanvalix.places.util.PlacesConstants.EXTRA_KEY_LOCATION;
import static org.lanvalix.places.util.PlacesConstants.NEAR;
import static org.lanvalix.places.util.PlacesConstants.PREFS_KEY;
import static org.lanvalix.places.util.PlacesConstants.PREFS_NAME;

public class LocationActivity extends FragmentActivity implements SensorHandler.HeadingListener, LocationUpdateListener, MapRoute.RouteListener, GoogleMap.OnCameraChangeListener {
	
	

	// 3D Model
	private static LocationActivity master = null;
	private LatLng currentlocation;
	private GLSurfaceView mGLView;
	/**
	 * Names of fields that copy() must not take from master, because they belong to a single
	 * instance's views, map or service binding; entries must match declared field names exactly,
	 * so renaming one of those fields without updating this list changes whether it is copied.
	 */
	private String[] ignoredFields = new String[] {"mapView", "locationUtility",
			"mConnection", "routeOverlay", "camera", "sensorHandler", "arrowoverlay", "destinationMarker", "routePolyline"};
	private MyRenderer renderer = null;
	private FrameBuffer fb = null;
	private World world = null;
	private RGBColor back = new RGBColor(0, 0, 0, 0);
	/**
	 * Model merged from the OBJ files in onCreate, or copied from master; positionModel moves its
	 * origin and hides it on arrival.
	 */
	private Object3D target = null;
	private Light sun = null;


	// used to smoothen the heading noise from raw magnetometer values
	private HeadingSmoother headingSmoother;

	// gmaps fields
	private GoogleMap mapView;
	private MapRoute routeOverlay;
	private Polyline routePolyline;
	private Marker destinationMarker;
	private Drawable drawableOff;
	private Drawable drawableOn;
	/**
	 * When true, heading and location updates tilt the map to 50 degrees and rotate it with the
	 * device; set only by ontoggleButton3D.
	 */
	boolean Enable3D;
	private ArrowOverlay arrowoverlay;
	private ToggleButton ToggleButton3D;

	// location/geomagnetic heading/camera
	private LocationUtility locationUtility;
	private CameraHandler camera;
	private SensorHandler sensorHandler;
	
	private RadarView radar;
	private TextView distanceText;
	
	// target coords
	private double targetLat, targetLon;
	/**
	 * Smoothed heading in radians, written by headingChanged and read on the GL thread by
	 * getLookDirection every frame.
	 */
	private float heading;

	// 3d model
	private SimpleVector modelLocation;

	float initZoomLevel = 16.0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate; any copied field that onCreate assigns again below
		// (renderer, mGLView, radar, headingSmoother and others) is replaced by a fresh instance.
		if (master != null) {
			copy(master);
		} else {
			try {
				AssetManager am = getAssets();
				// The last argument is the load scale; on an exception the trace is printed and
				// target keeps its null value.
				Object3D[] objs = Loader.loadOBJ(am.open("chicken2.obj"), am.open("chicken2.mtl"), 20.0f);
				target = Object3D.mergeAll(objs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.map_view);
		
		// used to smoothen the heading noise from raw magnetometer values
		headingSmoother = new HeadingSmoother();
		
		// map fields
		Enable3D = false;
		ToggleButton3D = (ToggleButton) findViewById(R.id.toggleButton3D);
		// on, off buttons
		drawableOn = getResources().getDrawable(R.drawable.on);
		drawableOff = getResources().getDrawable(R.drawable.off);
		ToggleButton3D.setBackgroundDrawable(drawableOn);

		// get target location from extended data
		targetLat = getIntent().getExtras().getDouble(EXTRA_KEY_LAT);
		targetLon = getIntent().getExtras().getDouble(EXTRA_KEY_LNG);
		Log.d("target", Double.toString(targetLat) + "," + Double.toString(targetLon));

		sensorHandler = new SensorHandler((SensorManager) getSystemService(SENSOR_SERVICE));
		sensorHandler.registerListener(this);

		SurfaceView preview = (SurfaceView) findViewById(R.id.cameraPreview);
		camera = new CameraHandler(preview);
		
		// 3D Model
		mGLView = new GLSurfaceView(getApplication());
		// RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil; with the translucent
		// format below, pixels cleared to the zero-alpha back colour let the camera preview show
		// through.
		mGLView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		mGLView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		renderer = new MyRenderer();
		mGLView.setRenderer(renderer);
		// Both z-order calls put the GL surface above the camera preview SurfaceView so the model
		// draws over it.
		mGLView.setZOrderMediaOverlay(true);
		mGLView.setZOrderOnTop(true);

		FrameLayout glFrame = (FrameLayout) findViewById(R.id.glView);
		glFrame.addView(mGLView);
		glFrame.bringToFront();

		addHUD();
		
		doBindService();
		
		setUpMap();
		
		// Placeholder position until the first fix arrives through locationUpdated.
		currentlocation = new LatLng(0,0);
		registerUsage();
		
	}
	
	private void addHUD() {
		// radar setup
		String arriveText = getIntent().getExtras().getString(EXTRA_KEY_ARRIVEMSG);
		radar = new RadarView(this, arriveText);
		
		// hud setup
		RelativeLayout hud = (RelativeLayout) findViewById(R.id.hudLayout);
		hud.addView(radar);
		
		String address = getIntent().getExtras().getString(EXTRA_KEY_ADDRESS);
		TextView addressText = (TextView) findViewById(R.id.addressText);
		addressText.setText("地址: "+address);
		
		distanceText = (TextView) findViewById(R.id.distanceText);
	}
	
	/**
	 * BIND_AUTO_CREATE starts the service if needed; the binding is released in onDestroy.
	 */
	void doBindService() {
	    // Establish a connection with the service.  We use an explicit
	    // class name because we want a specific service implementation that
	    // we know will be running in our own process (and thus won't be
	    // supporting component replacement by other applications).
	    bindService(new Intent(this, LocationUtility.class), 
	    		mConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Until onServiceConnected runs, locationUtility is null and no fixes reach locationUpdated;
	 * registering this activity as listener is what starts the update flow.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	      System.out.println("location service connected");
	    	// This is called when the connection with the service has been
	      // established, giving us the service object we can use to
	      // interact with the service.  Because we have bound to a explicit
	      // service that we know is running in our own process, we can
	      // cast its IBinder to a concrete class and directly access it.
	    	locationUtility = ((LocationUtility.LocalBinder)service).getService();
	    	locationUtility.addLocationListener(LocationActivity.this);
	    }
	    public void onServiceDisconnected(ComponentName className) {
	        Log.e("BindService", "Crash!");
	    }
	};
	
	/**
	 * Each call builds a new MapRoute from the fix to the target and replaces routeOverlay; the
	 * result returns asynchronously through onDetermined or onError. The local target shadows the
	 * 3D model field.
	 */
	private void getRoute(Location latest) {
		// query route points
		LatLng source = new LatLng(latest.getLatitude(), latest.getLongitude());
		LatLng target = new LatLng(targetLat, targetLon);
		routeOverlay = new MapRoute(source, target);
		routeOverlay.getPoints(LocationActivity.this);
	}
	
	/**
	 * Runs its setup only while mapView is null; the built-in my-location layer is off because
	 * ArrowOverlay draws the position and accuracy circle instead.
	 */
	private void setUpMap() {
		if (mapView == null) {
			mapView = ((SupportMapFragment) 
					getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap(); // get the map fragment
			mapView.getUiSettings().setCompassEnabled(true);
			mapView.getUiSettings().setZoomControlsEnabled(false);
			mapView.getUiSettings().setMyLocationButtonEnabled(false);
			mapView.setMyLocationEnabled(false);
			mapView.setOnCameraChangeListener(this);
			
			arrowoverlay=new ArrowOverlay(mapView,initZoomLevel);
			arrowoverlay.CreateArrowOverlay();// create marker arrow overlay
			arrowoverlay.CreateCircleOverlay(); // draw the circle overlay
		}
	}
	@Override
	protected void onPause() {
		// The camera preview is released before the activity pauses; sensors and GL rendering stop
		// after.
		camera.pauseCamera();
		super.onPause();
		sensorHandler.onPause();
		mGLView.onPause();
	}
	@Override
	protected void onResume() {
		camera.resumeCamera();
		super.onResume();
		mGLView.onResume();
		sensorHandler.onResume();
		// Optional last known fix; if present it seeds the route, the model position and the map
		// centre on every resume, before the service reports a new fix.
		Location previousLocation = (Location) getIntent().getExtras().get(EXTRA_KEY_LOCATION);
		if (previousLocation != null) {
			getRoute(previousLocation);
			locationUpdated(previousLocation);		// just to set up a heading and relative position for old view
			Log.e("previousLocation", "using previous location now");
			mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(previousLocation.getLatitude(), previousLocation.getLongitude()), initZoomLevel));
		}

	}
	@Override
	public void onDestroy() {
		unbindService(mConnection);
		
		super.onDestroy();
	}
	
	/**
	 * Copies every declared field of src's class onto this instance except those in ignoredFields;
	 * any reflection failure is rethrown as a RuntimeException, which aborts onCreate.
	 */
	private void copy(Object src) {
		try {
			Logger.log("Copying data from master Activity!");
			Field[] fs = src.getClass().getDeclaredFields();
			for (Field f : fs) {
				if (!ignoreField(f.getName())) {
					f.setAccessible(true);
					f.set(this, f.get(src));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Linear, case-sensitive scan of ignoredFields.
	 */
	private boolean ignoreField(String fieldName) {
		boolean ignore = false;
		for (String field: ignoredFields) {
			if (field.equals(fieldName)) {
				ignore = true;
				break;
			}
		}
		
		return ignore;
	}
	
	/**
	 * Runs on the GL thread and shares fb, world, target, heading and modelLocation with the UI
	 * thread.
	 */
	class MyRenderer implements GLSurfaceView.Renderer {

		

		public MyRenderer() {
			
		}

		public void onSurfaceChanged(GL10 gl, int w, int h) {
			// The surface can change size or be recreated, so the old framebuffer is released
			// before a new one matches the new width and height.
			if (fb != null) {
				fb.dispose();
			}
			fb = new FrameBuffer(gl, w, h);

			// The world, light and camera are built only once; after master is stored, later
			// instances render the world copied from it.
			if (master == null) {

				world = new World();
				world.setAmbientLight(100,100,100);

				sun = new Light(world);
				
				sun.setIntensity(250, 250, 250);

				// Initial placement 50 units ahead on z; positionModel later overwrites the
				// origin.
				target.setOrigin(new SimpleVector(0,0,50));
				target.build();
	
				// Get the camera to be able to set it's position
				world.addObject(target);
				Camera cam = world.getCamera();
		
				cam.moveCamera(Camera.CAMERA_MOVEOUT, 50);
				// setPosition overrides the move-out above, so the camera ends at the origin,
				// where getLookDirection's rays start.
				cam.setPosition(0, 0, 0);
				
				cam.lookAt(target.getTransformedCenter());
				
				SimpleVector sv = new SimpleVector();
				
				sv.set(0, 0, 0);
				sun.setPosition(sv);
				MemoryHelper.compact();
				
				if (master == null) {
					Logger.log("Saving master Activity!");
					master = LocationActivity.this;
				}
			}
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		/**
		 * Each frame aims the camera along the current heading, moves the model to the latest
		 * computed location and turns it to face the camera, then clears to the transparent back
		 * colour and draws.
		 */
		public void onDrawFrame(GL10 gl) {
			Camera cam = world.getCamera();
			cam.lookAt(getLookDirection());
			
			
			// modelLocation stays null until the first fix, so the model keeps its initial origin
			// until then.
			if (modelLocation != null) {
				target.setOrigin(modelLocation);
				target.align(cam);
			}
			
			fb.clear(back);
			world.renderScene(fb);
			world.draw(fb);
			fb.display();
		}


	}

	protected boolean isFullscreenOpaque() {
		return false;
	}

	@Override
	public void headingChanged(float newHeading) {
		// Negative headings are shifted into the 0 to 2π range before conversion, for example -π/2
		// becomes 3π/2, which is 270 degrees of map bearing.
		heading = headingSmoother.smoothHeading(newHeading);
		radar.setHeading(heading);
		float mapheading = heading;
		if(mapheading < 0) {
			mapheading += 2 * (float)Math.PI;
		}
		arrowoverlay.arrowOverlay.setBearing((float)Math.toDegrees(mapheading));
		// In 3D mode the map keeps its zoom and centre and animates over 1 ms to the new bearing
		// with a 50-degree tilt.
		if (Enable3D)
		{	
			CameraPosition cameraPosition = new CameraPosition.Builder()
		    .zoom(mapView.getCameraPosition().zoom)
		    .target(mapView.getCameraPosition().target)
			.bearing((float)Math.toDegrees(mapheading))
			.tilt(50)
		    .build();
			mapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1, null);
		}
	}
	
	/**
	 * Unit vector in the horizontal x-z plane: heading 0 gives (0,0,1) and heading π/2 gives
	 * (1,0,0); y stays 0 so the camera never pitches.
	 */
	private SimpleVector getLookDirection() {
		SimpleVector look = new SimpleVector();
		float z = (float)Math.cos(heading);
		float x = (float)Math.sin(heading);
		look.set(x, 0, z);
		return look;
	}
	
	@Override
	public void locationUpdated(Location currentLocation) {
		System.out.println("location updated");
		// render model
		
		positionModel(currentLocation);
		// generate new route
		getRoute(currentLocation);
		// move camera
	    currentlocation = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
		// In 3D mode the map jumps to the fix keeping its zoom and bearing; otherwise it only pans
		// with an animation.
		if (Enable3D)
		{	
			CameraPosition cameraPosition = new CameraPosition.Builder()
		    .zoom(mapView.getCameraPosition().zoom)
		    .target(currentlocation)
			.bearing(mapView.getCameraPosition().bearing)
			.tilt(50)
		    .build();
			mapView.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}

		else
		{	
			mapView.animateCamera(CameraUpdateFactory.newLatLng(currentlocation));
		}
		//draw arrow and update location
		arrowoverlay.LocationUpdate(currentLocation,currentlocation);
	}
	
	/**
	 * Places the model along the bearing to the target in the same frame getLookDirection uses:
	 * with an initial heading of π/2 and distance scale s the model sits at (s,0,0), straight
	 * ahead when the device heading is also π/2.
	 */
	private void positionModel(Location currentLocation) {

		// calculate distance and bearing
		double initialHeading = MathUtil.calculateInitialHeading(currentLocation, targetLat, targetLon);
		double distance = MathUtil.calculateDistance(currentLocation, targetLat, targetLon);

		Log.e("initialHeading", Double.toString(initialHeading));
		// Closer than NEAR (50 m) counts as arrived, and the model is hidden.
		if(distance < NEAR) {
			if (radar != null) {
				radar.displayIndication();
				radar.setArrived(true);
			}
			target.setVisibility(false);
		} else {
			if (radar != null) {
				radar.hideIndication();
				radar.setArrived(false);
			}
			target.setVisibility(true);
		}
		// Distance is shown as whole metres, truncated by the int cast.
		distanceText.setText("距離: "+ (int)distance	+ "m");
		radar.setTarget(distance, initialHeading);
		double distanceScale = MathUtil.calculateDistanceScale(distance);
		// The radar gets the raw distance here, while the model uses the scaled value from
		// calculateDistanceScale.
		radar.setRadarDistanceScale(distance);
		double z = Math.cos(initialHeading) * distanceScale;
		double x = Math.sin(initialHeading) * distanceScale;
		modelLocation = new SimpleVector(x, 0, z);
		Log.d("position model", "calculated initial heading: " + initialHeading);
	}
	
	/**
	 * Replaces the previous red route line; the destination marker is redrawn only when the
	 * returned polyline has points.
	 */
	@Override
	public void onDetermined(List<LatLng> routePoints, List<LatLng> polylinePoints) {
		// draw raw points onto polyline to show the map route taken
		PolylineOptions po = new PolylineOptions();
		po.addAll(polylinePoints);
		po.width(5);
		// ARGB colour: fully opaque red.
		po.color(0xFFFF0000);
		if(routePolyline != null)
			routePolyline.remove();

		routePolyline =	mapView.addPolyline(po);
		if (polylinePoints.size() > 0) {
			// if it succeeded, place marker on target
			// Each fix asks for a new route, so the previous marker is replaced.
			if (destinationMarker != null)
				destinationMarker.remove();
			destinationMarker = mapView.addMarker(new MarkerOptions()
			.position(new LatLng(targetLat, targetLon))
			.anchor(0.5f, 0.5f)
			.title("Destination")
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.kfclogo)));
		}
	}

	@Override
	public void onError() {
		Toast.makeText(this, "Error getting route", Toast.LENGTH_LONG).show();
	}
	
	
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Lets the arrow overlay adjust to every map camera change, including the ones this
		// activity makes itself.
		arrowoverlay.ArrowOverlayZoom(cameraPosition);
	}
	
	/**
	 * Checked turns 3D mode on and shows the off drawable; unchecked turns it off and snaps the
	 * map back to north-up with no tilt at the current zoom and centre.
	 */
	public void ontoggleButton3D(View view) {
		if (ToggleButton3D.isChecked())
		{
			ToggleButton3D.setBackgroundDrawable(drawableOff);
			Enable3D = true;

		}  
		else
		{
			Enable3D = false;
			ToggleButton3D.setBackgroundDrawable(drawableOn);
			 CameraPosition cameraPosition = new CameraPosition.Builder()
		    .zoom(mapView.getCameraPosition().zoom)
		    .target(mapView.getCameraPosition().target)
			.bearing(0)
			.tilt(0)
		    .build();
			mapView.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		} 
	}
	
	private void registerUsage() {
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The stored user id may be null when none was saved; the request is sent asynchronously.
		String userId = sp.getString(PREFS_KEY, null);
		VersionService.getArUsageRequest(this, userId).executeAsync();
	}
}
