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

/**
 * Reaches the tables only through the content resolver, so every write passes through
 * PlacesContentProvider and fires its change notifications.
 */
public class PlacesDatabaseImpl implements PlacesDatabase {

    private static final String TAG = "PlacesDatabaseImpl";

    private Context context;

    private static PlacesDatabase databaseSingleton;

    private PlacesDatabaseImpl(Context context) {
        this.context = context;

    }

    /**
     * The first Context passed in is kept for the lifetime of the process. Later arguments are
     * ignored.
     */
    public static PlacesDatabase getDatabase(Context context) {
        if (databaseSingleton == null) {
            databaseSingleton = new PlacesDatabaseImpl(context);
        }
        return databaseSingleton;
    }

    /**
     * Returns false instead of throwing when the insert fails. This includes a storeId that
     * already exists, because the provider's SQLException is caught here.
     */
    synchronized public boolean addStore(String storeId, String name, String address, String area, double distance, double lat, double lon, String hours, String fax, String tel, String district,
            String arrivemsgon) {

        boolean added = true;
        ContentValues values = new ContentValues();
        values.put("_id", storeId);
        values.put("title", name);
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("address", address);
        values.put("area", area);
        values.put("distance", distance);
        values.put("openhours", hours);
        values.put("fax", fax);
        values.put("tel", tel);
        values.put("subdistrict", district);
        // The arrivemsg column has INTEGER affinity, so text such as "1" is stored as the number
        // 1.
        values.put("arrivemsg", arrivemsgon);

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

    synchronized public void clearPlaces() {
        // A null selection removes every place row.
        context.getContentResolver().delete(DatabaseConstants.PLACES_CONTENT_URI, null, null);
    }

    /**
     * Stores the given versions; -999 leaves a version unchanged.
     */
    synchronized public void updateVersions(int currentPlacesVersion, int currentAdVersion, int currentPopupVersion) {
        ContentValues values = new ContentValues();
        if (currentPlacesVersion != -999) values.put("currentversion", currentPlacesVersion);
        if (currentAdVersion != -999) values.put("adversion", currentAdVersion);
        if (currentPopupVersion != -999) values.put("popupversion", currentPopupVersion);
        // The timestamp is always refreshed, even when every argument is -999.
        values.put("updatetime", (new Date()).toLocaleString());

        try {
            // Whether a row exists decides between update and insert. The update has no selection,
            // so it rewrites every version row.
            Cursor c = context.getContentResolver().query(DatabaseConstants.VERSION_CONTENT_URI, null, null, null, null);
            if(c != null && c.moveToFirst()){
                context.getContentResolver().update(DatabaseConstants.VERSION_CONTENT_URI, values, null, null);
                Log.d(TAG, "updated version");
            }else{
                // The new row gets _id 1, the key that getCurrentVersion reads.
                values.put("_id", 1);
                // If currentPlacesVersion was -999, the provider fills currentversion with 4 on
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
            // Failures are only logged, and the caller gets no signal.
            Log.e("PlacesDatabaseImpl", "Adding version failed.", ex);
        }
    }

    synchronized public int getCurrentPlacesVersion() {
        return getCurrentVersion("currentversion");
    }

    synchronized public int getCurrentAdVersion() {
        return getCurrentVersion("adversion");
    }

    synchronized public int getCurrentPopupVersion() {
        return getCurrentVersion("popupversion");
    }

    /**
     * Returns -1 when no row with _id 1 exists. A NULL column reads as 0 from an SQLite cursor,
     * e.g. an adversion that was never set.
     */
    private int getCurrentVersion(String field) {
        int version = -1;
        // The quoted '1' still matches the integer key 1 because of the column's INTEGER affinity.
        String where = "_id" + " = " + "'1'";
        String[] projection = new String[] { field };
        Cursor c = null;

        c = context.getContentResolver().query(DatabaseConstants.VERSION_CONTENT_URI, projection, where, null, null);
        if (c.moveToFirst()) {
            version = c.getInt(c.getColumnIndex(field));
        }
        c.close();

        return version;
    }

    synchronized public Loader<Cursor> getPlacesByDistance() {
        final String[] projection = null;
        // Farthest first. This explicit order replaces the provider's nearest-first default.
        String sortOrder = "distance" + " DESC";
        String selection = null;
        CursorLoader cLoader = new CursorLoader(context, DatabaseConstants.PLACES_CONTENT_URI, projection, selection, null, sortOrder);
        return cLoader;
    }

    synchronized public Loader<Cursor> getPlacesByArea(String subDistrict) {
        // Filters on the area column and orders the results by subdistrict.
        String selection = "area" + " = ?";
        final String[] projection = null;
        String sortOrder = "subdistrict";
        CursorLoader cLoader = new CursorLoader(context, DatabaseConstants.PLACES_CONTENT_URI, projection, selection,
                new String[] { String.valueOf(subDistrict) }, sortOrder);
        return cLoader;
    }

    synchronized public List<PlaceInfo> getPlaceInfos() {
        return queryPlaceInfos(null, null);
    }

    synchronized public List<PlaceInfo> getPlaceInfosByArea(String area) {
        String whereClause = "area" + " = ?";
        return queryPlaceInfos(whereClause, new String[] { String.valueOf(area) });
    }

    /**
     * Returns an empty list, never null, when there is no cursor or no rows.
     */
    private synchronized List<PlaceInfo> queryPlaceInfos(String whereClause, String[] whereArgs) {
        final List<PlaceInfo> places = new ArrayList<PlaceInfo>();
        Cursor c = context.getContentResolver().query(DatabaseConstants.PLACES_CONTENT_URI, null, whereClause, whereArgs, null);
        if (c != null) {
            // The first five columns are required and throw if absent. The rest are looked up
            // without throwing.
            int nameColumnIndex = c.getColumnIndexOrThrow("title");
            int addressColumnIndex = c.getColumnIndexOrThrow("address");
            int descriptionColumnIndex = c.getColumnIndexOrThrow("description");
            int latColumnIndex = c.getColumnIndexOrThrow("lat");
            int lonColumnIndex = c.getColumnIndexOrThrow("lon");
            int districtColumn = c.getColumnIndex("subdistrict");
            int hoursColumn = c.getColumnIndex("openhours");
            int telColumn = c.getColumnIndex("tel");
            int faxColumn = c.getColumnIndex("fax");
            int arrivemsgColumn = c.getColumnIndex("arrivemsg");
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
