package app.velnono;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pager.PageAdapter;

public class OnboardingPagerAdapter extends PageAdapter {
    public final List<OnboardingPage> pages;

    public OnboardingPagerAdapter(List<OnboardingPage> pages) {
        this.pages = pages;
    }

    @Override
    public void removePage(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    @Override
    public Object addPage(ViewGroup container, int position) {
        // The page view also serves as the page key. isPageView compares it by identity, and
        // removePage casts the key back to a View.
        View pageView = pages.get(position).createView(container);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isPageView(View pageView, Object object) {
        return object == pageView;
    }
}
