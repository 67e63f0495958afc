/*
 * Lets a panel be dragged vertically by its translationY when a touch starts on one of its move
 * handles. On release it snaps the panel to an anchor translation chosen from position and fling
 * speed. handleTouch runs from both onInterceptTouchEvent and onTouchEvent: a down on a handle
 * starts velocity tracking, a move past 100 px starts dragging, and up or cancel calls endDrag. An
 * optional stickied view is shifted by the same amount as this layout throughout. When the snap
 * animations end, AnchorAnimatorListener updates the expand icon and passes the reached anchor to
 * a DragOrderListener.
 */
package de.talnolor.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.tracking.Webbug;

import java.util.Collections;
import java.util.List;

import app.connection.details.DragOrderListener;
import app.connection.details.MapPlannerLayoutListener;
import app.planner.ConnectionRequestActions;
import app.storage.KeyValueStorage;

public class DragableLinearLayout extends LinearLayout {

    /**
     * True once the finger has moved past the slop; touchDownY and startTranslationY are rebased
     * at that moment.
     */
    public boolean dragging;
    public float touchDownY;
    public float startTranslationY;
    /**
     * Set on a down outside every move handle and after each endDrag; while it is set, moves are
     * ignored.
     */
    public boolean touchIgnored;

    /**
     * Bounds that drag positions are clamped to, recomputed from the anchors by setAnchorPoints.
     */
    public float minAnchor = Float.MIN_VALUE;
    public float maxAnchor = Float.MAX_VALUE;
    public @NonNull
    List<View> moveHandles = Collections.emptyList();
    public @NonNull
    List<Float> anchorPoints = Collections.emptyList();
    public ImageView expandIndicator;
    public VelocityTracker velocityTracker;
    @Nullable
    public OnSnapListener snapListener;
    @Nullable
    public StickiedView stickiedView;

    public DragableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Feeds the event to the tracker in raw screen coordinates, because local coordinates shift as
     * this view's translation changes during the drag. The local location is restored afterwards
     * so normal dispatch is unaffected. Does nothing when no tracker is active.
     */
    public final void addVelocityMovement(MotionEvent motionEvent) {
        if (velocityTracker == null) {
            return;
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        motionEvent.setLocation(motionEvent.getRawX(), motionEvent.getRawY());
        velocityTracker.addMovement(motionEvent);
        motionEvent.setLocation(x, y);
    }

    /**
     * With lift false, only the drag state is reset and nothing snaps. Either way dragging ends,
     * and moves are ignored until the next down on a handle.
     */
    public void endDrag(boolean lift) {
        if (dragging) {
            float velocity = 0f;
            if (velocityTracker != null) {
                // Units of 1000 give the velocity in pixels per second, which the 1000 fling
                // threshold below is compared against.
                velocityTracker.computeCurrentVelocity(1000);
                velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
            }

            if (lift) {
                if (!anchorPoints.isEmpty()) {
                    int anchorIx = -1;
                    float nearestAnchor;
                    float currentY = getTranslationY();
                    // A fling is a vertical speed above 1000 px/s; a negative velocity means
                    // moving up, toward smaller translations.
                    boolean anchorSnap = Math.abs(velocity) > 1000;
                    boolean topAnchor = velocity < 0;

                    // Keeps the closest usable anchor, e.g. anchors 0, 400 and 800 at translation
                    // 450: a downward fling of 1500 px/s leaves only 800 usable and snaps there,
                    // whereas a slow release snaps to the nearest, 400.
                    for (int i = 0; i < anchorPoints.size(); i++) {
                        nearestAnchor = anchorPoints.get(i);
                        // on a fling, anchors against the fling direction are skipped
                        boolean anchorIsUsable = !(anchorSnap && currentY != nearestAnchor
                                && (!topAnchor || !(nearestAnchor < currentY))
                                && (topAnchor || !(nearestAnchor > currentY)));
                        anchorIsUsable = anchorIsUsable
                                && (anchorIx == -1 || Math.abs(nearestAnchor - currentY)
                                                      < Math.abs(
                                        anchorPoints.get(anchorIx) - currentY));
                        if (anchorIsUsable) {
                            anchorIx = i;
                        }

                    }
                    nearestAnchor = anchorPoints.get(anchorIx);
                    // When a stickied view exists, both animations share this listener, so it
                    // waits for two ends before acting.
                    int waitFor = stickiedView != null ? 2 : 1;
                    AnchorAnimatorListener animatorListener = new AnchorAnimatorListener(waitFor,
                                                                                         anchorIx,
                                                                                         nearestAnchor);
                    animate().setDuration(300).setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator()).translationY(nearestAnchor)
                             .setListener(animatorListener).start();
                    if (stickiedView != null) {
                        // Adds the same delta the layout is set to travel, nearestAnchor minus the
                        // layout's current translation.
                        stickiedView.view.animate().setDuration(300).setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                                         .translationY(stickiedView.view.getTranslationY() + (
                                                 nearestAnchor - getTranslationY()))
                                         .setListener(animatorListener).start();
                    }
                    // Reports the chosen anchor index as the level.
                    Webbug.trackEvent("tripplanner-mapbased-movehandle-changed",
                                      new Webbug.Parameter("level", String.valueOf(anchorIx)));
                } else {
                    // With no anchors it returns to where the drag began; after this reset the
                    // delta term is zero, so the stickied view returns to its captured offset.
                    setTranslationY(startTranslationY);
                    if (stickiedView != null) {
                        stickiedView.view.setTranslationY(
                                stickiedView.offset + (startTranslationY - getTranslationY()));
                    }
                }
            }
        }
        // Runs even when no drag was in progress, so a tap on a handle also ends with touches
        // ignored.
        dragging = false;
        touchIgnored = true;
    }

