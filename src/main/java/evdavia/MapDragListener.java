/*
 * Drags a view vertically with the finger during scroll, clamped between 0 and minus its height,
 * and sums the scroll distance. A fling ends the drag: the settings-enabled flag and the
 * settingsOpened event are chosen from the fling direction.
 */
package evdavia;

import android.view.MotionEvent;
import android.view.View;

import de.talnolor.map.viewmodel.MapViewModel;

import app.map.util.LiveDataEventsKt;

import app.format.DismissGestureDetector;

public class MapDragListener extends DismissGestureDetector.DismissGestureAdapter {
    public float dragDistance;
    public boolean flung;
    public boolean dragging;
    public final View view;
    public final MapViewModel mapViewModel;

    public MapDragListener(View view, MapViewModel mapViewModel) {
        this.view = view;
        this.mapViewModel = mapViewModel;
    }

    public void finishDrag(boolean dragUp) {
        // When dragUp is false, settings are enabled and settingsOpened is posted as true. When it
        // is true, settings are only disabled.
        mapViewModel.setSettingsEnabled(!dragUp);
        if (!dragUp) {
            LiveDataEventsKt.setValue(mapViewModel.settingsOpened, Boolean.TRUE);
        }

        if (dragging) {
            dragging = false;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        dragDistance = 0;
        flung = false;
        dragging = true;
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // True only for a positive vertical velocity, which is downward in screen coordinates,
        // that is at least as large as the horizontal velocity.
        boolean dragUp = velocityY > 0 && Math.abs(velocityY) >= Math.abs(velocityX);
        finishDrag(dragUp);
        flung = true;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float currentY = view.getTranslationY();
        float targetY = currentY - distanceY;
        // Keeps translation within [-height, 0]. Example: height 300, translation -50 and
        // distanceY -80 give 30, clamped to 0.
        if (targetY > 0) {
            targetY = 0;
        } else if (targetY < -view.getHeight()) {
            targetY = -view.getHeight();
        }
        view.setTranslationY(targetY);

        dragDistance += distanceY;

        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
