/*
 * Drives a sliding panel from touches and nested scrolls by keeping its position as a fractional
 * offset from 0 to 1 and turning that offset into view positions. handleTouch starts a drag once
 * vertical movement exceeds the touch slop and feeds finger deltas through dragBy into
 * applyOffset. On release it measures the velocity and picks a snap target of 0, the layout's
 * anchor point or 1, animated by createSettleAnimator. applyOffset moves the slideable view,
 * notifies the layout and its slide listeners, resizes the main view and repositions the secondary
 * view. Every use of callback casts it to SlidingUpPanelLayout.PanelDragCallback, so the callback
 * passed in must be of that type.
 */
package de.talnolor.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;

public class DragHelper {

  /**
   * Scaled to the device by ViewConfiguration; vertical movement must exceed it before a drag
   * begins.
   */
  public final int touchSlop;
  /**
   * Set on each release after a drag; null when the panel was already at its snap target.
   */
  public ValueAnimator animator;
  public final Interpolator interpolator;
  /**
   * Current panel position; dragBy keeps it within 0..1, animators start from it and applyOffset
   * overwrites it.
   */
  public float dragOffset = 0;

  public boolean enabled = true;
  public final DragCallback callback;

  public static interface DragCallback {
  }

  public static class QuinticInterpolator implements Interpolator {
    public QuinticInterpolator() {}
    /**
     * Maps t to (t-1)^5 + 1, which starts fast and eases into the end: t = 0.5 gives 0.96875,
     * while 0 and 1 map to themselves.
     */
    public float getInterpolation(float t) {
      t -= 1.0f;
      return t * t * t * t * t + 1;
    }
  }

  public DragHelper(Context context, DragCallback callback, Interpolator interpolator) {
    this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    this.callback = callback;
    // A null interpolator falls back to the quintic curve.
    this.interpolator = interpolator == null  ? new QuinticInterpolator() : interpolator;
  }

