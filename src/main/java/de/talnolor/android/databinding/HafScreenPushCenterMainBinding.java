/*
 * Gives typed access to the tab strip and the ViewPager2 of the push center layout. The layout has
 * no data variables, so the binding carries no state beyond these two views. The inflate and bind
 * methods without a component pass the default component to their deprecated twins, which hand the
 * layout id to the data binding library to build and fill the concrete subclass. Nothing here
 * links the tabs to the pager, so a caller has to connect them.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Base binding for haf_screen_push_center_main: the tabs of the push center and their pager.
 *
 * Arguments are passed by position, in alphabetical field order.
 */
public abstract class HafScreenPushCenterMainBinding extends ViewDataBinding {

    public final ViewPager2 tabHostViewPushCenter;
    public final TabLayout tabs;

    /**
     * Slot order matters: the pager comes first and the tab layout second, and the subclass casts
     * its found views in that order.
     */
    protected HafScreenPushCenterMainBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewPager2 tabHostViewPushCenter, TabLayout tabs) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabHostViewPushCenter = tabHostViewPushCenter;
        this.tabs = tabs;
    }

    public static HafScreenPushCenterMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenPushCenterMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafScreenPushCenterMainBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_push_center_main, root, attachToRoot, component);
    }
    public static HafScreenPushCenterMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenPushCenterMainBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafScreenPushCenterMainBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_push_center_main, null, false, component);
    }
    public static HafScreenPushCenterMainBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenPushCenterMainBinding bind(View view, Object component) {
        return (HafScreenPushCenterMainBinding)bind(component, view, de.talnolor.android.R.layout.haf_screen_push_center_main);
    }
}
