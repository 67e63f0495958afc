/*
 * Gives typed access to the eight views of the subscription messages layout and carries one data
 * variable, a MessageList model. The views arrive once through the protected constructor and stay
 * fixed, so the model is the only state that changes after creation. Setting it goes through the
 * abstract setModel, which the concrete subclass implements, while getModel reads the stored value
 * back. As in the other bindings, the component-free inflate and bind overloads substitute the
 * default component and forward to the deprecated variants, which give the layout id to the data
 * binding library.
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

import de.talnolor.ui.notification.viewmodel.MessageList;
import de.talnolor.ui.view.OptionDescriptionView;

/**
 * Base binding for haf_screen_messages: the push messages of one subscription with its
 * connection header and options.
 *
 * Arguments are passed by position, in alphabetical field order, so a subclass casts each slot
 * to the type at that position.
 */
public abstract class HafScreenMessagesBinding extends ViewDataBinding {

    public final OptionDescriptionView flagDescription;
    public final ImageView imgType;
    public final OptionDescriptionView optionsDescription;
    public final TextView textArrival;
    public final TextView textDeparture;
    public final TextView textStatus;
    public final TextView textSub;
    public final TextView textTitle;

    @Bindable
    protected MessageList mModel;

    protected HafScreenMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount, OptionDescriptionView flagDescription, ImageView imgType, OptionDescriptionView optionsDescription, TextView textArrival, TextView textDeparture, TextView textStatus, TextView textSub, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flagDescription = flagDescription;
        this.imgType = imgType;
        this.optionsDescription = optionsDescription;
        this.textArrival = textArrival;
        this.textDeparture = textDeparture;
        this.textStatus = textStatus;
        this.textSub = textSub;
        this.textTitle = textTitle;
    }

    /**
     * Left abstract here because the concrete binding supplies the body. The annotation lets
     * callers pass null.
     */
    public abstract void setModel(@Nullable MessageList model);

    /**
     * Returns the stored field directly, so the result is null until a model has been stored.
     */
    @Nullable
    public MessageList getModel() {
        return mModel;
    }

    public static HafScreenMessagesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenMessagesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<HafScreenMessagesBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_messages, root, attachToRoot, component);
    }
    public static HafScreenMessagesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenMessagesBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<HafScreenMessagesBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_screen_messages, null, false, component);
    }
    public static HafScreenMessagesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenMessagesBinding bind(View view, Object component) {
        return (HafScreenMessagesBinding)bind(component, view, de.talnolor.android.R.layout.haf_screen_messages);
    }
}
