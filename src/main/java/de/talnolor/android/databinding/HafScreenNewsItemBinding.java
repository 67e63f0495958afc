/*
 * Gives typed access to the single news item layout: the description WebView, the link text, its
 * container and the title. Static factories either inflate haf_screen_news_item or bind an
 * existing root view. The overloads without a component argument pass DataBindingUtil's default
 * component to the overloads that call ViewDataBinding. The views are fixed at construction by a
 * subclass.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;

public abstract class HafScreenNewsItemBinding extends ViewDataBinding {

    @NonNull
    public final WebView newsItemDescription;

    @NonNull
    public final TextView newsItemLink;

    @NonNull
    public final LinearLayout newsItemLinkContainer;

    @NonNull
    public final TextView newsItemTitle;

    /**
     * Stores the four views as final fields, in the order the subclass passes them.
     * _localFieldCount is passed on to ViewDataBinding.
     */
    protected HafScreenNewsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       WebView newsItemDescription, TextView newsItemLink,
                                       LinearLayout newsItemLinkContainer, TextView newsItemTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.newsItemDescription = newsItemDescription;
        this.newsItemLink = newsItemLink;
        this.newsItemLinkContainer = newsItemLinkContainer;
        this.newsItemTitle = newsItemTitle;
    }

    @NonNull
    public static HafScreenNewsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component and the caller's parent and attach choice.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafScreenNewsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.haf_screen_news_item under root and returns the binding.
        return ViewDataBinding.<HafScreenNewsItemBinding>inflateInternal(inflater, R.layout.haf_screen_news_item, root, attachToRoot, component);
    }

    @NonNull
    public static HafScreenNewsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HafScreenNewsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return ViewDataBinding.<HafScreenNewsItemBinding>inflateInternal(inflater, R.layout.haf_screen_news_item, null, false, component);
    }

    public static HafScreenNewsItemBinding bind(@NonNull View view) {
        // Binds an existing view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HafScreenNewsItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Finds or creates the binding for a view inflated from haf_screen_news_item. The cast
        // assumes that layout's root.
        return (HafScreenNewsItemBinding) bind(component, view, R.layout.haf_screen_news_item);
    }

}
