package app.velnono;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

public class OnboardingPagerAdapter extends PagerAdapter {
    public final List<OnboardingPage> pages;

    public OnboardingPagerAdapter(List<OnboardingPage> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view also serves as the page key. isViewFromObject compares it by identity, and
        // destroyItem casts the key back to a View.
        View pageView = pages.get(position).createView(container);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View pageView, Object object) {
        return object == pageView;
    }
}
