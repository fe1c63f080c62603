/*
 * Implements PlacesDatabase on top of the ContentResolver, so every read and write goes through
 * PlacesContentProvider's URIs rather than to SQLite directly. One instance is kept for the
 * process, and its public methods are synchronized on it, so calls through this object run one at
 * a time. Writes add place rows one by one, clear the table, or keep a version row with _id 1.
 * Reads either return CursorLoaders for lists or copy cursor rows into PlaceInfo objects.
 */
package org.lanvalix.places.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanvalix.places.content.objects.PlaceInfo;
import org.lanvalix.places.util.DatabaseConstants;

public class PlacesDatabaseImpl implements PlacesDatabase {

    private static final String TAG = "PlacesDatabaseImpl";

    private Context context;

    /**
     * Holds the one instance that getDatabase hands out.
     */
    private static PlacesDatabase databaseSingleton;

    private PlacesDatabaseImpl(Context context) {
        this.context = context;

    }

    /**
     * The first caller's Context is kept for all later calls, and later Context arguments are
     * ignored.
     */
    public static PlacesDatabase getDatabase(Context context) {
        if (databaseSingleton == null) {
            databaseSingleton = new PlacesDatabaseImpl(context);
        }
        return databaseSingleton;
    }

    /**
     * Packs the arguments into one place row and inserts it through the places URI. Returns false
     * when the resolver gives back null or the insert throws, e.g. the provider's SQLException for
     * a failed insert, which is logged with the place name instead of being passed on.
     */
    synchronized public boolean addStore(String storeId, String name, String address, String area, double distance, double lat, double lon, String hours, String fax, String tel, String district,
            String arrivemsg) {

        boolean added = true;
        ContentValues values = new ContentValues();
        values.put(DatabaseConstants.PLACES_ID, storeId);
        values.put(DatabaseConstants.PLACES_TITLE, name);
        values.put(DatabaseConstants.PLACES_LOCATION_LAT, lat);
        values.put(DatabaseConstants.PLACES_LOCATION_LNG, lon);
        values.put(DatabaseConstants.PLACES_ADDRESS, address);
        values.put(DatabaseConstants.PLACES_AREA, area);
        values.put(DatabaseConstants.PLACES_DISTANCE, distance);
        values.put(DatabaseConstants.PLACES_OPEN_HOURS, hours);
        values.put(DatabaseConstants.PLACES_FAX, fax);
        values.put(DatabaseConstants.PLACES_TEL, tel);
        values.put(DatabaseConstants.PLACES_DISTRICT, district);
        values.put(DatabaseConstants.PLACES_ARRIVE_MSG, arrivemsg);

        try {
            Uri uri = context.getContentResolver().insert(DatabaseConstants.PLACES_CONTENT_URI, values);

            if (uri == null) {
                added = false;
            }

        } catch (Exception ex) {
            Log.e("addStores", "Adding " + name + " failed.", ex);
            added = false;

        }

        return added;
    }

    /**
     * Deleting through the whole places URI with no selection removes every place row; the
     * returned count is ignored.
     */
    synchronized public void clearPlaces() {
        context.getContentResolver().delete(DatabaseConstants.PLACES_CONTENT_URI, null, null);
    }

    /**
     * Stores the given versions; NO_UPDATE leaves a version unchanged.
     */
    synchronized public void updateVersions(int currentPlacesVersion, int currentAdVersion, int currentPopupVersion) {
        ContentValues values = new ContentValues();
        if (currentPlacesVersion != DatabaseConstants.NO_UPDATE) values.put(DatabaseConstants.VERSION_PLACES_CURRENT, currentPlacesVersion);
        if (currentAdVersion != DatabaseConstants.NO_UPDATE) values.put(DatabaseConstants.VERSION_AD_CURRENT, currentAdVersion);
        if (currentPopupVersion != DatabaseConstants.NO_UPDATE) values.put(DatabaseConstants.VERSION_POPUP_CURRENT, currentPopupVersion);
        // The timestamp is always refreshed, even when every argument is NO_UPDATE.
        values.put(DatabaseConstants.VERSION_UPDATE_TIME, (new Date()).toLocaleString());

        try {
            // Any row in the version table selects the update path; a null cursor or an empty
            // table leads to the insert.
            Cursor c = context.getContentResolver().query(DatabaseConstants.VERSION_CONTENT_URI, null, null, null, null);
            if(c != null && c.moveToFirst()){
                // No selection, so every version row gets the new values; when only the _id 1 row
                // exists, that is the only row changed.
                context.getContentResolver().update(DatabaseConstants.VERSION_CONTENT_URI, values, null, null);
                Log.d(TAG, "updated version");
            }else{
                // Fixing the id at 1 lets getCurrentVersion find the row through its _id = '1'
                // filter.
                values.put(DatabaseConstants.VERSION_ID, 1);
                // If currentPlacesVersion was NO_UPDATE, the provider fills currentversion with 4 on
                // this insert.
                Uri uri = context.getContentResolver().insert(DatabaseConstants.VERSION_CONTENT_URI, values);
                if (uri != null){
                    Log.d(TAG, "inserted new version info");
                }
            }
            if (c != null) {
                c.close();
            }
            
        } catch (Exception ex) {
            // Exceptions are logged and not rethrown, so callers can't tell whether the versions
            // were stored.
            Log.e(TAG, "Adding version failed.", ex);
        }
    }

    /**
     * The three getters differ only in which column they read from the version row.
     */
    synchronized public int getCurrentPlacesVersion() {
        return getCurrentVersion(DatabaseConstants.VERSION_PLACES_CURRENT);
    }

