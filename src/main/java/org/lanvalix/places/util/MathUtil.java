package org.lanvalix.places.util;

import android.location.Location;

import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;

import java.security.SecureRandom;
import java.util.Random;

import static org.lanvalix.places.util.PlacesConstants.FAR;
import static org.lanvalix.places.util.PlacesConstants.MAXSCALE;
import static org.lanvalix.places.util.PlacesConstants.MINSCALE;
import static org.lanvalix.places.util.PlacesConstants.NEAR;

/*--------Utility Methods--------*/

public class MathUtil {

    /**
     * Allowed characters for generating random strings
     */
    private static final String ALLOWED_CHARACTERS ="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";


    /**
     * Calculates the bearing of the destination from the given position
     * @param currentLocation   the given current location
     * @param dstLatitude  the latitude of the destination
     * @param dstLongitude  the longitude of the destination
     * @return          the bearing in radian
     */
    public static double calculateInitialHeading(
            Location currentLocation, double dstLatitude, double dstLongitude) {

        // Initial great-circle bearing, from -pi to pi, with 0 at north and positive toward east.
        // Going due east along the equator gives y = sin(dLon), x = 0, so the result is pi/2.
        double dLon = Math.toRadians(dstLongitude - currentLocation.getLongitude());
        double curLat = Math.toRadians(currentLocation.getLatitude());
        double dstLat = Math.toRadians(dstLatitude);

        double y = Math.sin(dLon) * Math.cos(dstLat);
        double x = Math.cos(curLat) * Math.sin(dstLat) -
                Math.sin(curLat)*Math.cos(dstLat)*Math.cos(dLon);

        return Math.atan2(y,x);
    }

    /**
     * Calculate the distance between the givent location and the desination
     *
     * @param currentLocation   the current location
     * @param targetLat the latitude of th destination
     * @param targetLon the longitude of the destination
     * @return  the distance in meters
     */
    public static double calculateDistance(Location currentLocation, double targetLat, double targetLon) {

        LatLng location = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
        LatLng target = new LatLng(targetLat, targetLon);

        // Great-circle distance computed by simplelatlng, returned in metres.
        return LatLngTool.distance(location, target, LengthUnit.METER);

    }

    /**
     * Calculates the scaling for the given distance
     * @param distance the distance
     * @return  the scaling factor
     */
    public static double calculateDistanceScale(double distance) {

        // Linear from MINSCALE 30 at NEAR 50 m to MAXSCALE 100 at FAR 2000 m, clamped outside that
        // range. For example, 1025 m gives 70/1950 * 975 + 30 = 65.
        double os = 0;

        if(distance <= NEAR)
            os = MINSCALE;
        else if(distance >= FAR)
            os = MAXSCALE;
        else {
            distance -= NEAR;
            os = (MAXSCALE - MINSCALE) / (FAR - NEAR) * distance + MINSCALE;
        }
        return os;
    }

    /**
     * This method subtracts the initial heading from the final heading
     * to measure the difference between the two headings
     * This step is essential so that the heading difference would always
     * be positive thus, preventing the angles from decreasing instead of
     * increasing as they would be when subtracting pi
     * @param initial   initial heading
     * @param end  destination heading
     * @return  the difference between the user and destination headings
     */
    public static double getHeadingDifference(double initial, double end) {

        // calculate the difference between the two headings
        double diff = end - initial;
        // For end 0.5 and initial 1.0 the result is 2pi - 0.5 ≈ 5.78. Equal headings fall into the
        // else branch and give 2pi, not 0.
        double absDiff = Math.abs(diff);
        double result;

        // if destination is greater than user heading, use the absolute value of diff
        // otherwise, 2pi must be added
        if(end > initial) {
            result = absDiff;
        } else {
            result = 2*Math.PI - absDiff;
        }

        // A NaN input makes the result NaN, which is returned as 0.
        if(Double.isNaN(result))
            result = 0;

        // the result will always be positive and a value from 0 to 2pi
        return result;
    }

    /**
     * Scales the distance to the radius of the radar
     * so that it can be drawn
     * @param distance  the distance
     * @param radius    the radius of the radar
     * @return  scaled radar distance
     */
    public static double scaleRadarDistance(double distance, int radius) {

        double os = 0;

        // Below NEAR a place maps to the centre, and from FAR on to the rim. For example, 1025 m
        // with radius 100 gives 100/1950 * 975 = 50.
        if(distance < NEAR)
            os = 0;
        else if(distance >= FAR)
            os = radius;
        else {
            distance -= NEAR;
            os = radius/(double)(FAR - NEAR) * distance;
        }
        return os;
    }

    /**
     * Generates a random string of the desired size
     * @param sizeOfRandomString    the size of the string
     * @return  the generated string
     */
    public static String getRandomString(int sizeOfRandomString)
    {
        // Output is "and_" followed by the requested number of characters from a 62-character set,
        // so the length is the size plus 4.
        Random random=new SecureRandom();
        StringBuilder sb=new StringBuilder();
        sb.append("and_");
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));

        return sb.toString();
    }


}
