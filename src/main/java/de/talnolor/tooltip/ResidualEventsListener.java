package de.talnolor.tooltip;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

/**
 * Passes the events a tooltip does not handle on to the window it is shown over, so the screen
 * below stays usable. A touch on the tooltip itself stays with the tooltip.
 */
public final class ResidualEventsListener implements TooltipView.ResidualEventsListener {

    private final Window window;

    public ResidualEventsListener(Window window) {
        this.window = window;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent motionEvent, boolean isClickOnChild) {
        if (isClickOnChild) {
            return false;
        }
        return window.superDispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        return window.superDispatchKeyEvent(keyEvent);
    }
}
