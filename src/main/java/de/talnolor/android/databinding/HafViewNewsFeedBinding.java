/*
 * Abstract binding for a news feed view. It exposes seven views as public final fields: the
 * container, content area, title, description, image, alarm button and message badge. The static
 * inflate and bind factories build the concrete binding for that layout, either inflating a new
 * view or wrapping one that already exists. Overloads without a component argument use
 * DataBindingUtil's default component.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.ui.view.OnlineImageView;

public abstract class HafViewNewsFeedBinding extends ViewDataBinding {

    /**
     * Set once by the constructor; callers reach the views through these fields instead of looking
     * them up by id.
     */
    public final TextView newChannelMessagesBadge;
    public final ImageButton newsFeedViewAlarm;
    public final LinearLayout newsFeedViewContainer;
    public final LinearLayout newsFeedViewContent;
    public final TextView newsFeedViewDescription;
    public final OnlineImageView newsFeedViewImage;
    public final TextView newsFeedViewTitle;

    protected HafViewNewsFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     TextView newChannelMessagesBadge, ImageButton newsFeedViewAlarm, LinearLayout newsFeedViewContainer, LinearLayout newsFeedViewContent, TextView newsFeedViewDescription, OnlineImageView newsFeedViewImage, TextView newsFeedViewTitle) {
        // _localFieldCount tells the base class how many observable slots to keep; the concrete
        // subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.newChannelMessagesBadge = newChannelMessagesBadge;
        this.newsFeedViewAlarm = newsFeedViewAlarm;
        this.newsFeedViewContainer = newsFeedViewContainer;
        this.newsFeedViewContent = newsFeedViewContent;
        this.newsFeedViewDescription = newsFeedViewDescription;
        this.newsFeedViewImage = newsFeedViewImage;
        this.newsFeedViewTitle = newsFeedViewTitle;
    }
    /**
     * Inflates with root as parent and attaches only when attachToRoot is true.
     */
    public static HafViewNewsFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewNewsFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Inflates the feed layout resource and lets the data-binding mapper create the binding
        // instance.
        return ViewDataBinding.<HafViewNewsFeedBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_news_feed, root, attachToRoot, component);
    }
    public static HafViewNewsFeedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewNewsFeedBinding inflate(LayoutInflater inflater, Object component) {
        // Passing null and false inflates without a parent, so the caller must add the root view
        // to a hierarchy itself.
        return ViewDataBinding.<HafViewNewsFeedBinding>inflateInternal(inflater, de.talnolor.android.R.layout.haf_view_news_feed, null, false, component);
    }
    public static HafViewNewsFeedBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafViewNewsFeedBinding bind(View view, Object component) {
        // Wraps an already inflated view; the cast assumes the view came from the news feed
        // layout.
        return (HafViewNewsFeedBinding)bind(component, view, de.talnolor.android.R.layout.haf_view_news_feed);
    }
}
