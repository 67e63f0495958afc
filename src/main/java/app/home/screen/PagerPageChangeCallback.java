/*
 * Page-change callback for the pager home module that tracks a press each time a page becomes
 * selected.
 */
package app.home.screen;

import androidx.viewpager2.widget.ViewPager2;

import de.talnolor.home.view.HomeModulePagerView;

public class PagerPageChangeCallback extends ViewPager2.OnPageChangeCallback {

    public final HomeModulePagerView view;

    public PagerPageChangeCallback(HomeModulePagerView v) {
        view = v;
    }

    @Override
    public void onPageSelected(int i) {
        view.trackPressed();
    }
}
