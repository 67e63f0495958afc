/*
 * Abstract binding for a news item layout. It holds the item's four views as public final fields
 * and offers inflate and bind factories that create or attach the concrete binding for that
 * layout. Overloads without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads that take one.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.ui.view.OnlineImageView;

public abstract class HafViewHomeModuleRssItemBinding extends ViewDataBinding {

    /**
     * Set once by the constructor from the views the concrete subclass mapped; being final, they
     * never change for this binding.
     */
    public final TextView newsItemDescription;
    public final OnlineImageView newsItemImage;
    public final TextView newsItemPublished;
    public final TextView textTitleLines;

    protected HafViewHomeModuleRssItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              TextView newsItemDescription, OnlineImageView newsItemImage, TextView newsItemPublished, TextView textTitleLines) {
        super(_bindingComponent, _root, _localFieldCount);
        this.newsItemDescription = newsItemDescription;
        this.newsItemImage = newsItemImage;
        this.newsItemPublished = newsItemPublished;
        this.textTitleLines = textTitleLines;
    }
    /**
     * Inflates the layout under root, attaching it only when attachToRoot is true, with the
     * default binding component.
     */
    public static HafViewHomeModuleRssItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewHomeModuleRssItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates the layout resource and returns the binding that the
        // data-binding mapper builds for it.
        return ViewDataBinding.<HafViewHomeModuleRssItemBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_home_module_rss_item, root, attachToRoot, component);
    }
    public static HafViewHomeModuleRssItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewHomeModuleRssItemBinding inflate(LayoutInflater inflater, Object component) {
        // With no parent and no attaching, the root view is returned detached, and the caller must
        // add it to a hierarchy.
        return ViewDataBinding.<HafViewHomeModuleRssItemBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_home_module_rss_item, null, false, component);
    }
    public static HafViewHomeModuleRssItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewHomeModuleRssItemBinding bind(View view, Object component) {
        // Looks up the binding for a view already inflated from this layout; the cast assumes the
        // binding was made for this layout.
        return (HafViewHomeModuleRssItemBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_home_module_rss_item);
    }
}
