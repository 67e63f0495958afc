package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

/**
 * A ViewPager that re-measures itself when the current view changes, wrapping that view within the
 * size given by the parent.
 */
public final class DynamicHeightViewPager extends ViewPager {
    public DynamicHeightViewPager(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures the current page within the offered size minus padding. Each dimension is then
     * limited to the page plus padding, capped at the offered size, with the mode kept; an
     * unspecified dimension takes exactly the page plus padding. Example:
     * an AT_MOST 1000 height, 20 padding and a 300-high page give 320.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View v = currentView;
        if (v != null) {
            int horizontalPadding = getPaddingStart() + getPaddingEnd();
            int verticalPadding = getPaddingBottom() + getPaddingTop();
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            v.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding, 0), widthMode),
                    MeasureSpec.makeMeasureSpec(Math.max(MeasureSpec.getSize(heightMeasureSpec) - verticalPadding, 0), heightMode));
            widthMeasureSpec = widthMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(v.getMeasuredWidth() + horizontalPadding, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.min(v.getMeasuredWidth() + horizontalPadding, MeasureSpec.getSize(widthMeasureSpec)), widthMode);
            heightMeasureSpec = heightMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(v.getMeasuredHeight() + verticalPadding, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.min(v.getMeasuredHeight() + verticalPadding, MeasureSpec.getSize(heightMeasureSpec)), heightMode);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Nullable
    public View currentView;

    /**
     * Re-layout is requested only when the view actually changes.
     */
    public final void setCurrentView(@Nullable View view) {
        if (!Objects.equals(this.currentView, view)) {
            this.currentView = view;
            this.requestLayout();
        }
    }
}
