package org.lanvalix.places.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import org.lanvalix.places.util.DatabaseConstants;

/**
 * Serves the place and version tables of places.db under the authority org.lanvalix.places.
 */
public class PlacesContentProvider extends ContentProvider {
    private static final String TAG = "PlacesContentProvider";

    private SQLiteDatabase placesDB;

    private static final int PLACES = 1;
    private static final int PLACE_ID = 2;
    private static final int VERSION = 3;
    private static final int VERSION_ID = 4;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("org.lanvalix.places", "places", PLACES);
        uriMatcher.addURI("org.lanvalix.places", "places/*", PLACE_ID);
        uriMatcher.addURI("org.lanvalix.places", "version", VERSION);
        uriMatcher.addURI("org.lanvalix.places", "version/*", VERSION_ID);
    }
    
    /**
     * Restricts which version columns a query may name. A null projection selects every mapped
     * column, and a column missing from the map makes the query fail.
     */
    private static HashMap<String, String> sVersionProjectionMap;
    
    static {
    	sVersionProjectionMap = new HashMap<String, String>();
    	sVersionProjectionMap.put("_id", "_id");
    	sVersionProjectionMap.put("updatetime", "updatetime");
    	sVersionProjectionMap.put("currentversion", "currentversion");
    	sVersionProjectionMap.put("adversion", "adversion");
    	sVersionProjectionMap.put("popupversion", "popupversion");
    }
    

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Schema version 6. A file created with a lower version goes through onUpgrade, which
        // drops all stored data.
        PlacesDatabaseHelper dbHelper = new PlacesDatabaseHelper(context, "places.db", null, 6);
        try
        {
            placesDB = dbHelper.getWritableDatabase();

            Log.d(TAG, "placesDb connected: " + placesDB);
        }
        catch (SQLiteException ex)
        {
            placesDB = null;
            Log.e(TAG, "Database Opening exception", ex);
        }
        // Returning false tells the system the provider failed to start.
        return placesDB == null ? false : true;
    }

    @Override
    public String getType(Uri uri) {
        // The item and dir types use the same subtype for both tables.
        switch (uriMatcher.match(uri)) {
        case PLACE_ID:
            return "vnd.android.cursor.item/org.lanvalix.places";
        case PLACES:
            return "vnd.android.cursor.dir/org.lanvalix.places";
        case VERSION_ID:
            return "vnd.android.cursor.item/org.lanvalix.places";
        case VERSION:
            return "vnd.android.cursor.dir/org.lanvalix.places";
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy = sortOrder;
        switch (uriMatcher.match(uri)) {
        case PLACES:
            qb.setTables("place");
            // Only the place list gets a default order, nearest first. Any explicit sortOrder
            // replaces it.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "distance ASC";
            }
            break;
        case PLACE_ID:
            qb.setTables("place");
            // The key comes from the path and is combined with any selection, e.g. places/42 gives
            // _id=42.
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
        case VERSION:
            qb.setTables("version");
            qb.setProjectionMap(sVersionProjectionMap);
            break;
        case VERSION_ID:
        	qb.setTables("version");
        	qb.setProjectionMap(sVersionProjectionMap);
        	qb.appendWhere("_id=" + uri.getPathSegments().get(1));
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // No grouping or having clause is ever applied.
        Cursor c = qb.query(placesDB, projection, selection, selectionArgs, null, null, orderBy);
        // Tell the cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri _uri, ContentValues _initialValues) {
    	Uri uri = null;
    	// Only the two table URIs accept inserts. An item URI or an unknown URI throws
    	// SQLException.
    	if (uriMatcher.match(_uri) == VERSION) {
    		uri = insertVersion(_initialValues);
    	} else if (uriMatcher.match(_uri) == PLACES) {
    		uri = insertPlace(_initialValues);
    	} else {
        // Validate the _requested uri
        	throw new SQLException("Failed to insert row");
        }
        return uri;
    }

	private Uri insertPlace(ContentValues _initialValues) {
		Uri placesURI;
        long rowID;

        rowID = placesDB.insert("place", "nullhack", _initialValues);

        // If record is added successfully
        if (rowID > 0) {
            placesURI = ContentUris.withAppendedId(DatabaseConstants.PLACES_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(placesURI, null);
            return placesURI;
        }

        throw new SQLException("Failed to insert row into places");
	}

	private Uri insertVersion(ContentValues _initialValues) {
		Uri versionURI;
		ContentValues values;
        long rowId;
        // Copied so that adding the defaults never changes the caller's values.
        if (_initialValues != null) {
            values = new ContentValues(_initialValues);
        } else {
            values = new ContentValues();
        }

        // Make sure that the fields are all set
        if (values.containsKey("updatetime") == false) {
            values.put("updatetime", "");
        }
        if (values.containsKey("currentversion") == false) {
            values.put("currentversion", 4);
        }

        rowId = placesDB.insert("version", "updatetime", values);

        // If record is added successfully
        if (rowId > 0) {
            versionURI = ContentUris.withAppendedId(DatabaseConstants.VERSION_CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(versionURI, null);
            return versionURI;
        }

        throw new SQLException("Failed to insert row into version");
	}

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        String segment;
        switch (uriMatcher.match(uri)) {
        case PLACES:
            // delete all the records of the table
            count = placesDB.delete("place", selection, selectionArgs);
            break;
        case PLACE_ID:
            // The key and the selection are joined. For example, version/1 with "a=?" gives "_id=1
            // AND (a=?)".
            segment = uri.getPathSegments().get(1);
            count = placesDB.delete("place", "_id=" + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            break;
        case VERSION:
            // delete all the records of the table
            count = placesDB.delete("version", selection, selectionArgs);
            break;
        case VERSION_ID:
            segment = uri.getPathSegments().get(1);
            count = placesDB.delete("version", "_id=" + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // Observers are notified with the URI as given, even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        String segment;
        switch (uriMatcher.match(uri)) {
        case PLACES:
            count = placesDB.update("place", values, selection, selectionArgs);
            break;
        case PLACE_ID:
            // Same key-plus-selection rule as delete.
            segment = uri.getPathSegments().get(1);
            count = placesDB.update("place", values, "_id=" + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            break;
        case VERSION:
            count = placesDB.update("version", values, selection, selectionArgs);
        	break;
        case VERSION_ID:
            segment = uri.getPathSegments().get(1);
            count = placesDB.update("version", values, "_id=" + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
