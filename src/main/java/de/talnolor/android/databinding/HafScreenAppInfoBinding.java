/*
 * Holds typed references to the four views of the app info layout and offers static entry points
 * that either inflate that layout or attach to a view already inflated from it. Each inflate and
 * bind overload without a component argument passes DataBindingUtil.getDefaultComponent() on to
 * its deprecated twin. That twin hands the layout id to ViewDataBinding, and the library then
 * builds the concrete subclass and fills the fields through the protected constructor. The fields
 * are final and set once there, so a caller can read the views but cannot swap them.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for haf_screen_app_info: title, copyright and legal texts and the table of system
 * information.
 *
 * Arguments are passed by position, in alphabetical field order.
 */
public abstract class HafScreenAppInfoBinding extends ViewDataBinding {

    public final TableLayout tableAppInfo;
    public final TextView textAppInfoCopyright;
    public final TextView textAppInfoLegal;
    public final TextView textTitle;

    /**
     * Only a subclass can call this. It must pass views already found in the inflated tree, and
     * none of them is checked for null here.
     */
    protected HafScreenAppInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, TableLayout tableAppInfo, TextView textAppInfoCopyright, TextView textAppInfoLegal, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tableAppInfo = tableAppInfo;
        this.textAppInfoCopyright = textAppInfoCopyright;
        this.textAppInfoLegal = textAppInfoLegal;
        this.textTitle = textTitle;
    }

    public static HafScreenAppInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenAppInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafScreenAppInfoBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_app_info, root, attachToRoot, component);
    }
    public static HafScreenAppInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenAppInfoBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafScreenAppInfoBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_app_info, null, false, component);
    }
    public static HafScreenAppInfoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenAppInfoBinding bind(View view, Object component) {
        return (HafScreenAppInfoBinding)bind(component, view, de.talnolor.android.R.layout.haf_screen_app_info);
    }
}
