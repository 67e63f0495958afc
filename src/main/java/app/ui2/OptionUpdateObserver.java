/*
 * One Observer class handles four kinds of option-screen update. The constructor used sets kind
 * and decides what owner, target and secondary hold, and onChanged casts them back to match. Kinds
 * 0 to 2 receive RequestParams: kind 0 sets the visibility of a list of option views, kind 1
 * refreshes a group button's state and summary, and kind 2 refreshes one element's text view. Kind
 * 3 receives a LocationItem and shows its first direction. Every kind ignores a null value.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.config.AppConfig;
import app.ui2.OptionViewBuilder;
import app.request.RequestParams;
import app.search.LocationItem;
import ui.options.summary.OptionSummaryFactory;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.ui.view.ComplexButton;

import java.util.List;

/**
 * Observer shared by several option views; {@code kind} selects what is updated on a change.
 */
public final class OptionUpdateObserver implements Observer {

    public final Object owner;
    public final Object target;
    public final Object secondary;
    public final int kind;

    @Override
    public final void onChanged(Object params) {
        // The casts rely on the observed value's type matching kind; a mismatched value throws
        // ClassCastException here.
        switch (kind) {
            case 0:
                onChangedThis((RequestParams) params, (OptionViewBuilder) owner, (List<OptionUiDefinition>) target, (List<View>) secondary);
                return;
            case 1:
                onChangedThis((RequestParams) params, (OptionViewBuilder) owner, (OptionUiGroup) target, (ComplexButton) secondary);
                return;
            case 2:
                onChangedThis((RequestParams) params, (OptionViewBuilder) owner, (TextView) target, (OptionUiElement) secondary);
                return;
            default:
                onChangedThis((LocationItem) params, (OptionViewBuilder) owner, (TextView) target, (View) secondary);
                return;
        }
    }

    /**
     * optionViews is indexed in parallel with optionList; a null view is skipped, but its option
     * still counts. Example: isVisible results true, false, true, true give GONE, GONE, VISIBLE,
     * VISIBLE.
     */
    private static void onChangedThis(@Nullable RequestParams params, OptionViewBuilder optionViewBuilder, List<OptionUiDefinition> optionList, List<View> optionViews) {
        if (params != null) {
            int visibility = View.GONE;
            boolean filtersShown = false;
            for (int i = 0; i < optionList.size(); i++) {
                // the view of the first visible option stays hidden
                if (optionList.get(i).isVisible(params)) {
                    if (!filtersShown) {
                        filtersShown = true;
                        visibility = View.GONE;
                    } else {
                        visibility = View.VISIBLE;
                    }
                } else
                    visibility = View.GONE;
                if (optionViews.get(i) != null)
                    optionViews.get(i).setVisibility(visibility);
            }
        }
    }

    private static void onChangedThis(@Nullable RequestParams params, OptionViewBuilder owner, OptionUiGroup group, ComplexButton view) {
        // Groups that hide their description get no update at all, not even the state refresh.
        if (params != null && !group.isHideOptionDescription()) {
            owner.updateState(view, group, params);
            // The summary label is built from the current params, and AppConfig decides whether
            // product descriptions are always included.
            view.setSummaryText(OptionSummaryFactory.create(owner.context, group, params, AppConfig.instance.isProductsDescriptionAlwaysShown(params)).getLabel());
        }
    }

    static void onChangedThis(@Nullable RequestParams params, OptionViewBuilder owner, TextView textView, OptionUiElement element) {
        if (params != null) {
            owner.updateState(textView, element, params);
        }
    }

    static void onChangedThis(@Nullable LocationItem directionsLocationItem, OptionViewBuilder optionViewBuilderBase, TextView textView, View view) {
        if (directionsLocationItem != null) {
            // Only the first direction is shown; its name also fills the content description.
            final Location[] locations = directionsLocationItem.directions;
            if (textView != null) {
                if (locations != null && locations.length > 0) {
                    textView.setText(locations[0].getName());
                    textView.setContentDescription(optionViewBuilderBase.context.getString(R.string.haf_descr_direction_text, locations[0].getName()));
                } else {
                    textView.setText(null);
                    textView.setContentDescription(null);
                }
            }
            if (view != null) {
                if (locations != null && locations.length > 0) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    // With no directions the container is hidden and the description is cleared,
                    // so no stale text remains for accessibility.
                    view.setVisibility(View.GONE);
                    if (textView != null) {
                        textView.setContentDescription(null);
                    }
                }
            }
        }
    }

    public OptionUpdateObserver(OptionViewBuilder optionViewBuilder, List<OptionUiDefinition> options, List<View> views) {
        // Each constructor fixes kind, and that value must stay in step with the switch in
        // onChanged.
        kind = 0;
        owner = optionViewBuilder;
        target = options;
        secondary = views;
    }

    public OptionUpdateObserver(OptionViewBuilder optionViewBuilder, OptionUiGroup optionGroup, ComplexButton option) {
        kind = 1;
        owner = optionViewBuilder;
        target = optionGroup;
        secondary = option;
    }

    public OptionUpdateObserver(OptionViewBuilder optionViewBuilder, TextView view, OptionUiElement element) {
        kind = 2;
        owner = optionViewBuilder;
        target = view;
        secondary = element;
    }

    public OptionUpdateObserver(OptionViewBuilder optionViewBuilderBase, TextView textView, View view) {
        // Kind 3 is also the switch's default branch, so it is handled as a location update.
        kind = 3;
        owner = optionViewBuilderBase;
        target = textView;
        secondary = view;
    }
}
