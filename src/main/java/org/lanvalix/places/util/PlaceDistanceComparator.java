/*
 * Sorts PlaceInfo objects by ascending distance, with null entries placed after all non-null ones.
 */
package org.lanvalix.places.util;

import java.util.Comparator;

import org.lanvalix.places.content.objects.PlaceInfo;

public class PlaceDistanceComparator implements Comparator<PlaceInfo> {
    @Override
    public int compare(PlaceInfo lhs, PlaceInfo rhs) {

        if(lhs == null && rhs == null) {
            return 0;
        } else if(lhs == null && rhs != null) {
            return 1;
        } else if(rhs == null && lhs != null) {
            return -1;
        } else {
            // Double.compare puts NaN after every number and -0.0 before 0.0.
            return Double.compare(lhs.getDistance(), rhs.getDistance());
        }
    }
}
