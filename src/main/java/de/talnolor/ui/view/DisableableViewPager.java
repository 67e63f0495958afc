/*
 * A ViewPager whose swiping and page changes can be switched off, while the IgnoreDisabled setters
 * still change pages.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DisableableViewPager extends ViewPager {
    public boolean pagingEnabled = true;

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, it never intercepts, so children keep receiving touches.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, it reports every touch as handled without swiping, so the touch is not
        // passed on to parents.
        return !pagingEnabled || super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Silently ignored while paging is disabled.
        if (pagingEnabled) {
            super.setCurrentItem(item);
        }
    }

    public void setCurrentItemIgnoreDisabled(int item) {
        super.setCurrentItem(item);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (pagingEnabled) {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    public void setCurrentItemIgnoreDisabled(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
