/*
 * Exposes typed references to the five views of the news item summary layout, plus static
 * factories that either inflate that layout or bind an already inflated view to it. Every factory
 * ends in ViewDataBinding's inflateInternal or bind with the same layout id, so the concrete
 * subclass returned is decided by that layout. The overloads without a component argument pass
 * DataBindingUtil's default component.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;
import de.talnolor.ui.view.OnlineImageView;

/**
 * Holds only view references; variable handling and binding passes live in
 * HafViewNewsItemSummaryBindingImpl.
 */
public abstract class HafViewNewsItemSummaryBinding extends ViewDataBinding {

  @NonNull
  public final TextView newMessagesBadge;

  @NonNull
  public final LinearLayout newsItemContainer;

  @NonNull
  public final OnlineImageView newsItemImage;

  @NonNull
  public final TextView newsItemPublished;

  @NonNull
  public final TextView textTitleLines;

  /**
   * Receives views the subclass has already located and stores them in final fields; the local
   * field count goes straight to ViewDataBinding.
   */
  protected HafViewNewsItemSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView newMessagesBadge, LinearLayout newsItemContainer, OnlineImageView newsItemImage,
      TextView newsItemPublished, TextView textTitleLines) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newMessagesBadge = newMessagesBadge;
    this.newsItemContainer = newsItemContainer;
    this.newsItemImage = newsItemImage;
    this.newsItemPublished = newsItemPublished;
    this.textTitleLines = textTitleLines;
  }

  @NonNull
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a root and attachToRoot false, the inflated view gets the parent's layout params but is
    // not added to the parent.
    return ViewDataBinding.<HafViewNewsItemSummaryBinding>inflateInternal(inflater, R.layout.haf_view_news_item_summary, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HafViewNewsItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is detached and gets no parent layout params.
    return ViewDataBinding.<HafViewNewsItemSummaryBinding>inflateInternal(inflater, R.layout.haf_view_news_item_summary, null, false, component);
  }

  public static HafViewNewsItemSummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewNewsItemSummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from haf_view_news_item_summary, since bind resolves
    // the binding by that layout id.
    return (HafViewNewsItemSummaryBinding)bind(component, view, R.layout.haf_view_news_item_summary);
  }
}
