package org.lanvalix.places.sensors;

import android.location.Location;

/**
 * Listener to be used by the service
 */
public interface LocationUpdateListener {
    /**
     * Called from LocationUtility.onLocationChanged for every update, in the order listeners were
     * added.
     */
    public void locationUpdated(Location location);
}
