/*
 * Declares the product line binding: an icon ImageView and a name TextView, set once in the
 * constructor, and a HomeNaviagationSegmentViewModel field that the subclass's setModel writes.
 * The static inflate and bind overloads pass haf_navigate_swipe_card_product_line to the
 * data-binding library, and those without a component use DataBindingUtil's default.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel;

/**
 * Base binding for haf_navigate_swipe_card_product_line, the product line that the home dashboard
 * includes once for the current and once for the next navigation section.
 *
 * Arguments are passed by position, in alphabetical field order, so a subclass casts each slot
 * to the type at that position.
 */
public abstract class HafNavigateSwipeCardProductLineBinding extends ViewDataBinding {

    /**
     * Final, and set from the constructor's slots in parameter order: icon first, then name.
     */
    public final ImageView imageProductIcon;
    public final TextView textProductName;

    /**
     * Null until setModel stores a model; getModel returns it unchanged.
     */
    @Bindable
    protected HomeNaviagationSegmentViewModel mModel;

    /**
     * The subclass passes 0 local fields, so no observable field is tracked for this layout.
     */
    protected HafNavigateSwipeCardProductLineBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageProductIcon, TextView textProductName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageProductIcon = imageProductIcon;
        this.textProductName = textProductName;
    }

    /**
     * Abstract, so the subclass decides what storing a new model marks dirty.
     */
    public abstract void setModel(@Nullable HomeNaviagationSegmentViewModel model);

    @Nullable
    public HomeNaviagationSegmentViewModel getModel() {
        return mModel;
    }

    /**
     * root supplies the layout parameters; with attachToRoot true the line is also added to root.
     */
    public static HafNavigateSwipeCardProductLineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafNavigateSwipeCardProductLineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafNavigateSwipeCardProductLineBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_navigate_swipe_card_product_line, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the line gets layout parameters only once it is added to a
     * container.
     */
    public static HafNavigateSwipeCardProductLineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafNavigateSwipeCardProductLineBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafNavigateSwipeCardProductLineBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_navigate_swipe_card_product_line, null, false, component);
    }
    public static HafNavigateSwipeCardProductLineBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafNavigateSwipeCardProductLineBinding bind(View view, Object component) {
        // The cast assumes view is the root of a haf_navigate_swipe_card_product_line layout.
        return (HafNavigateSwipeCardProductLineBinding)bind(component, view, de.talnolor.android.R.layout.haf_navigate_swipe_card_product_line);
    }
}
