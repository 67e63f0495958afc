/*
 * Holds references to the four views of haf_view_calrotro_stop and offers static factories that
 * inflate that layout or bind an existing view. No @Bindable fields are declared, so the caller
 * fills the station name and stop times, and draws the perl, through the public fields. Each
 * factory without a component forwards to its deprecated twin with
 * DataBindingUtil.getDefaultComponent(), and only those twins name the layout id.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.ui.view.perl.PerlView;

/**
 * Base binding for haf_view_calrotro_stop, one stop of the kids trip details.
 *
 * Arguments are passed by position, in alphabetical field order.
 */
public abstract class HafViewCalrotroStopBinding extends ViewDataBinding {

    public final PerlView perl;
    public final TextView textStationName;
    public final TextView textStopTime;
    public final TextView textStopTimeRt;

    /**
     * The subclass passes 0 for _localFieldCount, since the layout observes no fields. Each view
     * arrives already cast to the type of its parameter.
     */
    protected HafViewCalrotroStopBinding(Object _bindingComponent, View _root, int _localFieldCount, PerlView perl, TextView textStationName, TextView textStopTime, TextView textStopTimeRt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.perl = perl;
        this.textStationName = textStationName;
        this.textStopTime = textStopTime;
        this.textStopTimeRt = textStopTimeRt;
    }

    public static HafViewCalrotroStopBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewCalrotroStopBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafViewCalrotroStopBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_calrotro_stop, root, attachToRoot, component);
    }
    public static HafViewCalrotroStopBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewCalrotroStopBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafViewCalrotroStopBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_calrotro_stop, null, false, component);
    }
    public static HafViewCalrotroStopBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewCalrotroStopBinding bind(View view, Object component) {
        // The cast narrows the ViewDataBinding that the inherited bind returns for this layout id
        // to this class.
        return (HafViewCalrotroStopBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_calrotro_stop);
    }
}
