package org.lanvalix.places.util;

import android.content.Context;
import android.content.SharedPreferences;

import static org.lanvalix.places.util.PlacesConstants.PREFS_KEY;
import static org.lanvalix.places.util.PlacesConstants.PREFS_NAME;

/**
 * Utility class for getting data from shared preferences
 */
public class DataUtil {

    /**
     * get the generated user ID
     * @param context   current context
     * @return  the user's id
     */
    public static String getUserId(Context context) {
        SharedPreferences settings =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String userid = settings.getString(PREFS_KEY, null);

        // A null or empty stored id is replaced by a new id: "and_" plus 24 random characters, 28
        // in all. It is saved with commit, which writes synchronously, so later calls return the
        // same id.
        if(userid == null || userid.isEmpty()) {
            userid = MathUtil.getRandomString(24);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PREFS_KEY, userid);
            editor.commit();
        }

        return userid;
    }
}
