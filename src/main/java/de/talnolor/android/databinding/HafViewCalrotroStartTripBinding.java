/*
 * Holds references to the five views of haf_view_calrotro_start_trip and offers static factories
 * that inflate that layout or attach to an existing view. No @Bindable fields are declared, so the
 * code that shows this row writes the station name, stop times and connection hint into the public
 * TextViews directly, and the perl into the PerlView. Factories without a component forward to the
 * deprecated overloads, passing DataBindingUtil.getDefaultComponent(). Those overloads call
 * ViewDataBinding with the layout id.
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
 * Base binding for haf_view_calrotro_start_trip, the first stop of the kids trip details with its
 * hint.
 *
 * Arguments are passed by position, in alphabetical field order.
 */
public abstract class HafViewCalrotroStartTripBinding extends ViewDataBinding {

    public final PerlView perl;
    public final TextView textConnectionHint;
    public final TextView textStationName;
    public final TextView textStopTime;
    public final TextView textStopTimeRt;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks.
     * HafViewCalrotroStartTripBindingImpl passes 0, because nothing in this layout is observed.
     */
    protected HafViewCalrotroStartTripBinding(Object _bindingComponent, View _root, int _localFieldCount, PerlView perl, TextView textConnectionHint, TextView textStationName, TextView textStopTime, TextView textStopTimeRt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.perl = perl;
        this.textConnectionHint = textConnectionHint;
        this.textStationName = textStationName;
        this.textStopTime = textStopTime;
        this.textStopTimeRt = textStopTimeRt;
    }

    /**
     * Passes the default component, so a component set globally through DataBindingUtil applies to
     * this binding as well.
     */
    public static HafViewCalrotroStartTripBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewCalrotroStartTripBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafViewCalrotroStartTripBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_calrotro_start_trip, root, attachToRoot, component);
    }
    public static HafViewCalrotroStartTripBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewCalrotroStartTripBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafViewCalrotroStartTripBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_calrotro_start_trip, null, false, component);
    }
    public static HafViewCalrotroStartTripBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The plain bind forwards here, so this is the single place where bind names the
     * haf_view_calrotro_start_trip layout id.
     */
    @Deprecated
    public static HafViewCalrotroStartTripBinding bind(View view, Object component) {
        return (HafViewCalrotroStartTripBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_calrotro_start_trip);
    }
}
