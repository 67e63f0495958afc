/*
 * Turns raw touch events into a delayed long-press action. A touch down posts an ActionRunnable to
 * a main-thread handler after the system long-press timeout; later events cancel it when the map
 * center has moved, the touch ends or is cancelled, or more than one pointer is down. lastPoint
 * carries the map center from event to event, so movement is judged by the map, not by the finger.
 */
package app.map.input;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.widget.ActionRunnable;
import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;

public class LongPressDetector {
    public MapView mapView;
    public GeoPoint lastPoint;
    public Handler handler;

    public LongPressDetector(MapView view) {
        handler = new Handler(Looper.getMainLooper());
        mapView = view;
    }

    /**
     * Schedules the long-press action on touch down and cancels it when the map moves,
     * the touch ends or more than one pointer is down.
     */
    public boolean handleTouch(final MotionEvent e, OnMapLongClickListener connectionAdapter) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(new ActionRunnable(this, e, connectionAdapter), ViewConfiguration.getLongPressTimeout());
            lastPoint = mapView.getCenter();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (!mapView.getCenter().equals(lastPoint)) {
                // Clears every pending post on this handler, which includes the scheduled long
                // press.
                handler.removeCallbacksAndMessages(null);
            }
            lastPoint = mapView.getCenter();
            return false;
        } else if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacksAndMessages(null);
        } else if (e.getPointerCount() > 1) {
            handler.removeCallbacksAndMessages(null);
        }
        // Always false, so the event is never consumed here.
        return false;
    }
}
