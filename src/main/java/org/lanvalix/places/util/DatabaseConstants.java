/*
 * Names shared by the app's database layer: MIME types, the provider authority, the database file
 * and schema version, the column names of the place and version tables with their CREATE
 * statements, and the content URIs built from them.
 */
package org.lanvalix.places.util;

import android.net.Uri;

/**
 * Contains constant values for the database across the application
 */
public interface DatabaseConstants {

    /**
     * The dir type is for cursors over many rows, the item type for a single row.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/org.lanvalix.places";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/org.lanvalix.places";

    /**
     * Both content URIs below are built on this authority, so it has to match the provider
     * declared for it.
     */
    public static final String DATABASE_AUTHORITY = "org.lanvalix.places";

    public static final String DATABASE_NAME = "places.db";

    public static final String KEY_LAST_UPDATE_TIME = "lastupdatetime";

    public static final String KEY_VERSION = "version";

    public static final String PLACE_TABLE_NAME = "place";

    public static final String PLACES_ADDRESS = "address";

    public static final String PLACES_AREA = "area";

    public static final String PLACES_DESCRIPTION = "description";

    public static final String PLACES_DISTANCE = "distance";

    public static final String PLACES_DISTRICT = "subdistrict";

    public static final String PLACES_FAX = "fax";

    /**
     * Stored as TEXT primary key; Android cursor adapters look for a column named _id.
     */
    public static final String PLACES_ID = "_id";

    public static final String PLACES_LOCATION_LAT = "lat";

    public static final String PLACES_LOCATION_LNG = "lon";

    public static final String PLACES_OPEN_HOURS = "openhours";

    public static final String PLACES_TEL = "tel";

    public static final String PLACES_TITLE = "title";

    public static final String PLACES_ARRIVE_MSG = "arrivemsg";

    /**
     * The literal version column has the same name as KEY_VERSION; SQLite gives FLOAT columns REAL
     * affinity and the LONG type numeric affinity.
     */
    public static final String CREATE_PLACES_TABLE = "create table " + PLACE_TABLE_NAME + " ("
            + PLACES_ID + " TEXT primary key, "
            + PLACES_TITLE + " TEXT, "
            + PLACES_ADDRESS + " TEXT, "
            + PLACES_LOCATION_LAT + " FLOAT, "
            + PLACES_LOCATION_LNG + " FLOAT, "
            + PLACES_AREA + " TEXT, "
            + PLACES_FAX + " TEXT, "
            + PLACES_TEL + " TEXT, "
            + PLACES_DESCRIPTION + " TEXT, "
            + PLACES_DISTRICT + " TEXT, "
            + PLACES_OPEN_HOURS + " TEXT, "
            + PLACES_DISTANCE + " FLOAT, "
            + "version TEXT, "
            + PLACES_ARRIVE_MSG + " INTEGER, "
            + KEY_LAST_UPDATE_TIME + " LONG); ";

    /*
     * VERSION table contains information about the update time and the
     * version numbers
     */
    public static final String VERSION_ID = "_id";
    /**
     * The table is named version, the same string as the KEY_VERSION column of the place table.
     */
    public static final String VERSION_TABLE_NAME = "version";
    public static final String VERSION_UPDATE_TIME = "updatetime";
    public static final String VERSION_PLACES_CURRENT = "currentversion";
    public static final String VERSION_AD_CURRENT = "adversion";
    public static final String VERSION_POPUP_CURRENT = "popupversion";
    public static final String CREATE_VERSION_TABLE = "CREATE TABLE " + VERSION_TABLE_NAME
            + " (" + VERSION_ID + " INTEGER PRIMARY KEY,"
            + VERSION_UPDATE_TIME + " TEXT,"
            + VERSION_PLACES_CURRENT + " INTEGER, "
            + VERSION_AD_CURRENT + " INTEGER, "
            + VERSION_POPUP_CURRENT + " INTEGER);";

    public static final int DATABASE_VERSION = 6;

    public static final Uri VERSION_CONTENT_URI = Uri.parse("content://" +
            DATABASE_AUTHORITY +
            "/" +
            VERSION_TABLE_NAME);

    /**
     * The path segment is places, while the table itself is named place.
     */
    public static final Uri PLACES_CONTENT_URI = Uri.parse("content://" +
             DATABASE_AUTHORITY +
            "/" +
            "places");

    // no updates have occured
    public static final int NO_UPDATE = -999;


}