    synchronized public int getCurrentAdVersion() {
        return getCurrentVersion(DatabaseConstants.VERSION_AD_CURRENT);
    }

    synchronized public int getCurrentPopupVersion() {
        return getCurrentVersion(DatabaseConstants.VERSION_POPUP_CURRENT);
    }

    /**
     * Reads one column from the row whose _id is '1' through the provider, whose projection map
     * limits field to the version columns. Returns -1 when that row doesn't exist yet, e.g. before
     * the first updateVersions or after a schema upgrade has dropped the table.
     */
    private int getCurrentVersion(String field) {
        int version = -1;
        String where = DatabaseConstants.VERSION_ID + " = " + "'1'";
        String[] projection = new String[] { field };
        Cursor c = context.getContentResolver().query(DatabaseConstants.VERSION_CONTENT_URI, projection, where, null, null);
        if (c.moveToFirst()) {
            version = c.getInt(c.getColumnIndex(field));
        }
        c.close();

        return version;
    }

    /**
     * Loader over all places sorted by distance descending, so the largest distance comes first;
     * this replaces the provider's ascending default, which only applies to an empty sort.
     */
    synchronized public Loader<Cursor> getPlacesByDistance() {
        final String[] projection = null;
        String sortOrder = DatabaseConstants.PLACES_DISTANCE + " DESC";
        String selection = null;
        CursorLoader cLoader = new CursorLoader(context, DatabaseConstants.PLACES_CONTENT_URI, projection, selection, null, sortOrder);
        return cLoader;
    }

    /**
     * Filters on the area column, not the district column, and sorts by district. String.valueOf
     * turns a null argument into the text "null", so a null argument matches only rows whose area
     * is that string.
     */
    synchronized public Loader<Cursor> getPlacesByArea(String subDistrict) {
        String selection = DatabaseConstants.PLACES_AREA + " = ?";
        final String[] projection = null;
        String sortOrder = DatabaseConstants.PLACES_DISTRICT;
        CursorLoader cLoader = new CursorLoader(context, DatabaseConstants.PLACES_CONTENT_URI, projection, selection,
                new String[] { String.valueOf(subDistrict) }, sortOrder);
        return cLoader;
    }

    synchronized public List<PlaceInfo> getPlaceInfos() {
        return queryPlaceInfos(null, null);
    }

    /**
     * Same area filter as getPlacesByArea, with the same "null" text for a null area.
     */
    synchronized public List<PlaceInfo> getPlaceInfosByArea(String area) {
        String whereClause = DatabaseConstants.PLACES_AREA + " = ?";
        return queryPlaceInfos(whereClause, new String[] { String.valueOf(area) });
    }

    /**
     * Copies each matching row into a new PlaceInfo; with a null sort the provider orders
     * whole-table place queries by ascending distance. A null cursor is logged and gives an empty
     * list, and so does an empty table.
     */
    private synchronized List<PlaceInfo> queryPlaceInfos(String whereClause, String[] whereArgs) {
        final List<PlaceInfo> places = new ArrayList<PlaceInfo>();
        Cursor c = context.getContentResolver().query(DatabaseConstants.PLACES_CONTENT_URI, null, whereClause, whereArgs, null);
        if (c != null) {
            // Title, address, description, lat and lon must exist, or getColumnIndexOrThrow throws
            // IllegalArgumentException before any row is read; the other five columns are looked
            // up with getColumnIndex.
            int nameColumnIndex = c.getColumnIndexOrThrow(DatabaseConstants.PLACES_TITLE);
            int addressColumnIndex = c.getColumnIndexOrThrow(DatabaseConstants.PLACES_ADDRESS);
            int descriptionColumnIndex = c.getColumnIndexOrThrow(DatabaseConstants.PLACES_DESCRIPTION);
            int latColumnIndex = c.getColumnIndexOrThrow(DatabaseConstants.PLACES_LOCATION_LAT);
            int lonColumnIndex = c.getColumnIndexOrThrow(DatabaseConstants.PLACES_LOCATION_LNG);
            int districtColumn = c.getColumnIndex(DatabaseConstants.PLACES_DISTRICT);
            int hoursColumn = c.getColumnIndex(DatabaseConstants.PLACES_OPEN_HOURS);
            int telColumn = c.getColumnIndex(DatabaseConstants.PLACES_TEL);
            int faxColumn = c.getColumnIndex(DatabaseConstants.PLACES_FAX);
            int arrivemsgColumn = c.getColumnIndex(DatabaseConstants.PLACES_ARRIVE_MSG);
            // A fresh cursor sits before the first row, so moveToNext visits each row once,
            // starting with the first.
            while (c.moveToNext()) {
                PlaceInfo place = new PlaceInfo();
                place.setTitle(c.getString(nameColumnIndex));
                place.setAddress(c.getString(addressColumnIndex));
                place.setLat(c.getDouble(latColumnIndex));
                place.setLon(c.getDouble(lonColumnIndex));
                place.setDescription(c.getString(descriptionColumnIndex));
                place.setDistrict(c.getString(districtColumn));
                place.setHours(c.getString(hoursColumn));
                place.setTel(c.getString(telColumn));
                place.setFax(c.getString(faxColumn));
                place.setArrivemsg(c.getColumnName(arrivemsgColumn));
                place.setArrivemsg(c.getString(arrivemsgColumn));
                places.add(place);
                
            }
            c.close();
        } else {
            Log.e(TAG, "error getting place infos!");
        }
        return places;
    }
}
