/*
 * Holds references to the three views of haf_view_calrotro_transfer and offers static factories
 * that inflate the layout or bind a view that already exists. No @Bindable fields are declared, so
 * the code showing a transfer sets the icon, the walk text and the perl directly. Factories
 * without a component pass DataBindingUtil.getDefaultComponent() to their deprecated twins, which
 * call ViewDataBinding with the layout id.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.ui.view.perl.PerlView;

/**
 * Base binding for haf_view_calrotro_transfer, a walk between two journeys of the kids trip details.
 *
 * Arguments are passed by position, in alphabetical field order.
 */
public abstract class HafViewCalrotroTransferBinding extends ViewDataBinding {

    public final ImageView imageProductIcon;
    public final PerlView perl;
    public final TextView textWalkInfos;

    /**
     * _localFieldCount is the number of observed fields the subclass tracks. The views arrive
     * already cast by the subclass, in the order of these parameters.
     */
    protected HafViewCalrotroTransferBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageProductIcon, PerlView perl, TextView textWalkInfos) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageProductIcon = imageProductIcon;
        this.perl = perl;
        this.textWalkInfos = textWalkInfos;
    }

    public static HafViewCalrotroTransferBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewCalrotroTransferBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafViewCalrotroTransferBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_calrotro_transfer, root, attachToRoot, component);
    }
    public static HafViewCalrotroTransferBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewCalrotroTransferBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafViewCalrotroTransferBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_calrotro_transfer, null, false, component);
    }
    public static HafViewCalrotroTransferBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewCalrotroTransferBinding bind(View view, Object component) {
        // Narrows the inherited bind's ViewDataBinding result, which the library resolves from
        // this layout id, to this class.
        return (HafViewCalrotroTransferBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_calrotro_transfer);
    }
}
