/*
 * Holds references to nine views of haf_view_home_module_dashboard and two bindable
 * HomeNaviagationSegmentViewModel properties. The layout reads one property for the current
 * section and one for the next. A subclass implements both setters, and each getter returns the
 * value last stored in its field, which is null until set. The connection container, the
 * no-navigation text, the start and target texts and the ConnectionView are plain fields that
 * callers fill directly. Static factories inflate or bind the layout; those without a component
 * argument forward to deprecated overloads with DataBindingUtil.getDefaultComponent().
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel;
import de.talnolor.ui.view.ConnectionView;

/**
 * Base binding for haf_view_home_module_dashboard: the current and the next navigation section on
 * the home screen, or the planned connection when no navigation runs.
 *
 * Arguments are passed by position, in alphabetical field order, so a subclass casts each slot
 * to the type at that position.
 */
public abstract class HafViewHomeModuleDashboardBinding extends ViewDataBinding {

    public final LinearLayout homeDashboardContainerConnection;
    public final TextView homeDashboardTextNoNav;
    public final ConnectionView homeDashboardViewConnection;
    public final TextView homeNavSegmentTextInstructionCurrent;
    public final TextView homeNavSegmentTextInstructionNext;
    public final TextView homeNavSegmentTextStationCurrent;
    public final TextView homeNavSegmentTextStationNext;
    public final TextView textStart;
    public final TextView textTarget;

    @Bindable
    protected HomeNaviagationSegmentViewModel mCurrentSectionModel;

    /**
     * Model for the section after the current one. It has the same type as mCurrentSectionModel,
     * so the two are told apart only by which setter stores them.
     */
    @Bindable
    protected HomeNaviagationSegmentViewModel mNextSectionModel;

    /**
     * Each view arrives in its parameter slot already cast by the subclass. _localFieldCount is
     * the number of observed fields that subclass tracks.
     */
    protected HafViewHomeModuleDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout homeDashboardContainerConnection, TextView homeDashboardTextNoNav, ConnectionView homeDashboardViewConnection, TextView homeNavSegmentTextInstructionCurrent, TextView homeNavSegmentTextInstructionNext, TextView homeNavSegmentTextStationCurrent, TextView homeNavSegmentTextStationNext, TextView textStart, TextView textTarget) {
        super(_bindingComponent, _root, _localFieldCount);
        this.homeDashboardContainerConnection = homeDashboardContainerConnection;
        this.homeDashboardTextNoNav = homeDashboardTextNoNav;
        this.homeDashboardViewConnection = homeDashboardViewConnection;
        this.homeNavSegmentTextInstructionCurrent = homeNavSegmentTextInstructionCurrent;
        this.homeNavSegmentTextInstructionNext = homeNavSegmentTextInstructionNext;
        this.homeNavSegmentTextStationCurrent = homeNavSegmentTextStationCurrent;
        this.homeNavSegmentTextStationNext = homeNavSegmentTextStationNext;
        this.textStart = textStart;
        this.textTarget = textTarget;
    }

    /**
     * Abstract because the layout's expressions are evaluated in the subclass. That subclass must
     * write the value to mCurrentSectionModel for getCurrentSectionModel to return it.
     */
    public abstract void setCurrentSectionModel(@Nullable HomeNaviagationSegmentViewModel currentSectionModel);

    /**
     * Returns the stored field as is, so callers must handle null before a model has been set.
     */
    @Nullable
    public HomeNaviagationSegmentViewModel getCurrentSectionModel() {
        return mCurrentSectionModel;
    }

    /**
     * Same contract as setCurrentSectionModel, but for mNextSectionModel. Passing null is allowed
     * by the annotation.
     */
    public abstract void setNextSectionModel(@Nullable HomeNaviagationSegmentViewModel nextSectionModel);

    /**
     * Returns the stored field as is, which is null until setNextSectionModel has stored a model.
     */
    @Nullable
    public HomeNaviagationSegmentViewModel getNextSectionModel() {
        return mNextSectionModel;
    }

    /**
     * With attachToRoot false, the parent only supplies layout parameters, and the caller adds the
     * returned root itself.
     */
    public static HafViewHomeModuleDashboardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewHomeModuleDashboardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafViewHomeModuleDashboardBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_home_module_dashboard, root, attachToRoot, component);
    }
    public static HafViewHomeModuleDashboardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewHomeModuleDashboardBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafViewHomeModuleDashboardBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_home_module_dashboard, null, false, component);
    }
    public static HafViewHomeModuleDashboardBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewHomeModuleDashboardBinding bind(View view, Object component) {
        // The inherited bind resolves the binding from this layout id. The cast narrows its
        // ViewDataBinding result to this class.
        return (HafViewHomeModuleDashboardBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_home_module_dashboard);
    }
}
