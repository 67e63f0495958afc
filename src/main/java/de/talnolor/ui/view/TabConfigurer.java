/*
 * Fills in each tab as the TabLayoutMediator builds it, reading the LocationTarget at the same
 * position in the shared tab list. The helper's tab style decides which parts are set: ICON gets
 * no text, TEXT gets no icon, and every other style gets both.
 */
package de.talnolor.ui.view;

import android.widget.HorizontalScrollView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.ui.picker.LocationTarget;

import java.util.List;

/**
 * Sets each tab's label and icon from its LocationTarget when the mediator builds the tabs.
 */
public final class TabConfigurer implements TabLayoutMediator.TabConfigurationStrategy {
    public final TabbedViewPagerHelper helper;
    public final List tabs;

    public TabConfigurer(ViewPager2 pager, TabbedViewPagerHelper helper, List tabs) {
        this.helper = helper;
        this.tabs = tabs;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        if (this.helper.tabStyle != TabbedViewPagerHelper.Style.ICON) {
            tab.setText(((LocationTarget) this.tabs.get(position)).index);
        }
        // The flags value serves as a drawable resource id, and zero means the tab has no icon.
        Number tint = ((LocationTarget) this.tabs.get(position)).flags;
        Number num = null;
        if (tint.intValue() != 0 && helper.tabStyle != TabbedViewPagerHelper.Style.TEXT) {
            num = tint;
        }
        if (num != null) {
            int intValue = num.intValue();
            // The tab's parent is its TabLayout, whose context is needed to resolve the drawable;
            // a tab not yet attached has none, so this throws.
            HorizontalScrollView parent = tab.parent;
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            } else {
                tab.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(parent.getContext(), intValue));
            }
        }
    }
}
