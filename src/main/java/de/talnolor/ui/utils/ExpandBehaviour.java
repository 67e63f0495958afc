/*
 * Moves the current index of a CoordinatorLayout child that implements ExpandStateCallback between
 * its min and max values as nested scrolling happens. A positive dy is partly consumed in the
 * pre-scroll step, lowering the index before the scrolling view sees it. A negative dy left
 * unconsumed by the scrolling view raises the index again. When scrolling stops between the
 * limits, lastDy decides whether onShow or onHide is called. Dependent views are notified after
 * each index change.
 */
package de.talnolor.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.misc.ExpandStateCallback;

/**
 * Scroll behaviour to be used for ExpandableHeaderViews (inside a CoordinatorLayout);
 */
public class ExpandBehaviour extends CoordinatorLayout.Behavior
{

   /**
    * dy of the last pre-scroll, stored only for ExpandStateCallback children; onStopNestedScroll
    * reads its sign.
    */
   public int lastDy;

   public ExpandBehaviour()
   {
      super();
   }

   public ExpandBehaviour(Context context, AttributeSet attributeSet)
   {
      super(context, attributeSet);
   }

   @Override
   public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                    View child,
                    View directTargetChild,
                    View target,
                    int axes,
                    int type)
   {
      // Every nested scroll is accepted on any axis; the other callbacks filter by child type.
      return true;
   }

   @Override
   public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                 View child,
                 View target,
                 int dx,
                 int dy,
                 int[] consumed,
                 int type)
   {
      if (!(child instanceof ExpandStateCallback))
      {
         return;
      }

      lastDy = dy;

      ExpandStateCallback expandableHeaderView = (ExpandStateCallback) child;

      if (dy > 0 && expandableHeaderView.getCurrentIndex() > expandableHeaderView.getMinValue())
      {
         int previousIndex = expandableHeaderView.getCurrentIndex();

         int distanceToMin = expandableHeaderView.getCurrentIndex() - expandableHeaderView.getMinValue();
         // move at most 20% of the distance to the minimum
         int scrollDownDistance = (int) Math.min(distanceToMin * 0.2f, dy);

         // E.g. index 100, min 0, dy 30: min(20, 30) gives 20, so the index becomes 80. Once the
         // distance drops below 5, the fraction truncates to 0 and this step no longer moves the
         // index.
         expandableHeaderView.setCurrentIndex(expandableHeaderView.getCurrentIndex() - scrollDownDistance);
         coordinatorLayout.dispatchDependentViewsChanged(child);

         // Consumed is taken from the index before and after setCurrentIndex, not from
         // scrollDownDistance.
         int consumedDy = previousIndex - expandableHeaderView.getCurrentIndex();
         consumed[1] = consumedDy;
      }
   }

   @Override
   public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                 View child,
                 View target,
                 int dxConsumed,
                 int dyConsumed,
                 int dxUnconsumed,
                 int dyUnconsumed,
                 int type)
   {
      if (!(child instanceof ExpandStateCallback))
      {
         return;
      }

      ExpandStateCallback expandableHeaderView = (ExpandStateCallback) child;

      // The rise is capped at the gap to the max value. E.g. index 80, max 100 and dyUnconsumed
      // -50 give 20, reaching max.
      if (dyUnconsumed < 0 && expandableHeaderView.getCurrentIndex() < expandableHeaderView.getMaxValue())
      {
         int scrollUpDistance = Math.min(expandableHeaderView.getMaxValue() - expandableHeaderView.getCurrentIndex(), -dyUnconsumed);
         expandableHeaderView.setCurrentIndex(expandableHeaderView.getCurrentIndex() + scrollUpDistance);
         coordinatorLayout.dispatchDependentViewsChanged(child);
      }
   }

   @Override
   public void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
                 View child,
                 View target,
                 int type)
   {
      if (!(child instanceof ExpandStateCallback))
      {
         return;
      }

      ExpandStateCallback expandableHeaderView = (ExpandStateCallback) child;

      // At either limit nothing is called. In between, a positive lastDy calls onShow, and zero or
      // negative calls onHide.
      if (expandableHeaderView.getCurrentIndex() > expandableHeaderView.getMinValue()
            && expandableHeaderView.getCurrentIndex() < expandableHeaderView.getMaxValue())
      {
         if (lastDy > 0)
         {
            expandableHeaderView.onShow();
         }
         else
         {
            expandableHeaderView.onHide();
         }
      }
   }
}
