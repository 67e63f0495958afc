package gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * State of a two-finger gesture on a view: the vector between the two fingers and their pressure,
 * for the current and the previous event. The view feeds it the touch events and tells the
 * {@link #listener} about the changes.
 */
public class ViewStateHost {

    /**
     * Receives the two-finger gesture of a view.
     */
    public interface ViewStateListener {
    }

    /** Receives the gesture; set by the constructor. */
    public final ViewStateListener listener;

    /** Whether a gesture is running. */
    public boolean inProgress;

    /** Whether the gesture started with a finger so close to the screen edge that it is not used. */
    public boolean sloppyGesture;

    /** The event the current one is measured against; null while no gesture runs. */
    public MotionEvent previousEvent;

    /** The last event given to {@link #updateState(MotionEvent)}; null while no gesture runs. */
    public MotionEvent currentEvent;

    /** Vector from the first to the second finger in the previous event. */
    public float previousDiffX;
    public float previousDiffY;

    /** Vector from the first to the second finger in the current event. */
    public float currentDiffX;
    public float currentDiffY;

    /** Pressure of the finger that caused the previous and the current event. */
    public float previousPressure;
    public float currentPressure;

    private final float edgeSlop;
    private final Context context;

    public ViewStateHost(Context context, ViewStateListener listener) {
        this.context = context;
        this.listener = listener;
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    /**
     * Takes the event as the current one and computes the finger vectors and pressures of it and
     * of {@link #previousEvent}, which must be set and must hold two pointers as well.
     */
    public void updateState(MotionEvent event) {
        if (currentEvent != null) {
            currentEvent.recycle();
        }
        currentEvent = MotionEvent.obtain(event);

        MotionEvent previous = previousEvent;
        previousDiffX = previous.getX(1) - previous.getX(0);
        previousDiffY = previous.getY(1) - previous.getY(0);
        currentDiffX = event.getX(1) - event.getX(0);
        currentDiffY = event.getY(1) - event.getY(0);

        previousPressure = previous.getPressure(previous.getActionIndex());
        currentPressure = event.getPressure(event.getActionIndex());
    }

    /**
     * Whether one of the first two fingers lies within the edge slop of the screen border, where
     * touches are often unintended.
     */
    public boolean isSloppyGesture(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return true;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float rightEdge = metrics.widthPixels - edgeSlop;
        float bottomEdge = metrics.heightPixels - edgeSlop;

        // raw coordinates of the second pointer: its offset from the first added to the first's
        float offsetX = event.getRawX() - event.getX();
        float offsetY = event.getRawY() - event.getY();
        boolean firstSloppy = isNearEdge(event.getRawX(), event.getRawY(), rightEdge, bottomEdge);
        boolean secondSloppy = isNearEdge(event.getX(1) + offsetX, event.getY(1) + offsetY, rightEdge, bottomEdge);
        return firstSloppy || secondSloppy;
    }

    private boolean isNearEdge(float x, float y, float rightEdge, float bottomEdge) {
        return x < edgeSlop || y < edgeSlop || x > rightEdge || y > bottomEdge;
    }

    /** Ends the gesture and releases the held events. */
    public void reset() {
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        sloppyGesture = false;
        inProgress = false;
    }
}
