/*
 * Keeps the log details ViewPager on the page that matches the selected tab. Unselecting or
 * reselecting a tab does nothing.
 */
package app.debug.log;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.talnolor.app.debug.LogDetailsActivity;

public final class LogTabListener implements TabLayout.OnTabSelectedListener {

    public final LogDetailsActivity activity;

    @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
    public void onTabSelected(TabLayout.Tab tab) {
        // getPosition returns an int that is boxed here, so this is only a null check on the tab.
        if ((tab != null ? tab.getPosition() : null) != null) {
            ViewPager pager = this.activity.getPager();
            // With no pager available yet, the selection is dropped and the pages do not move.
            if (pager != null) {
                pager.setCurrentItem(tab.getPosition());
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public LogTabListener(LogDetailsActivity activity) {
        this.activity = activity;
    }
}
