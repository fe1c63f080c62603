package org.lanvalix.places.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PlacesDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "PlacesDatabaseHelper";

    public PlacesDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Creating sqlite database");

        // _id holds the store id as TEXT, so the rowid the provider returns from inserts is a
        // different value.
        db.execSQL("create table place (_id TEXT primary key, title TEXT, address TEXT, lat FLOAT, lon FLOAT, area TEXT, fax TEXT, tel TEXT, description TEXT, subdistrict TEXT, openhours TEXT, distance FLOAT, version TEXT, arrivemsg INTEGER, lastupdatetime LONG); ");

        // PlacesDatabaseImpl only writes and reads the row whose _id is 1.
        db.execSQL("CREATE TABLE version (_id INTEGER PRIMARY KEY,updatetime TEXT,currentversion INTEGER, adversion INTEGER, popupversion INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change drops both tables. Cached places and stored versions are
        // discarded, not migrated.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Kill the tables

        db.execSQL("DROP TABLE IF EXISTS place");
        db.execSQL("DROP TABLE IF EXISTS version");

        // Recreate new database tables
        onCreate(db);

    }
}
