package org.lanvalix.places.sensors;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * Utility class to smooth compass heading transition when updating
 */
public class HeadingSmoother {

    private Deque<Double> smoothList = new ArrayDeque<>();
    private double previous;
    /**
     * A reading more than 2 degrees away from the previous reading is left out of the average.
     */
    private final double threshold = Math.toRadians(2);

    /**
     * Calculate a new heading from the raw heading,
     * using a moving average
     * @param heading   raw heading in radian
     * @return  smoothed heading in radian
     */
    public float smoothHeading(double heading) {
        double delta = calculateDelta(heading);

        // previous is updated even for a rejected reading, so a lasting jump is accepted from the
        // next reading on. While nothing is kept yet, any reading is accepted.
        previous = heading;
        if(delta > threshold && !smoothList.isEmpty())
            return average();

        smoothList.add(heading);

        // At most the 50 most recent accepted headings are kept.
        if(smoothList.size() > 50) {
            smoothList.remove();
        }

        return average();
    }

    /**
     * Checks the difference between the incoming and previous
     * headings
     * @param h incoming heading
     * @return absolute difference between the two headings
     */
    private double calculateDelta(double h) {

        double delta = Math.abs(h-previous);

        if(delta > Math.PI)
            delta = 2 * Math.PI - delta;
        return delta;
    }

    /**
     * Calculate the moving average of the heading
     * @return  the moving average
     */
    private float average() {
        // Sines and cosines are averaged instead of raw angles so headings on both sides of the
        // 0/2pi seam don't cancel: 359° and 1° average to 0°, not 180°.
        double x = 0;
        double y = 0;

        Iterator<Double> itr = smoothList.iterator();
        double current;

        while(itr.hasNext()) {
            current = itr.next();
            x += Math.sin(current);
            y += Math.cos(current);
        }

        int listSize = smoothList.size();


        // smoothHeading keeps at least one reading before averaging, so listSize is never 0.
        return (float) Math.atan2(x/listSize, y/listSize);
    }
}
