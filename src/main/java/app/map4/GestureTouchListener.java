/*
 * Touch listener that forwards every event to the screen's current gesture detector. It looks the
 * detector up on each touch because MapScreenObserver kind 9 may replace it, and with none set it
 * returns false, leaving the touch unconsumed.
 */
package app.map4;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final ExpandableMapScreen screen;

    public GestureTouchListener(ExpandableMapScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        GestureDetector gestureDetector = this.screen.gestureDetector;
        return gestureDetector != null ? gestureDetector.onTouchEvent(event) : false;
    }
}
