/*
 * Declares the expanded page binding. It holds seventeen view references, from text and image
 * views to a RecyclerView, a Button, a ProductSignetView and the layout containers. These are set
 * once in the constructor and exposed as public final fields, next to the model field. setModel is
 * left to the subclass. The static inflate and bind overloads all pass
 * haf_kids_navigate_page_expanded to the data-binding library, and those without a component use
 * DataBindingUtil's default component.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.talnolor.ui.view.ProductSignetView;

/**
 * Base binding for haf_kids_navigate_page_expanded, the expanded navigation page. It holds the
 * views and the bound model; the subclass decides when the views are updated.
 *
 * Arguments are passed by position, in alphabetical field order, so a subclass casts each slot
 * to the type at that position.
 */
public abstract class HafDraviTorPageExpandedBinding extends ViewDataBinding {

    /**
     * Each view field is public and final, so code holding the binding reaches the views directly,
     * and each field always refers to the view passed at construction.
     */
    public final TextView draviTorAdditionalInfos;
    public final View draviTorBottomBackground;
    public final ImageView draviTorButtonLeft;
    public final ImageView draviTorButtonRight;
    public final TextView draviTorDuration;
    public final ImageView draviTorExpandIndicator;
    public final ImageView draviTorHeaderIcon;
    public final ImageView draviTorImageDecor;
    public final TextView draviTorInstruction;
    public final TextView draviTorStationName;
    /**
     * Only the RecyclerView itself is held; this class sets no adapter or items on it.
     */
    public final RecyclerView draviTorStopList;
    public final Button draviTorStopsButton;
    public final LinearLayout draviTorStopsContainer;
    /**
     * The binding only keeps this view's reference and calls nothing on it.
     */
    public final ProductSignetView pelveVelHeaderSignet;
    /**
     * The three container fields come last in the parameter list, so a subclass must pass them in
     * this order after pelveVelHeaderSignet.
     */
    public final FrameLayout calrotroNavigateContainerFab;
    public final NestedScrollView calrotroNavigateContainerScrollView;
    public final ConstraintLayout calrotroNavigateContainerView;

    /**
     * Null until the subclass's setModel stores a model; getModel returns it unchanged.
     */
    @Bindable
    protected NavigateItemViewModel mModel;

    /**
     * Slots are matched to fields by position only, and several share a type: five ImageViews and
     * four TextViews. Swapping two arguments of the same type still compiles but wires the wrong
     * views. _localFieldCount is the number of observable fields the subclass tracks.
     */
    protected HafDraviTorPageExpandedBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView draviTorAdditionalInfos, View draviTorBottomBackground, ImageView draviTorButtonLeft, ImageView draviTorButtonRight, TextView draviTorDuration, ImageView draviTorExpandIndicator, ImageView draviTorHeaderIcon, ImageView draviTorImageDecor, TextView draviTorInstruction, TextView draviTorStationName, RecyclerView draviTorStopList, Button draviTorStopsButton, LinearLayout draviTorStopsContainer, ProductSignetView pelveVelHeaderSignet, FrameLayout calrotroNavigateContainerFab, NestedScrollView calrotroNavigateContainerScrollView, ConstraintLayout calrotroNavigateContainerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.draviTorAdditionalInfos = draviTorAdditionalInfos;
        this.draviTorBottomBackground = draviTorBottomBackground;
        this.draviTorButtonLeft = draviTorButtonLeft;
        this.draviTorButtonRight = draviTorButtonRight;
        this.draviTorDuration = draviTorDuration;
        this.draviTorExpandIndicator = draviTorExpandIndicator;
        this.draviTorHeaderIcon = draviTorHeaderIcon;
        this.draviTorImageDecor = draviTorImageDecor;
        this.draviTorInstruction = draviTorInstruction;
        this.draviTorStationName = draviTorStationName;
        this.draviTorStopList = draviTorStopList;
        this.draviTorStopsButton = draviTorStopsButton;
        this.draviTorStopsContainer = draviTorStopsContainer;
        this.pelveVelHeaderSignet = pelveVelHeaderSignet;
        this.calrotroNavigateContainerFab = calrotroNavigateContainerFab;
        this.calrotroNavigateContainerScrollView = calrotroNavigateContainerScrollView;
        this.calrotroNavigateContainerView = calrotroNavigateContainerView;
    }

    /**
     * Abstract, so each subclass decides how a new model marks the views for update.
     */
    public abstract void setModel(@Nullable NavigateItemViewModel model);

    @Nullable
    public NavigateItemViewModel getModel() {
        return mModel;
    }

    /**
     * root supplies the layout parameters; with attachToRoot true the page is also added to root.
     */
    public static HafDraviTorPageExpandedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafDraviTorPageExpandedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafDraviTorPageExpandedBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_kids_navigate_page_expanded, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the page gets layout parameters only once it is added to a
     * container.
     */
    public static HafDraviTorPageExpandedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafDraviTorPageExpandedBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafDraviTorPageExpandedBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_kids_navigate_page_expanded, null, false, component);
    }
    public static HafDraviTorPageExpandedBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafDraviTorPageExpandedBinding bind(View view, Object component) {
        // The cast assumes view is the root of a haf_kids_navigate_page_expanded layout.
        return (HafDraviTorPageExpandedBinding)bind(component, view, de.talnolor.android.R.layout.haf_kids_navigate_page_expanded);
    }
}