  /**
   * Builds, but does not start, an animator from the current offset to the target that applies
   * each frame's value through applyOffset.
   */
  public final ValueAnimator createSettleAnimator(float targetOffset) {
    ValueAnimator settleAnimator = ValueAnimator.ofFloat(dragOffset, targetOffset);
    settleAnimator.setInterpolator(interpolator);
    settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
          applyOffset((Float) animation.getAnimatedValue());
      }
    });
    settleAnimator.addListener(new AnimatorListenerAdapter() {
      // Android calls onAnimationEnd after onAnimationCancel too, so this per-animator flag keeps
      // a cancelled settle from reporting onSettled.
      boolean cancelled = false;
      @Override
      public void onAnimationCancel(Animator animator) {
        cancelled = true;
      }
      @Override
      public void onAnimationEnd(Animator animator) {
        if(!cancelled) {
        	((SlidingUpPanelLayout.PanelDragCallback) callback).onSettled(dragOffset);
        }
      }
    });
    return settleAnimator;
  }
  
  public final ValueAnimator createSnapAnimator(float velocity) {
    SlidingUpPanelLayout.PanelDragCallback dragCallback = (SlidingUpPanelLayout.PanelDragCallback) callback;
    // A negative velocity means upward finger movement; only velocities the callback rates as a
    // fling count as a directional move.
    boolean movingUp = velocity < 0f && dragCallback.isFling(velocity);
    boolean movingDown = velocity > 0f && dragCallback.isFling(velocity);

    float targetOffset;
    if(movingUp) {
      // An upward fling moves one stop higher: from above the anchor to 1, otherwise to the
      // anchor, so offset 0.3 with anchor 0.5 snaps to 0.5.
      targetOffset = dragOffset > dragCallback.layout.anchorPoint ? 1.0f : dragCallback.layout.anchorPoint;
    } else if(movingDown) {
      targetOffset = dragOffset < dragCallback.layout.anchorPoint ? 0.0f : dragCallback.layout.anchorPoint;
    } else {
      // Without a fling, picks 0 when the offset is closer to 0 than to the anchor, otherwise
      // whichever of the anchor and 1 is closer. With anchor 0.5: offset 0.2 is 0.2 from 0 and 0.3
      // from the anchor, giving 0; offset 0.4 is 0.1 from the anchor and 0.6 from 1, giving the
      // anchor; offset 0.9 gives 0.4 against 0.1, so 1.
      float halfwayPoint, rangeBelow, rangeAboveHalf;
      halfwayPoint = dragCallback.layout.anchorPoint;
      rangeBelow = Math.abs(dragOffset - halfwayPoint);
      rangeAboveHalf = 1.0f - dragOffset;
      targetOffset = dragOffset < rangeBelow ? 0.0f : rangeBelow < rangeAboveHalf ? halfwayPoint : 1.0f;
    }
    
    // When already at the target no animator is built; onSettled fires at once, and the null
    // return tells handleTouch to skip start().
    if(dragOffset == targetOffset) {
    	dragCallback.onSettled(dragOffset);
    	return null;
    } else {
      return createSettleAnimator(targetOffset);
    }
  }

  /**
   * Stores the offset without clamping; dragBy clamps its values before calling this.
   */
  public void applyOffset(float offset) {
    this.dragOffset = offset;
    SlidingUpPanelLayout.PanelDragCallback dragCallback = (SlidingUpPanelLayout.PanelDragCallback) callback;
    int topPos = dragCallback.layout.computePanelTopPosition(offset);
    // offsetTopAndBottom shifts by a delta, so passing the difference to the current top moves the
    // view to the computed position without a layout pass.
    dragCallback.layout.slideableView.offsetTopAndBottom(topPos - dragCallback.layout.slideableView.getTop());

    SlidingUpPanelLayout layout = dragCallback.layout;
    // Read after the move, so the resizing below uses the new top.
    int top = layout.slideableView.getTop();
    layout.onPanelDragged();
    View slideableView = layout.slideableView;
    // Holding the list's lock while iterating keeps additions or removals synchronized on the same
    // list from interleaving with the notifications.
    synchronized (layout.panelSlideListeners) {
      for (SlidingUpPanelLayout.PanelSlideListener listener : layout.panelSlideListeners) {
        listener.onPanelSlide(slideableView, offset);
      }
    }

    // Resize the main view to the space above the panel while the panel is collapsed
    ViewGroup.MarginLayoutParams layoutParams = (SlidingUpPanelLayout.LayoutParams) layout.mainView.getLayoutParams();
    // Height the main view has when it fills all the space above the collapsed panel.
    int fullHeight = layout.getHeight() - layout.getPaddingBottom() - layout.getPaddingTop()
        - layout.panelHeight - layout.getReservedHeight();
    // When collapsed and not overlaying, the main view is sized to end where the panel starts, and
    // a height equal to the full space is stored as MATCH_PARENT instead; at other offsets the
    // height goes back to MATCH_PARENT, with a layout request only if it was not already.
    if (offset <= 0.0f && !layout.overlayContent) {
      layoutParams.height = top - layout.getPaddingBottom();
      if (layoutParams.height == fullHeight) {
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      }
      layout.mainView.requestLayout();
    } else if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && !layout.overlayContent) {
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      layout.mainView.requestLayout();
    }

    if (layout.secondaryView != null) {
      // The secondary view's position comes from its own helper's offset and is recomputed on
      // every call, so it is placed again whenever this panel moves.
      int secondaryTop = layout.computeSecondaryTop(layout.secondaryDragHelper.dragOffset);
      View secondaryView = layout.secondaryView;
      secondaryView.offsetTopAndBottom(secondaryTop - secondaryView.getTop());
    }
    // Requests a redraw at the new positions.
    dragCallback.layout.invalidate();
  }

  /*
   * The following code deal with dragging and the sort like:
   */

  // Pixels consumed through consumeScroll().
  public int accumulatedScroll;

  public int activePointerId = MotionEvent.INVALID_POINTER_ID;

  public PointF initialTouch = new PointF();
  public PointF lastTouch = new PointF();
  public VelocityTracker velocityTracker = null;
  public long lastEventTime;
  public int maxScrollDistance;

  public boolean dragging = false;


  // Drags the panel by the scroll distance and reports the pixels it moved as consumed.
  public final void consumeScroll(int dy, int[] consumed) {
    // With slideRange 500, dy 10 calls dragBy(-10) and raises the offset by 0.02; if the view's
    // top then moves by -10, moved is -10 and 10 is added to consumed[1] and accumulatedScroll. At
    // a clamped end moved is 0, so nothing is added.
    int moved = dragBy(-dy);
    consumed[1] += -moved;
    accumulatedScroll += -moved;
  }


  /**
   * Converts a pixel delta into an offset change over slideRange, so a positive dy lowers the
   * offset, then clamps to 0..1 and returns how far the view's top actually moved, which is less
   * than dy near the ends. A slideRange of 0 gives no change instead of a division by zero.
   */
  public final int dragBy(float dy) {
    int hDrag = ((SlidingUpPanelLayout.PanelDragCallback) callback).layout.slideRange;
    float deltaOffset = hDrag > 0 ? -dy / hDrag : 0;
    float targetOffset = dragOffset + deltaOffset;
    float offset = MathUtils.clamp(targetOffset, 0, 1.0f);
        
  		int prevTop = ((SlidingUpPanelLayout.PanelDragCallback) callback).layout.slideableView.getTop();
      applyOffset(offset);
      int nextTop = ((SlidingUpPanelLayout.PanelDragCallback) callback).layout.slideableView.getTop();
      return nextTop - prevTop;
  }

  /**
   * Forgets the active pointer and recycles the velocity tracker; the dragging flag is left as it
   * is.
   */
  public final void resetTouch() {
  		activePointerId = MotionEvent.INVALID_POINTER_ID;

      if(velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
      }
  }

  public final boolean handleTouch(MotionEvent event) {
      int actionMasked = event.getActionMasked();

      switch(actionMasked) {

          case MotionEvent.ACTION_DOWN: {
              // The hit tests below use raw screen coordinates; without a match no pointer is
              // recorded, so the later events of this gesture return early. The down event itself
              // is never claimed.
              float rawX = event.getRawX();
              float rawY = event.getRawY();
              SlidingUpPanelLayout.PanelDragCallback dragCallback = (SlidingUpPanelLayout.PanelDragCallback) callback;
        		int[] nestedOffsets = new int[2];

              // Touches on the secondary view never start a drag
              View secondaryView = dragCallback.layout.secondaryView;
          	if(!(secondaryView != null && dragCallback.isViewUnder(secondaryView, rawX, rawY, nestedOffsets))
                      && dragCallback.isViewUnder(dragCallback.layout.dragView, rawX, rawY, nestedOffsets)) {
              activePointerId = event.getPointerId(0);
              initialTouch.set(event.getX(), event.getY());
              velocityTracker = VelocityTracker.obtain();
              velocityTracker.addMovement(event);
          	}
              break;
          }

          // Extra fingers are ignored; the first pointer keeps control.
          case MotionEvent.ACTION_POINTER_DOWN: {
          	break;
          }

          case MotionEvent.ACTION_MOVE: {
              if(activePointerId == MotionEvent.INVALID_POINTER_ID) {
              	return false;
              }
              velocityTracker.addMovement(event);

              int pointerIndex = event.findPointerIndex(activePointerId);
              // Moves by the change since the previous event, not since the touch-down, then
              // stores the position for the next delta.
              if(dragging) {
                  dragBy(event.getY(pointerIndex) - lastTouch.y);
                  lastTouch.set(event.getX(pointerIndex), event.getY(pointerIndex));
                  return true;
              }

              // Not dragging yet: start once the movement exceeds the touch slop.
              float dy = event.getY(pointerIndex) - initialTouch.y;
              if(Math.abs(dy) > touchSlop) {
                  dragging = true;

                  ((SlidingUpPanelLayout.PanelDragCallback) callback).onDragStarted();
                  // lastTouch starts here rather than at the touch-down, so the slop distance
                  // already travelled is not applied to the panel.
                  lastTouch.set(event.getX(pointerIndex), event.getY(pointerIndex));
                  return true;
              }
              break;
          }

          case MotionEvent.ACTION_POINTER_UP:
          	// Lifting a secondary finger is ignored; lifting the active one falls through and ends
          	// the gesture like ACTION_UP.
          	if(event.getPointerId(event.getActionIndex()) != activePointerId) {
          		break;
          	}
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL: {
              if(activePointerId == MotionEvent.INVALID_POINTER_ID) {
              	return false;
              }
              boolean r = dragging;
              if(dragging) {
                  // Velocity in pixels per second for the active pointer; its sign and the
                  // callback's fling test choose the snap target.
                  velocityTracker.computeCurrentVelocity(1000 /*px/s */);
                  float velocity = velocityTracker.getYVelocity(activePointerId);
                  animator = createSnapAnimator(velocity);
                  if(animator != null) {
                  	animator.start();
                  }
                  dragging = false;
              }
              resetTouch();
              // True only when a drag was in progress, so plain taps are not consumed.
              return r;
          }
      }
      return false;
  }

}
