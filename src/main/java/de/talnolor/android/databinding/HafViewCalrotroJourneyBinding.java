/*
 * Holds references to the two views of haf_view_calrotro_journey and to the bindable
 * JourneySummaryViewModel that the layout reads. Static factories inflate that layout or bind an
 * existing view. A subclass implements setModel, and getModel returns whatever was last stored in
 * mModel, which is null until set. Factories without a component argument forward to the
 * deprecated overloads with DataBindingUtil.getDefaultComponent(), and those overloads name the
 * layout id.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.planner.details.JourneySummaryViewModel;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.perl.PerlView;

/**
 * Base binding for haf_view_calrotro_journey, one journey row of the kids trip details.
 *
 * Arguments are passed by position, in alphabetical field order, so a subclass casts each slot
 * to the type at that position.
 */
public abstract class HafViewCalrotroJourneyBinding extends ViewDataBinding {

    public final PerlView perl;
    public final ProductSignetView textProduct;

    @Bindable
    protected JourneySummaryViewModel mModel;

    protected HafViewCalrotroJourneyBinding(Object _bindingComponent, View _root, int _localFieldCount, PerlView perl, ProductSignetView textProduct) {
        super(_bindingComponent, _root, _localFieldCount);
        this.perl = perl;
        this.textProduct = textProduct;
    }

    /**
     * Abstract because the layout's expressions are evaluated in the subclass. That subclass must
     * store the value in mModel for getModel to return it.
     */
    public abstract void setModel(@Nullable JourneySummaryViewModel model);

    @Nullable
    public JourneySummaryViewModel getModel() {
        return mModel;
    }

    public static HafViewCalrotroJourneyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewCalrotroJourneyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafViewCalrotroJourneyBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_calrotro_journey, root, attachToRoot, component);
    }
    public static HafViewCalrotroJourneyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewCalrotroJourneyBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafViewCalrotroJourneyBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_calrotro_journey, null, false, component);
    }
    public static HafViewCalrotroJourneyBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewCalrotroJourneyBinding bind(View view, Object component) {
        // The cast narrows the library's ViewDataBinding result to this class. It holds only for a
        // view inflated from haf_view_calrotro_journey.
        return (HafViewCalrotroJourneyBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_calrotro_journey);
    }
}
