package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.journey3.HciUtils;

/**
 * LinearLayout that consumes all touch events, except ACTION_DOWN events for which the hit test
 * lets them pass through.
 */
public final class TouchBlockerLinearLayout extends LinearLayout {

    public TouchBlockerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_DOWN that passes the hit test is declined, so the gesture can reach views
        // below. Every other event is consumed, whatever the super call returns.
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (HciUtils.hitTestPassThrough(this, event)) {
                return false;
            }
        }
        super.onTouchEvent(event);
        return true;
    }
}
