/*
 * Keeps, for each pointer index, a growing list of PointerCoords keyed by that index as a decimal
 * string, and offers angle and distance helpers over two samples. firstKey and secondKey are the
 * keys for pointers 0 and 1; sampleLimit and state both start at 3.
 */
package app.map.input;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PointerHistory {
    public static final String firstKey  = Integer.toString(0);
    public static final String secondKey = Integer.toString(1);
    public HashMap<String, List<MotionEvent.PointerCoords>> pointerHistory = new HashMap<>();
    public int sampleLimit = 3;
    public int state = 3;

    /** Appends the current coordinates of pointer i to its history */
    public final void recordPointer(MotionEvent e, int i) {
        String              key    = Integer.toString(i);
        // The first sample of a pointer creates its list, and the put below stores it; this method
        // only ever appends.
        List<PointerCoords> points = pointerHistory.get(key);

        if (points == null)
            points = new ArrayList<>();

        PointerCoords coords = new PointerCoords();
        // i is a pointer index into this event, not a pointer id.
        e.getPointerCoords(i, coords);
        points.add(coords);

        pointerHistory.put(key, points);
    }

    /** Returns the direction from the first to the second PointerCoords in degrees, in [0, 360) */
    public final double angleBetween(PointerCoords firstCoord, PointerCoords secondCoord) {
        // atan2 takes y first, and screen y grows downward, so a second point straight below the
        // first gives 90.
        double angle = Math.toDegrees(
            Math.atan2(secondCoord.y - firstCoord.y, secondCoord.x - firstCoord.x)
        );
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /** Returns the distance between two PointerCoords */
    public final double distanceBetween(PointerCoords firstCoord, PointerCoords secondCoord) {
        // E.g. (0, 0) and (3, 4) give 5.
        return Math.sqrt(
            Math.pow(secondCoord.x - firstCoord.x, 2) + Math.pow(secondCoord.y - firstCoord.y, 2)
        );
    }
}
