/*
 * Reserves space above RecyclerView items and paints a divider drawable into it. getItemOffsets
 * adds dividerHeight as the top inset for each item that shouldDrawDivider accepts, and onDraw
 * paints the drawable across the padded width in that gap. Both consult the same hook, which
 * subclasses override to skip positions.
 */
package app.ui.misc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;

/**
 * Draws a divider above the items of a RecyclerView.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    public static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};

    public Drawable divider;

    public int dividerHeight;

    /**
     * Uses the light divider color, but takes the height from the theme's listDivider drawable;
     * when the theme has none, dividerHeight stays 0 and no gap appears.
     */
    public ListDividerDecoration(Context context) {
        this.divider = new ColorDrawable(context.getColor(R.color.haf_divider_light));

        TypedArray a = context.obtainStyledAttributes(DIVIDER_ATTRS);
        Drawable drawable = a.getDrawable(0);
        // Recycled straight after reading, because TypedArray instances are pooled.
        a.recycle();

        if (drawable != null) {
            dividerHeight = drawable.getIntrinsicHeight();
        }
    }

    public ListDividerDecoration(Context context, int resId) {
        // A null drawable leaves dividerHeight at 0, and both getItemOffsets and onDraw then add
        // nothing.
        this.divider = context.getDrawable(resId);

        if (divider != null) {
            dividerHeight = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) view.getLayoutParams();
        params.getAbsoluteAdapterPosition();

        // Zeroed first so that items the hook rejects get no inset at all.
        outRect.set(0, 0, 0, 0);

        if (divider == null) {
            return;
        }

        if (shouldDrawDivider(parent.getChildAdapterPosition(view))) {
            outRect.top = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent,
                       RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Dividers span the parent's width minus its horizontal padding; for example, width 1080
        // with 16px padding on each side draws from 16 to 1064.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (divider == null) {
                break;
            }

            final View child = parent.getChildAt(i);

            if (shouldDrawDivider(parent.getChildAdapterPosition(child))) {
                RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider is drawn from the child's top edge, including its top margin,
                // up by dividerHeight.
                int bottom = child.getTop() - params.topMargin;
                // Example: a child top of 200, a top margin of 8 and a height of 2 give bounds
                // from 190 to 192.
                int top = bottom - dividerHeight;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * @param position the position of the view in the RecyclerView
     * @return true if the divider should be drawn for this view
     */
    public boolean shouldDrawDivider(int position) {
        // The default draws a divider above every item, the first one included.
        return true;
    }
}
