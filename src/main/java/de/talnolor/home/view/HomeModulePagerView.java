/*
 * Base for home modules that show a ViewPager2 with a TabLayout page indicator. Subclasses call
 * initViews first, which inflates the layout and finds both views, and then setPagerAdapter. Each
 * method does nothing when the layout lacks the pager.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.home.screen.PagerPageChangeCallback;
import app.home.screen.PagerTabConfigurator;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public abstract class HomeModulePagerView extends HomeModuleView {

	public static final int INITIAL_PAGE = 0;

	public ViewPager2 pager;
	public TabLayout tabLayout;

	public HomeModulePagerView(Context context) {
		super(context);
	}

	/**
	 * Returns to page 0 only when the flag is true.
	 */
	public void resetPage(boolean ignoreInitialPage) {
		if (pager != null && ignoreInitialPage) {
			pager.setCurrentItem(INITIAL_PAGE);
		}
	}

	public void setPagerAdapter(@SuppressWarnings("rawtypes") RecyclerView.Adapter adapter) {
		if (pager != null) {
			pager.setAdapter(adapter);
			// A new mediator is attached each time an adapter is set.
			new TabLayoutMediator(tabLayout, pager, PagerTabConfigurator.instance).attach();
		}
	}

	public void setPagerVisible(boolean visible) {
		if (pager != null) {
			pager.setVisibility(visible ? View.VISIBLE : View.GONE);
			// The indicator becomes INVISIBLE rather than GONE, so it keeps its space while the
			// pager is gone.
			tabLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void initViews(int layoutId, int pagerId, int tabLayoutId) {
		inflateLayout(layoutId);

		pager = findViewById(pagerId);
		tabLayout = findViewById(tabLayoutId);
		if (pager != null) {
			pager.registerOnPageChangeCallback(new PagerPageChangeCallback(this));
		}
	}

}