    public final boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit-tests the raw touch point against each handle's screen bounds; the strict
                // comparisons exclude the edges.
                int[] moveHandlePosition = new int[2];
                boolean touchHitsHandles = false;
                for (View moveHandle : moveHandles) {
                    moveHandle.getLocationOnScreen(moveHandlePosition);
                    int moveHandleLeft = moveHandlePosition[0];
                    int moveHandleTop = moveHandlePosition[1];
                    if (moveHandleLeft + moveHandle.getWidth() > event.getRawX()
                            && moveHandleTop + moveHandle.getHeight() > event.getRawY()
                            && moveHandleLeft < event.getRawX()
                            && moveHandleTop < event.getRawY()) {
                        touchHitsHandles = true;
                        break;
                    }
                }
                // Stores whether the touch missed every handle. Only on a hit does it start a
                // fresh tracker and record the down position and the start translations.
                if (!(touchIgnored = !touchHitsHandles)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.clear();
                    addVelocityMovement(event);

                    touchDownY = event.getRawY();
                    startTranslationY = getTranslationY();
                    if (stickiedView != null) {
                        stickiedView.offset = stickiedView.view.getTranslationY();
                    }
                }
                // Never intercepts on down, so children still receive the tap.
                return false;

            case MotionEvent.ACTION_MOVE: {
                if (touchIgnored) {
                    return false;
                }
                addVelocityMovement(event);
                if (dragging) {
                    // Position follows the finger, clamped to the anchor range, e.g. start 400
                    // with offset +500 and maxAnchor 800 gives 800.
                    float dragOffset = event.getRawY() - touchDownY;

                    float nextAnchor = Math.max(
                            Math.min(startTranslationY + dragOffset, maxAnchor), minAnchor);
                    setTranslationY(nextAnchor);
                    if (stickiedView != null) {
                        stickiedView.view.setTranslationY(
                                stickiedView.offset + (nextAnchor - startTranslationY));
                    }
                    return true;
                } else {
                    // Uses 100 px of vertical slop before a drag begins; rebasing the start here
                    // keeps the panel from jumping by that slop. Returning true takes the rest of
                    // the gesture away from the children.
                    if (Math.abs(event.getRawY() - touchDownY) > 100) {
                        dragging = true;
                        touchDownY = event.getRawY();
                        startTranslationY = getTranslationY();
                        if (stickiedView != null) {
                            stickiedView.offset = stickiedView.view.getTranslationY();
                        }
                        return true;
                    }
                }
            }
            return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a release, so the panel still snaps.
                addVelocityMovement(event);
                endDrag(true);
                return false;
        }
        return false;
    }

    public void updateExpandIcon() {
        if (expandIndicator == null) {
            return;
        }
        // The comparisons are exact: only a position exactly at an end picks the expand or
        // collapse icon, and anything between shows the move icon.
        int iconRes = getTranslationY() == minAnchor ? R.drawable.haf_ic_map_expand
                                                     : getTranslationY() == maxAnchor
                                                       ? R.drawable.haf_ic_map_collapse
                                                       : R.drawable.haf_ic_map_move;
        expandIndicator.setImageResource(iconRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * Always claims the event, so later moves of the gesture keep arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    /**
     * Keeps the list by reference and derives minAnchor and maxAnchor from it; an empty list
     * resets both bounds to their initial values.
     */
    public void setAnchorPoints(@NonNull List<Float> anchorPoints) {
        this.anchorPoints = anchorPoints;
        if (!anchorPoints.isEmpty()) {
            minAnchor = maxAnchor = anchorPoints.get(0);
            for (Float point : anchorPoints) {
                if (point < minAnchor) {
                    minAnchor = point;
                }
                if (point > maxAnchor) {
                    maxAnchor = point;
                }
            }
        } else {
            minAnchor = Float.MIN_VALUE;
            maxAnchor = Float.MAX_VALUE;
        }
    }

    public void setExpandIndicator(ImageView expandIndicator) {
        this.expandIndicator = expandIndicator;
    }

    public void setMoveHandles(@NonNull List<View> moveHandles) {
        this.moveHandles = moveHandles;
    }

    public void setOnSnapListener(@Nullable OnSnapListener listener) {
        snapListener = listener;
    }

    /**
     * Wraps the view afresh on each call, so any earlier offset is dropped; it is captured again
     * on the next down.
     */
    public void setStickiedView(View stickiedView) {
        this.stickiedView = new StickiedView(stickiedView);
    }

    /**
     * AnchorAnimatorListener casts the instance given here to DragOrderListener.
     */
    public interface OnSnapListener {}

    public static class StickiedView {
        public final View view;
        /**
         * The stickied view's translation, captured when the touch or the drag starts; moves and
         * the no-anchor reset are applied relative to it.
         */
        public float offset;

        public StickiedView(View view) {
            this.view = view;
        }
    }

    /**
     * Serves the layout's snap animation and the stickied view's snap animation; syncCount counts
     * the ends still awaited.
     */
    public class AnchorAnimatorListener extends AnimatorListenerAdapter {
        public int syncCount;
        public final int anchorIndex;
        public final float anchorValue;

        public AnchorAnimatorListener(int syncCount, int anchorIndex, float anchorValue) {
            this.syncCount = syncCount;
            this.anchorIndex = anchorIndex;
            this.anchorValue = anchorValue;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Only the last awaited end goes on.
            syncCount--;
            if (syncCount > 0) {
                return;
            }
            DragableLinearLayout.this.updateExpandIcon();
            if (snapListener != null) {
                int anchorIndex = this.anchorIndex;
                float anchorValue = this.anchorValue;
                // Reads its state straight from the listener, which must be a DragOrderListener.
                DragOrderListener dragOrderListener = (DragOrderListener) snapListener;
                MapPlannerLayoutListener host = dragOrderListener.host;
                KeyValueStorage model = dragOrderListener.model;
                View dragView = dragOrderListener.dragView;
                ViewGroup parentView = dragOrderListener.parentView;
                boolean enabled = dragOrderListener.enabled;
                String[] keys = dragOrderListener.keys;
                // Skipped when the host fragment is not added, so nothing is stored or applied
                // then.
                if (host.getFragment().isAdded()) {
                    host.getFragment().expandedTranslation = anchorValue;
                    // Persists the anchor index, as a string, under last_anchor.
                    model.putString("last_anchor", String.valueOf(anchorIndex));
                    if (dragView != null) {
                        dragView.setTranslationY(0.0F);
                    }
                    host.getFragment().onDropDownSlide(anchorValue, parentView);
                    if (enabled) {
                        ConnectionRequestActions requestActions = host.getFragment().presenter;
                        // keys is indexed by anchor index, so it needs an entry for each anchor.
                        String trigger = keys[anchorIndex];
                        requestActions.searchTrigger = MainConfig.instance.parseSearchTrigger(trigger);
                    }
                }
            }
        }
    }
}
