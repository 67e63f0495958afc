/*
 * Wraps a map area in a FrameLayout that passes touches to a MapTouchListener and draws a center
 * marker over its children. The constructor registers this view as both expand and drag listener,
 * so the controller's callbacks update the dragging flag and the marker visibility here. While
 * expanding is enabled, touches are passed on but never intercepted, and the marker drawable is
 * chosen by drag and collapse state. finishDrag clears the drag and, if the controller was
 * animating, restarts its collapse animation.
 */
package de.talnolor.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;

import animation.AnimatorProvider;

import app.ui.picker.MapTouchListener;

import java.util.HashSet;

/**
 * A small wrapper over MapTouchListener which draws a center marker
 */
public class RequestScreenMapInputLayout extends FrameLayout implements MapTouchListener.ExpandStateListener, MapTouchListener.DragListener {

    public MapTouchListener mapPanController;
    public Drawable normalMarker, selectedMarker;
    /**
     * The marker is drawn only when expandingEnabled is true and the marker is neither hidden nor
     * disabled.
     */
    public boolean dragging = false, centerMarkerHidden = false, centerMarkerDisabled = false, expandingEnabled = false;
    /**
     * Pixel shifts of the marker away from the canvas center.
     */
    public int markerOffsetX, markerOffsetY;

    public RequestScreenMapInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mapPanController = new MapTouchListener(getContext());
        mapPanController.expandListeners.add(this);
        mapPanController.dragListeners.add(this);

        selectedMarker = getContext().getDrawable(R.drawable.haf_map_center_selector_selected);
        normalMarker = getContext().getDrawable(R.drawable.haf_map_center_selector_normal);
    }

    public void setMapViewModel(MapViewModel model) {
        mapPanController.mapViewModel = model;
    }

    public void setExpandingEnabled(boolean enabled) {
        // Redraws only when the value actually changes.
        if (expandingEnabled != enabled) {
            expandingEnabled = enabled;
            invalidate();
        }
    }

    public void setHideCenterMarker(boolean hide) {
        centerMarkerHidden = hide;
        invalidate();
    }

    public void setDisableCenterMarker(boolean disable) {
        centerMarkerDisabled = disable;
        invalidate();
    }

    public void setMarkerOffsetVertical(int offset) {
        if (markerOffsetY == offset) return;
        markerOffsetY = offset;
        invalidate();
    }

    public void setMarkerOffsetHorizontal(int offset) {
        if (markerOffsetX == offset) return;
        markerOffsetX = offset;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the marker sits on top.
        super.dispatchDraw(canvas);
        if (expandingEnabled && !centerMarkerHidden && !centerMarkerDisabled) {
            // The selected drawable is used when collapsedState is not 1 and no drag is running;
            // otherwise the normal one.
            Drawable drawable = mapPanController.collapsedState != 1 && !dragging ?
                    selectedMarker :
                    normalMarker;
            int halfInstrinsicWidth = drawable.getIntrinsicWidth() / 2;
            int halfInstrinsicHeight = drawable.getIntrinsicHeight() / 2;
            int halfViewWidth = canvas.getWidth() / 2;
            int halfViewHeight = canvas.getHeight() / 2;
            // Example: canvas 400x600, drawable 40x60, no offsets: bounds (180, 270, 220, 330),
            // centered on the canvas.
            drawable.setBounds(
                    halfViewWidth - halfInstrinsicWidth + markerOffsetX,
                    halfViewHeight - halfInstrinsicHeight + markerOffsetY,
                    halfViewWidth + halfInstrinsicWidth + markerOffsetX,
                    halfViewHeight + halfInstrinsicHeight + markerOffsetY);
            drawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (expandingEnabled) {
            mapPanController.onTouch(this, ev);
            // Returning false lets the children still receive every event while the controller
            // sees it too.
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void onDrag(int state, float deltaX, float deltaY) {
        // Only state 1 sets dragging and shows the marker; finishDrag is what clears the flag
        // again.
        if (state == 1) {
            dragging = true;
            setHideCenterMarker(false);
            invalidate();
        }
    }

    @Override
    public void onExpandStateChanged(int newState) {
        if (newState == 1) {
            centerMarkerHidden = false;
        }
        // postInvalidate also works when the callback runs off the UI thread.
        postInvalidate();
    }

    public void finishDrag() {
        MapTouchListener controller = mapPanController;
        // Ends any previous collapse animator before replacing it, then plays one new animator
        // from each release target together, using the controller's interpolator.
        if (controller.animating) {
            controller.animating = false;
            AnimatorSet animatorSet = controller.collapseAnimator;
            if (animatorSet != null) {
                animatorSet.end();
            }
            // play the animators of all animated items together
            controller.collapseAnimator = new AnimatorSet();
            HashSet<Animator> animators = new HashSet<>(controller.releaseTargets.size());
            for (AnimatorProvider item : controller.releaseTargets) {
                animators.add(item.createAnimator());
            }
            controller.collapseAnimator.playTogether(animators);
            controller.collapseAnimator.setInterpolator(controller.createInterpolator(true));
            controller.collapseAnimator.start();
        }
        // Cleared even when no animation was running, so the marker switches back on the next
        // draw.
        dragging = false;
        invalidate();
    }
}
