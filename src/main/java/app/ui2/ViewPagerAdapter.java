package app.ui2;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.ui.view.DynamicHeightViewPager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Passes the primary page's view to a DynamicHeightViewPager container each time the pager sets
 * it; any other container type throws IllegalArgumentException.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Page objects must be non-null and must be the page views themselves, since they are cast
        // to View.
        Intrinsics.checkNotNullParameter(object, "item");
        if (container instanceof DynamicHeightViewPager) {
            DynamicHeightViewPager pager = (DynamicHeightViewPager) container;
            pager.setCurrentView((View) object);
        } else {
            throw new IllegalArgumentException("ViewPager must be an instance of " + DynamicHeightViewPager.class.getName());
        }
    }
}
