/*
 * Holds the package-prefixed permission names C2D_MESSAGE and MAPS_RECEIVE as string constants.
 */
package org.lanvalix.places;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="org.lanvalix.places.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="org.lanvalix.places.permission.MAPS_RECEIVE";
    }
}
