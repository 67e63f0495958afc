/*
 * Abstract base for home modules that show tabs. It inflates the tab layout, and bind stores the
 * fragment manager and then builds the tab host. setupTabHost creates a TabbedViewPagerHelper from
 * tabHostConfig but wires the pager only when both the fragment manager and the tab list are set,
 * so subclasses must assign tabs before bind.
 */
package de.talnolor.home.view;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.ui.view.TabbedViewPagerHelper;

import java.util.List;

import app.config.AppEnvironment;

import app.ui.picker.LocationTarget;

import app.home.screen.ViewLifecycleBinder;

import app.home2.HomeScreenFragment;

public abstract class HomeModuleTabsView extends HomeModuleView implements ViewLifecycleBinder {

    /**
     * The constant names serve as tab tags in subclasses.
     */
    enum TABS {
        TAB_0,
        TAB_1,
        TAB_2,
        TAB_3
    }

    /**
     * Must be assigned before bind; while it is null the tab host is not set up.
     */
    public List<LocationTarget> tabs;
    public HomeScreenFragment tabHostConfig;
    public FragmentManager fragmentManager;
    public AppEnvironment fragment;

    public HomeModuleTabsView(Context context) {
        super(context);
        inflateLayout(R.layout.haf_view_home_module_tabs);
    }

    @Override
    public void bind(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        this.fragmentManager = fragmentManager;
        setupTabHost();
    }

    public void setupTabHost() {
        // A helper is created on every call, even when the check below skips its setup.
        TabbedViewPagerHelper tabHelper = new TabbedViewPagerHelper(tabHostConfig, TabbedViewPagerHelper.Style.TEXT);
        if (fragmentManager != null && tabs != null) {
            tabHelper.userInputEnabled = true;
            tabHelper.setup(rootView, de.talnolor.common.R.id.home_module_tabs_pager, tabs);
        }
    }
}
