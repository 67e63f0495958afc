/*
 * Turns touches on the map into press and release steps and runs expand, collapse and press
 * animations built from registered AnimatorProvider sets. A down event outside the left margin
 * enables map settings while collapsed and may clear the map selection and camera state. It also
 * plays the press animation once per gesture and reports a pressed step to the drag listeners. Up
 * or cancel reports a release with the movement since the saved down event. mapViewModel must be
 * assigned before the first down event.
 */
package app.ui.picker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import animation.AnimatorProvider;
import app.config.BaseConfig;
import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;

import java.util.HashSet;
import java.util.Set;

/**
 * Listen to touch events on the map and handle expand and collapse behavior.
 *
 */
public class MapTouchListener implements View.OnTouchListener {

    private static final int STATE_COLLAPSED = 1;
    private static final int EVENT_COLLAPSED = 1;
    private static final int EVENT_RELEASED = 2;

    /**
     * Width in pixels of the left strip whose down events are reported as unhandled.
     */
    public final int leftMargin;
    public MapViewModel mapViewModel;

    /**
     * setState stores this value and notifies the expand listeners but runs no animation.
     */
    public int collapsedState = STATE_COLLAPSED;
    /**
     * 1 while a press is in progress and 2 after release; a new listener starts released.
     */
    public int dragState = EVENT_RELEASED;

    public boolean animating = false;

    public final Set<ExpandStateListener> expandListeners = new HashSet<>();
    public final Set<DragListener> dragListeners = new HashSet<>();
    public AnimatorSet expandAnimator;
    public AnimatorSet collapseAnimator;

    public MotionEvent lastTouchEvent;
    public final Set<AnimatorProvider> collapseTargets = new HashSet<>();
    public final Set<AnimatorProvider> expandTargets = new HashSet<>();
    public final Set<AnimatorProvider> pressTargets = new HashSet<>();
    public final Set<AnimatorProvider> releaseTargets = new HashSet<>();

    /**
     * Create with resource for distance to flush left in px.
     *
     * @param context current ui packageContext
     */
    public MapTouchListener(Context context) {
        leftMargin = context.getResources().getDimensionPixelSize(R.dimen.haf_request_map_maximize_margin_left);
    }

    public final void setState(int to) {
        collapsedState = to;
        for (ExpandStateListener listener : expandListeners) {
            listener.onExpandStateChanged(collapsedState);
        }
    }

    /**
     * Expanding eases in with LinearOutSlowIn, while collapsing and the press animation use
     * FastOutSlowIn.
     */
    public final TimeInterpolator createInterpolator(boolean expanding) {
        if (expanding) {
            return new androidx.interpolator.view.animation.LinearOutSlowInInterpolator();
        } else {
            return new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
        }
    }

    public final void expand(boolean animate) {
        // Ending the previous set jumps its animations to their end values, so the new set starts
        // from there.
        if (expandAnimator != null) {
            expandAnimator.end();
        }

        expandAnimator = new AnimatorSet();
        Set<Animator> animators = new HashSet<>(expandTargets.size());
        for (AnimatorProvider target : expandTargets) {
            animators.add(target.createAnimator());
        }
        expandAnimator.playTogether(animators);
        expandAnimator.setInterpolator(createInterpolator(true));
        if (!animate) {
            // A one-millisecond duration makes the change look instant while it still goes through
            // the animators.
            expandAnimator.setDuration(1);
        }
        expandAnimator.start();
    }

    public final void collapse(boolean animate) {
        if (expandAnimator != null) {
            expandAnimator.end();
        }

        expandAnimator = new AnimatorSet();
        Set<Animator> animators = new HashSet<>(collapseTargets.size());
        for (AnimatorProvider target : collapseTargets) {
            animators.add(target.createAnimator());
        }
        expandAnimator.playTogether(animators);
        expandAnimator.setInterpolator(createInterpolator(false));
        if (!animate) {
            expandAnimator.setDuration(1);
        }
        expandAnimator.start();
    }

    /**
     * Cancels the running expand or collapse animation and the press animation, leaving their
     * items where they are.
     */
    public final void cancelAnimations() {
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ignore touches that start on the left edge of the map
        boolean consumed = event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < leftMargin;
        // Returning false reports the event as unhandled, so nothing below runs for it.
        if (consumed) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release is reported only after a press; dx and dy are measured from the saved
                // down event, so a down at x 100 and an up at x 160 give dx 60, and both are 0
                // when no down event was saved.
                if (dragState != EVENT_RELEASED) {
                    float dx = lastTouchEvent != null ? event.getX() - lastTouchEvent.getX() : 0;
                    float dy = lastTouchEvent != null ? event.getY() - lastTouchEvent.getY() : 0;
                    for (DragListener listener : dragListeners) {
                        listener.onDrag(EVENT_RELEASED, dx, dy);
                    }
                }

                lastTouchEvent = null;
                dragState = EVENT_RELEASED;
                return true;

            case MotionEvent.ACTION_DOWN:
                // Map settings are enabled on press only while collapsed.
                if (collapsedState == STATE_COLLAPSED) {
                    mapViewModel.setSettingsEnabled(true);
                }
                if(BaseConfig.instance.getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true)) {
                    mapViewModel.select(null);
                    mapViewModel.clearCameraState();
                }

                // Skips the press animation and the pressed callback when a press is already in
                // progress, such as a second down event without an up in between.
                if (dragState != EVENT_COLLAPSED) {
                    animating = true;
                    if (collapseAnimator != null) {
                        // Ends a press animation that is still running, so the new one starts from
                        // its end values.
                        collapseAnimator.end();
                    }

                    collapseAnimator = new AnimatorSet();
                    Set<Animator> animators = new HashSet<>(pressTargets.size());
                    for (AnimatorProvider provider : pressTargets) {
                        animators.add(provider.createAnimator());
                    }

                    collapseAnimator.playTogether(animators);
                    collapseAnimator.setInterpolator(createInterpolator(false));
                    collapseAnimator.start();

                    for (DragListener listener : dragListeners) {
                        listener.onDrag(EVENT_COLLAPSED, 0f, 0f);
                    }
                }

                // Copies the event because the framework may recycle the instance passed in; the
                // copy is the reference point for the release deltas.
                lastTouchEvent = MotionEvent.obtain(event);
                dragState = EVENT_COLLAPSED;
                return true;

            // Move events and all other actions are left unhandled.
            default:
                return false;
        }
    }

    public interface DragListener {
        void onDrag(int event, float dx, float dy);
    }

    public interface ExpandStateListener {
        void onExpandStateChanged(int currentState);
    }
}
