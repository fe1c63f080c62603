/*
 * SQLiteOpenHelper that creates the place and version tables from the SQL in DatabaseConstants and
 * throws the old tables away when the schema version changes.
 */
package org.lanvalix.places.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.lanvalix.places.util.DatabaseConstants;

public class PlacesDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "PlacesDatabaseHelper";

    public PlacesDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs when the database has no schema yet, inside the helper's transaction, so both tables
     * are created together.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Creating sqlite database");

        db.execSQL(DatabaseConstants.CREATE_PLACES_TABLE);

        db.execSQL(DatabaseConstants.CREATE_VERSION_TABLE);
    }

    /**
     * Data is not migrated: both tables are dropped and rebuilt empty, so the version getters
     * return -1 until updateVersions runs again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Kill the tables

        db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.PLACE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.VERSION_TABLE_NAME);

        // Recreate new database tables
        onCreate(db);

    }
}
