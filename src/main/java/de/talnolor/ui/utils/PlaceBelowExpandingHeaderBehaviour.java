/*
 * Keeps a CoordinatorLayout child placed below the ExpandableHeaderViews it depends on. Headers
 * found by layoutDependsOn go into an identity set, so each is held once. Layout passes and header
 * changes both go through offsetBelowHeaders to move the child's top. onLayoutChild also sizes the
 * child to the parent, minus the largest min value of the visible headers.
 */
package de.talnolor.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.talnolor.ui.view.ExpandableHeaderView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class PlaceBelowExpandingHeaderBehaviour extends CoordinatorLayout.Behavior
{

   public Set<ExpandableHeaderView> expandingHeaders = Collections.newSetFromMap(new IdentityHashMap<>());

   public PlaceBelowExpandingHeaderBehaviour(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public PlaceBelowExpandingHeaderBehaviour()
   {
   }

   @Override
   public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency)
   {
      if (dependency instanceof ExpandableHeaderView)
      {
         expandingHeaders.add((ExpandableHeaderView) dependency);
         return true;
      }
      return false;
   }

   @Override
   public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency)
   {
      offsetBelowHeaders(child);
      return true;
   }

   @Override
   public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection)
   {
      int top = offsetBelowHeaders(child);

      // Height kept free for collapsed headers: the largest min value among the visible headers.
      // E.g. parent height 1000 and a header min of 120 give a child 880 high.
      int bottom = 0;
      for (ExpandableHeaderView expandableHeaderView : expandingHeaders)
      {
         if (expandableHeaderView.getVisibility() != View.GONE && expandableHeaderView.getMinValue() > bottom)
         {
            bottom = expandableHeaderView.getMinValue();
         }
      }

      // Width and height are exact, so the child's own size attributes are not consulted.
      child.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(parent.getHeight() - bottom, View.MeasureSpec.EXACTLY));
      child.layout(0, top, parent.getWidth(), top + parent.getHeight() - bottom);

      return true;
   }

   public final int offsetBelowHeaders(View child)
   {
      int top = 0;
      for (ExpandableHeaderView header : expandingHeaders)
      {
         // Only visible headers whose bottom lies below the current top are used. top becomes the
         // header's top plus translation plus current index, e.g. 0 + 0 + 200 gives 200, so index
         // changes move the child.
         if (header.getVisibility() != View.GONE && header.getBottom() > top)
         {
            top = (int) (header.getTop() + header.getTranslationY() + header.getCurrentIndex());
         }
      }

      // The child is shifted by the difference only when its top differs.
      if (child.getTop() != top)
      {
         child.offsetTopAndBottom(top - child.getTop());
      }
      return top;
   }
}
