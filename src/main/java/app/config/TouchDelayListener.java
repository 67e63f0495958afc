/*
 * Touch listener that runs hideRunnable after a 5000 ms press and cancels it when the finger lifts
 * or moves outside the view's visible area. It consumes every event by returning true.
 */
package app.config;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public final class TouchDelayListener implements View.OnTouchListener {

    public final View view;
    public final Handler handler;
    public final Runnable hideRunnable;

    public TouchDelayListener(View view, Handler handler, Runnable hideRunnable) {
        this.view = view;
        this.handler = handler;
        this.hideRunnable = hideRunnable;
    }

    @Override
    public final boolean onTouch(View sender, MotionEvent event) {
        View view = this.view;
        Handler handler = this.handler;
        Runnable hideRunnable = this.hideRunnable;

        // The view's bounds are recomputed on each event and compared with the raw pointer
        // position; e.g. a release after 2 seconds cancels the pending run.
        Rect hitRect = new Rect();
        view.getGlobalVisibleRect(hitRect);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(hideRunnable, 5000L);
        } else if (event.getAction() == MotionEvent.ACTION_UP || !hitRect.contains((int) event.getRawX(), (int) event.getRawY()))
            handler.removeCallbacks(hideRunnable);

        return true;
    }
}
