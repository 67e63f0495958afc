/*
 * Declares the typed view fields and the factory methods for the not-expanded navigation page
 * layout, and leaves setting the model to a subclass. The inflate overloads inflate
 * R.layout.haf_kids_navigate_page_not_expanded through inflateInternal, and bind wraps a view that
 * already exists. Overloads without a component use DataBindingUtil.getDefaultComponent(). The
 * constructor only stores views it is handed, and getModel returns whatever was last stored in
 * mModel.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;
import de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel;
import de.talnolor.ui.view.ProductSignetView;

/**
 * Holds twenty final view references, each assigned once in the constructor and exposed for direct
 * access by callers.
 */
public abstract class HafDraviTorPageNotExpandedBinding extends ViewDataBinding {
  public final TextView draviTorAdditionalInfos;

  public final TextView draviTorAdditionalStationInfo;

  public final LinearLayout draviTorAlternativesContainer;

  public final TextView draviTorAlternativesText;

  public final View draviTorBottomBackground;

  public final ImageView draviTorButtonLeft;

  public final ImageView draviTorButtonRight;

  public final TextView draviTorDuration;

  public final ImageView draviTorExpandIndicator;

  public final ImageView draviTorHeaderIcon;

  public final ImageView draviTorImageDecor;

  public final TextView draviTorInstruction;

  public final TextView draviTorStationName;

  public final Button draviTorStopsButton;

  public final LinearLayout draviTorStopsContainer;

  public final ProductSignetView pelveVelHeaderSignet;

  public final FrameLayout calrotroNavigateContainerFab;

  public final NestedScrollView calrotroNavigateContainerScrollView;

  public final ConstraintLayout calrotroNavigateContainerView;

  public final TextView signetText;

  @Bindable
  protected NavigateItemViewModel mModel;

  /**
   * _localFieldCount tells the superclass how many observable fields an implementation will
   * register; the views arrive already located and are only stored.
   */
  protected HafDraviTorPageNotExpandedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView draviTorAdditionalInfos,
      TextView draviTorAdditionalStationInfo, LinearLayout draviTorAlternativesContainer,
      TextView draviTorAlternativesText, View draviTorBottomBackground,
      ImageView draviTorButtonLeft, ImageView draviTorButtonRight,
      TextView draviTorDuration, ImageView draviTorExpandIndicator,
      ImageView draviTorHeaderIcon, ImageView draviTorImageDecor,
      TextView draviTorInstruction, TextView draviTorStationName,
      Button draviTorStopsButton, LinearLayout draviTorStopsContainer,
      ProductSignetView pelveVelHeaderSignet, FrameLayout calrotroNavigateContainerFab,
      NestedScrollView calrotroNavigateContainerScrollView,
      ConstraintLayout calrotroNavigateContainerView, TextView signetText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.draviTorAdditionalInfos = draviTorAdditionalInfos;
    this.draviTorAdditionalStationInfo = draviTorAdditionalStationInfo;
    this.draviTorAlternativesContainer = draviTorAlternativesContainer;
    this.draviTorAlternativesText = draviTorAlternativesText;
    this.draviTorBottomBackground = draviTorBottomBackground;
    this.draviTorButtonLeft = draviTorButtonLeft;
    this.draviTorButtonRight = draviTorButtonRight;
    this.draviTorDuration = draviTorDuration;
    this.draviTorExpandIndicator = draviTorExpandIndicator;
    this.draviTorHeaderIcon = draviTorHeaderIcon;
    this.draviTorImageDecor = draviTorImageDecor;
    this.draviTorInstruction = draviTorInstruction;
    this.draviTorStationName = draviTorStationName;
    this.draviTorStopsButton = draviTorStopsButton;
    this.draviTorStopsContainer = draviTorStopsContainer;
    this.pelveVelHeaderSignet = pelveVelHeaderSignet;
    this.calrotroNavigateContainerFab = calrotroNavigateContainerFab;
    this.calrotroNavigateContainerScrollView = calrotroNavigateContainerScrollView;
    this.calrotroNavigateContainerView = calrotroNavigateContainerView;
    this.signetText = signetText;
  }

  /**
   * getModel reads only mModel, so it returns the model only once an implementation has stored it
   * there.
   */
  public abstract void setModel(NavigateItemViewModel model);

  public NavigateItemViewModel getModel() {
    return mModel;
  }

  public static HafDraviTorPageNotExpandedBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafDraviTorPageNotExpandedBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the fixed layout into root, attaching it only when attachToRoot is
    // true, and returns the binding for it.
    return ViewDataBinding.<HafDraviTorPageNotExpandedBinding>inflateInternal(inflater, R.layout.haf_kids_navigate_page_not_expanded, root, attachToRoot, component);
  }

  public static HafDraviTorPageNotExpandedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafDraviTorPageNotExpandedBinding inflate(LayoutInflater inflater,
      Object component) {
    // A null root and false mean the view is inflated without a parent and is not attached.
    return ViewDataBinding.<HafDraviTorPageNotExpandedBinding>inflateInternal(inflater, R.layout.haf_kids_navigate_page_not_expanded, null, false, component);
  }

  public static HafDraviTorPageNotExpandedBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafDraviTorPageNotExpandedBinding bind(View view,
      Object component) {
    // Casts the binding that the superclass bind creates for this view and the fixed layout id.
    return (HafDraviTorPageNotExpandedBinding)bind(component, view, R.layout.haf_kids_navigate_page_not_expanded);
  }
}
