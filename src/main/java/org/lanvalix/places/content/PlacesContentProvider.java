/*
 * Routes content URIs to the place and version tables of one SQLite database opened when the
 * provider is created. A UriMatcher sorts each URI into a whole-table or single-row form;
 * single-row forms take the row key from the second path segment and inline it as _id. Each
 * insert, update and delete notifies the resolver on the URI it touched, and query cursors watch
 * their own URI, so CursorLoaders built by PlacesDatabaseImpl reload after writes made through
 * this provider.
 */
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
        uriMatcher.addURI(DatabaseConstants.DATABASE_AUTHORITY, "places", PLACES);
        uriMatcher.addURI(DatabaseConstants.DATABASE_AUTHORITY, "places/*", PLACE_ID);
        uriMatcher.addURI(DatabaseConstants.DATABASE_AUTHORITY, DatabaseConstants.VERSION_TABLE_NAME, VERSION);
        uriMatcher.addURI(DatabaseConstants.DATABASE_AUTHORITY, DatabaseConstants.VERSION_TABLE_NAME + "/*", VERSION_ID);
    }
    
    /**
     * Version column names mapped to themselves; set on version queries so only these five columns
     * can be requested.
     */
    private static HashMap<String, String> sVersionProjectionMap;
    
    static {
    	sVersionProjectionMap = new HashMap<String, String>();
    	sVersionProjectionMap.put(DatabaseConstants.VERSION_ID, DatabaseConstants.VERSION_ID);
    	sVersionProjectionMap.put(DatabaseConstants.VERSION_UPDATE_TIME, DatabaseConstants.VERSION_UPDATE_TIME);
    	sVersionProjectionMap.put(DatabaseConstants.VERSION_PLACES_CURRENT, DatabaseConstants.VERSION_PLACES_CURRENT);
    	sVersionProjectionMap.put(DatabaseConstants.VERSION_AD_CURRENT, DatabaseConstants.VERSION_AD_CURRENT);
    	sVersionProjectionMap.put(DatabaseConstants.VERSION_POPUP_CURRENT, DatabaseConstants.VERSION_POPUP_CURRENT);
    }
    

    /**
     * Opens the writable database once; the helper creates or rebuilds the tables as needed. If
     * opening throws SQLiteException, placesDB is left null and false is returned to report that
     * the provider failed to load.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        PlacesDatabaseHelper dbHelper = new PlacesDatabaseHelper(context, DatabaseConstants.DATABASE_NAME, null, DatabaseConstants.DATABASE_VERSION);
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
        return placesDB != null;
    }

    /**
     * Single-row URIs give the item MIME type and whole-table URIs the directory type, with the
     * same two types for both tables.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
        case PLACE_ID:
            return DatabaseConstants.CONTENT_ITEM_TYPE;
        case PLACES:
            return DatabaseConstants.CONTENT_TYPE;
        case VERSION_ID:
            return DatabaseConstants.CONTENT_ITEM_TYPE;
        case VERSION:
            return DatabaseConstants.CONTENT_TYPE;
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
            qb.setTables(DatabaseConstants.PLACE_TABLE_NAME);
            // Only whole-table place queries get a default order: smallest distance first when the
            // caller's sort is null or empty.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = DatabaseConstants.PLACES_DISTANCE + " ASC";
            }
            break;
        case PLACE_ID:
            qb.setTables(DatabaseConstants.PLACE_TABLE_NAME);
            // The segment is inlined unquoted, so places/7 adds _id=7 to the WHERE clause, ANDed
            // with any caller selection.
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
        case VERSION:
            qb.setTables(DatabaseConstants.VERSION_TABLE_NAME);
            // With the map set, a null projection selects the five mapped columns, and a column
            // outside the map makes the query throw IllegalArgumentException.
            qb.setProjectionMap(sVersionProjectionMap);
            break;
        case VERSION_ID:
        	qb.setTables(DatabaseConstants.VERSION_TABLE_NAME);
        	qb.setProjectionMap(sVersionProjectionMap);
        	qb.appendWhere("_id=" + uri.getPathSegments().get(1));
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The builder joins the appended _id clause with the caller's selection; no grouping or
        // having clause is used.
        Cursor c = qb.query(placesDB, projection, selection, selectionArgs, null, null, orderBy);
        // Tell the cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Only whole-table URIs accept inserts; an item URI or an unknown URI throws SQLException, not
     * IllegalArgumentException.
     */
    @Override
    public Uri insert(Uri _uri, ContentValues _initialValues) {
    	Uri uri = null;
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

        // SQLiteDatabase.insert returns the new row id or -1 on failure; the nullColumnHack name
        // only matters when the values are empty.
        rowID = placesDB.insert(DatabaseConstants.PLACE_TABLE_NAME, "nullhack", _initialValues);

        // If record is added successfully
        if (rowID > 0) {
            // E.g. row 12 yields the places content URI with /12 appended, and observers of that
            // row are notified.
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
        if (_initialValues != null) {
            // Copied so that the defaults added below don't change the caller's ContentValues; a
            // null argument starts from an empty set.
            values = new ContentValues(_initialValues);
        } else {
            values = new ContentValues();
        }

        // Make sure that the fields are all set
        if (!values.containsKey(DatabaseConstants.VERSION_UPDATE_TIME)) {
            // Only these two columns get defaults; e.g. empty values are stored with update time
            // "" and places version 4.
            values.put(DatabaseConstants.VERSION_UPDATE_TIME, "");
        }
        if (!values.containsKey(DatabaseConstants.VERSION_PLACES_CURRENT)) {
            values.put(DatabaseConstants.VERSION_PLACES_CURRENT, 4);
        }

        // Both defaulted keys are present, so the nullColumnHack never comes into play here; a -1
        // result falls through to the SQLException below.
        rowId = placesDB.insert(DatabaseConstants.VERSION_TABLE_NAME, DatabaseConstants.VERSION_UPDATE_TIME, values);

        // If record is added successfully
        if (rowId > 0) {
            versionURI = ContentUris.withAppendedId(DatabaseConstants.VERSION_CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(versionURI, null);
            return versionURI;
        }

        throw new SQLException("Failed to insert row into version");
	}

    /**
     * Returns the SQLite count of removed rows; single-row forms put the inlined id before the
     * caller's selection, so selectionArgs bind only to the caller's own placeholders.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        String segment;
        switch (uriMatcher.match(uri)) {
        case PLACES:
            // delete all the records of the table
            count = placesDB.delete(DatabaseConstants.PLACE_TABLE_NAME, selection, selectionArgs);
            break;
        case PLACE_ID:
            // The key and the selection are joined. For example, places/1 with "a=?" gives "_id=1
            // AND (a=?)".
            segment = uri.getPathSegments().get(1);
            count = placesDB.delete(DatabaseConstants.PLACE_TABLE_NAME, "_id=" + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            break;
        case VERSION:
            // delete all the records of the table
            count = placesDB.delete(DatabaseConstants.VERSION_TABLE_NAME, selection, selectionArgs);
            break;
        case VERSION_ID:
            segment = uri.getPathSegments().get(1);
            count = placesDB.delete(DatabaseConstants.VERSION_TABLE_NAME, "_id=" + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // Observers are notified on the request URI even when no row was removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Same routing as delete; PlacesDatabaseImpl updates through the whole version URI with a null
     * selection, which changes every row of that table.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        String segment;
        switch (uriMatcher.match(uri)) {
        case PLACES:
            count = placesDB.update(DatabaseConstants.PLACE_TABLE_NAME, values, selection, selectionArgs);
            break;
        case PLACE_ID:
            segment = uri.getPathSegments().get(1);
            count = placesDB.update(DatabaseConstants.PLACE_TABLE_NAME, values, "_id=" + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            break;
        case VERSION:
            count = placesDB.update(DatabaseConstants.VERSION_TABLE_NAME, values, selection, selectionArgs);
        	break;
        case VERSION_ID:
            segment = uri.getPathSegments().get(1);
            count = placesDB.update(DatabaseConstants.VERSION_TABLE_NAME, values, "_id=" + segment
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As in delete, the notification goes out on the request URI whatever the count.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
