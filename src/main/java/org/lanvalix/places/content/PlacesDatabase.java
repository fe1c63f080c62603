/*
 * Contract for the local store of places and version numbers: writers clear and add places and
 * record versions, and readers get versions, CursorLoaders or PlaceInfo lists.
 */
package org.lanvalix.places.content;

import android.database.Cursor;
import android.support.v4.content.Loader;

import java.util.List;

import org.lanvalix.places.content.objects.PlaceInfo;

public interface PlacesDatabase {

    /**
     * In PlacesDatabaseImpl, NO_UPDATE (-999) for any argument leaves that version unchanged.
     */
    void updateVersions(int currentPlacesVersion, int currentAdVersion, int currentPopupVersion);

    void clearPlaces();

    /**
     * In PlacesDatabaseImpl this returns false instead of throwing when the row can't be stored.
     */
    boolean addStore(String storeId, String name, String address, String area, double distance, double lat, double lon, String hours, String fax, String tel, String district, String arrivemsg);

    public int getCurrentPlacesVersion();

    public int getCurrentAdVersion();

    public int getCurrentPopupVersion();

    public Loader<Cursor> getPlacesByDistance();

    public Loader<Cursor> getPlacesByArea(String subDistrict);

    public List<PlaceInfo> getPlaceInfos();

    public List<PlaceInfo> getPlaceInfosByArea(String area);

}
