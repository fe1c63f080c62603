/*
 * Constants shared across classes: distance and scale bounds for MathUtil, intent extra keys, area
 * codes, preference names and keys, and page counts for the ad and delivery pagers.
 */
package org.lanvalix.places.util;

/**
 * Constants used by multiple classes
 */
public class PlacesConstants {
    /**
     * NEAR and FAR, in metres, bound the linear ranges in MathUtil: at 1025 m the scale is 70 /
     * 1950 * 975 + 30 = 65, and the radar distance is half the radius.
     */
    public static final double FAR = 2000;
    public static final double NEAR = 50;
    /**
     * At or below NEAR the scale is MINSCALE; at or above FAR it is MAXSCALE.
     */
    public static final double MINSCALE = 30;
    public static final double MAXSCALE = 100;
    public static final String EXTRA_PLACE_INFO = "place";
    public static final String EXTRA_KEY_NAME = "name";
    public static final String EXTRA_KEY_TYPE = "type";
    public static final String EXTRA_KEY_LOCATION = "location";
    public static final String EXTRA_KEY_RADIUS = "radius";
    public static final String EXTRA_KEY_KEY = "key";
    public static final String EXTRA_KEY_LAT = "lat";
    public static final String EXTRA_KEY_LNG = "lng";
    public static final String EXTRA_KEY_ADDRESS = "address";
    public static final String EXTRA_KEY_FAX = "fax";
    public static final String EXTRA_KEY_TEL = "tel";
    public static final String EXTRA_KEY_OPEN_HOURS = "openhours";
    public static final String EXTRA_KEY_ARRIVEMSG = "arrivemsg";
    public static final String EXTRA_KEY_URLS = "URLs";
    public static final String EXTRA_KEY_LOADED = "loaded";
    /**
     * Kept as a String, unlike the numeric bounds above.
     */
    public static final String DISTANCE_RADIUS = "10000";
    public static final String EXTRA_AREA_NAME = "areaName";
    public static final String AREA_NAME_KOWLOON = "KLN";
    public static final String AREA_NAME_NT = "NT";
    public static final String AREA_NAME_HKISLAND = "HK";
    public static final String EXTRA_PAGE_URL = "pageUrl";
    public static final String EXTRA_PAGE_INDEX = "promoIndex";
    public static final String EXTRA_PAGE_DELIVERY = "delivery";
    public static final boolean ROTATE_SCREEN = false;
    public static final String PREFS_NAME = "PlacesPrefs";
    public static final String PREFS_KEY = "userid";
    public static final String PREFS_AD_COUNT = "adCount";
    public static final String PREFS_AD_VERSION = "adVersion";
    public static final String PREFS_TNC_ACCEPTED = "TncAccepted";
    public static final String DELIVERY_BROWSER_NAME = "com.android.browser";
    public static final String HOTLINE = "21800000";
    /**
     * AdPageAdapter has drawables for positions 0 to 5 and invalidates this many image URLs.
     */
    public static final int AD_PAGE_NUMBER = 6;
    public static final int DELIVERY_PAGE_NUMBER = 6;
    public static final String PREFS_ADS_UPDATED = "adsUpdated";
    public static final int AD_POPUP_KILL_VERSION = 666;
    public static final int AD_POPUP_UPDATE_VERSION = 555;
}
