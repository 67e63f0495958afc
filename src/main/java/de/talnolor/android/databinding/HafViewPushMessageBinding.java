/*
 * Declares the abstract binding for a push message list row: four view fields for the type icon,
 * badge, date and main text, one bindable Message variable, and static factories that inflate or
 * bind haf_view_push_message through the data binding library. The setter is left to a concrete
 * subclass; the getter reads the stored field, which is null until set.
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

import de.talnolor.ui.notification.viewmodel.Message;

/**
 * Base binding for haf_view_push_message, one row of the push message list.
 *
 * Arguments are passed by position, in alphabetical field order, so a subclass casts each slot
 * to the type at that position.
 */
public abstract class HafViewPushMessageBinding extends ViewDataBinding {

    /**
     * Filled in the constructor from views located by the library, in the argument order the
     * constructor declares, and never reassigned.
     */
    public final ImageView imgType;
    public final TextView pushBadge;
    public final TextView textDate;
    public final TextView textMain;

    @Bindable
    protected Message mPushMessage;

    protected HafViewPushMessageBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imgType, TextView pushBadge, TextView textDate, TextView textMain) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgType = imgType;
        this.pushBadge = pushBadge;
        this.textDate = textDate;
        this.textMain = textMain;
    }

    public abstract void setPushMessage(@Nullable Message pushMessage);

    @Nullable
    public Message getPushMessage() {
        return mPushMessage;
    }

    /**
     * Passing a parent with attachToRoot false still lets the root view's layout parameters be
     * resolved against that parent, as LayoutInflater does, without adding the view to it.
     */
    public static HafViewPushMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewPushMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafViewPushMessageBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_push_message, root, attachToRoot, component);
    }
    public static HafViewPushMessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewPushMessageBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafViewPushMessageBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_push_message, null, false, component);
    }
    /**
     * For a row view already inflated from this layout; delegates with the default component,
     * which may be null.
     */
    public static HafViewPushMessageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewPushMessageBinding bind(View view, Object component) {
        return (HafViewPushMessageBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_push_message);
    }
}
