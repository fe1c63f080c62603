package org.lanvalix.places.sensors;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Service wrapper class for the location manager.  Proper and responsible
 * handling of the manager sould be done here
 */
public class LocationUtility extends Service implements LocationListener {

    /**
     * Location manager for fetching location objects
     */
    private LocationManager locationManager;

    /**
     * The minimum time delay for location updates
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 5;

    /**
     * The minimum distance change for location updates
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 5;

    /**
     * List of location update listeners for easy updates
     */
    private List<LocationUpdateListener> listeners = new ArrayList<LocationUpdateListener>();

    /**
     * The previous location update
     */
    private Location previousLocation;

    /**
     * This service's tag
     */
    private static final String TAG = "LocationUtility";

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new LocalBinder();

    /**
     * On service creation, find the location managaer in the os
     * and request for location updates
     */
    @Override
    public void onCreate() {

        Log.i("LocationService", "Received create ");

        // Must be set before startLocationListening and before any other method uses the manager.
        locationManager = (LocationManager) this
                .getSystemService(LOCATION_SERVICE);

        startLocationListening();

    }

    /**
     * Called when the service is started.
     * @return START_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("LocationService", "Received start id " + startId + ": " + intent);

        // START_STICKY asks the system to restart the service after it is killed, and onCreate
        // then registers for updates again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters this service from all three providers registered in startLocationListening.
        locationManager.removeUpdates(this);
        listeners.clear();
        Log.e(TAG,"Destroyed");
    }

    /**
     * Requests for location updates from the location manager.
     * Updates can be done usign GPS, wifi/cell (network) and from
     * other apps (passive)
     */
    private void startLocationListening() {

        Log.d(TAG,"Requesting location updates");
        // The same listener is registered with the GPS, network and passive providers. Each needs
        // at least 5000 ms and 5 m between updates, and a fix from any of them reaches
        // onLocationChanged.
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                MIN_TIME_BW_UPDATES,
                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                MIN_TIME_BW_UPDATES,
                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

        locationManager.requestLocationUpdates(
                LocationManager.PASSIVE_PROVIDER,
                MIN_TIME_BW_UPDATES,
                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

    }

    /**
     * Add a listener for location updates
     * @param listener  the listener
     */
    public void addLocationListener(LocationUpdateListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    /**
     * remove the listener from location updates
     * @param listener  the listener
     */
    public void removeLocationListener(LocationUpdateListener listener) {
        // Only the first matching entry is removed. When the list becomes empty, the service stops
        // itself even if it was started with startService.
        listeners.remove(listener);

        // no more listeners.  Just die...
        if(listeners.isEmpty()) {
            this.stopSelf();
        }
    }

    /**
     * Get the previous location from the service
     * @return  previous location
     */
    public Location getPreviousLocation() {
        // Null until the first update arrives.
        return previousLocation;
    }

    /**
     * Called when the current location changes.  Dispatch
     * the location object to listeners
     * @param location New location object
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG,"location changed");
        // The location is stored before dispatch, so a listener calling getPreviousLocation sees
        // this same location.
        previousLocation = location;

        // The list is iterated directly, so listeners must not add or remove listeners from inside
        // locationUpdated.
        for(LocationUpdateListener l : listeners) {
            l.locationUpdated(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Picks one of the last known locations of the GPS, network
     * and passive providers, preferring the one with the largest (newest) time
     * @return  the chosen location, or null if none is known
     */
    public Location getLatestLocation() {

        Location gpslocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location wifilocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location passivelocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        // A provider without a fix keeps Long.MIN_VALUE and never wins a comparison.
        long gpstime = Long.MIN_VALUE;
        long wifitime = Long.MIN_VALUE;
        long passivetime = Long.MIN_VALUE;

        if(gpslocation != null) {
            gpstime = gpslocation.getTime();
        }

        if(wifilocation != null) {
            wifitime = wifilocation.getTime();
        }

        if(passivelocation != null) {
            passivetime = passivelocation.getTime();
        }

        // GPS wins only when its time is strictly above both others, and network wins a tie with
        // passive. When GPS and network share the highest time, the passive fix is returned, or
        // null if there is none.
        if(gpstime > wifitime && gpstime > passivetime) {
            return gpslocation;
        } else if(wifitime > gpstime && wifitime >= passivetime) {
            return wifilocation;
        } else if(passivetime != Long.MIN_VALUE) { // check if null
            return passivelocation;
        }
        return null;
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Class for clients to access the service instance directly.
     */
    public class LocalBinder extends Binder {
        /**
         * Clients in this process get the service object itself from the binder.
         */
        public LocationUtility getService() {
            return LocationUtility.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
