/*
 * Binds one piece of screen or option state to a view, with the constructor used choosing one of
 * four bindings. Each constructor stores four references in untyped fields and sets kind, and
 * onChanged casts them back by kind. Kind 0 takes a board-visibility Boolean and shows the product
 * filter bar and a tab view. Kinds 1, 2 and 3 take RequestParams and sync a radio group, a seek
 * bar or a checkbox with one request option, enabling or hiding it per the option's constraint.
 */
package app.location.screen;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.config.AppConfig;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.productfilter.MapProjection;
import app.request.RequestParams;
import app.ui2.OptionViewBuilder;

import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.ui.view.DetailedSeekBar;

public final class LocationOptionObserver implements Observer {
    // Selects which of the four bindings onChanged performs
    public final int kind;
    /**
     * What each slot holds depends on kind, and field names don't match their contents in every
     * kind; onChanged must cast with the mapping of the matching constructor or it throws
     * ClassCastException.
     */
    public final Object target;
    public final Object secondary;
    public final Object view;
    public final Object option;

    public LocationOptionObserver(LocationScreen target, MapProjection secondary, ProductFilterBar option, View view) {
        this.kind = 0;
        this.target = target;
        this.secondary = secondary;
        this.option = option;
        this.view = view;
    }

    public LocationOptionObserver(OptionViewBuilder target, DetailedSeekBar secondary, OptionUiElement option, IntRequestOption view) {
        this.kind  = 2;
        this.target = target;
        this.secondary = secondary;
        this.option = option;
        this.view = view;
    }

    public LocationOptionObserver(OptionUiElement target, RadioGroup secondary, View view, EnumerableRequestOption option){
        this.kind  = 1;
        this.target = target;
        this.secondary = secondary;
        this.view = view;
        this.option = option;
    }
    /**
     * Kind 3 is handled by the default branch, so onChanged treats any kind other than 0, 1 and 2
     * as a checkbox binding.
     */
    public LocationOptionObserver(OptionViewBuilder target, View view, OptionUiElement secondary, CheckBox option){
        this.kind  = 3;
        this.target = target;
        this.view = view;
        this.secondary = secondary;
        this.option = option;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                LocationScreen target = (LocationScreen) this.target;
                MapProjection secondary = (MapProjection) this.secondary;
                ProductFilterBar option = (ProductFilterBar) this.option;
                View view = (View) this.view;
                Boolean visibleValue = (Boolean) value;
                boolean isBoardVisible = visibleValue != null && visibleValue;
                Integer num = (Integer) ((MutableLiveData) secondary.availableProducts)
                        .getValue();
                // The filter bar needs both a visible board and a positive product count: with the
                // board visible (a null value counts as hidden) and a count of 0 or null, it stays
                // hidden.
                ViewUtils.setVisible(option, isBoardVisible && num != null && num.intValue() > 0);
                // The second view follows board visibility only with a single tab or when
                // departure/arrival tabs are turned off in the config; otherwise its visibility is
                // left as it was.
                if (target.tabs.size() == 1 ||
                        !AppConfig.instance.isAnabShowDepArrTabs())
                    ViewUtils.setVisible(view, isBoardVisible);
                break;

            }
            case 1: {
                OptionUiElement target = (OptionUiElement) this.target;
                RadioGroup secondary = (RadioGroup) this.secondary;
                View view = (View) this.view;
                EnumerableRequestOption option = (EnumerableRequestOption) this.option;
                RequestParams params = (RequestParams) value;
                if (params != null) {
                    // An option whose constraint disables it keeps its buttons visible but enables
                    // them per isActive; any other option is shown or hidden as a whole.
                    if (target.isConstraintDisablesOption()) {
                        for (int i = 0; i < secondary.getChildCount(); i++) {
                            View childAt = secondary.getChildAt(i);
                            boolean active = target.isActive(params);
                            if (childAt != null) {
                                childAt.setEnabled(active);
                            }
                        }
                        if (!target.isActive(params))
                            secondary.check(-1); // unselect the radio buttons
                    } else {
                        ViewUtils.setVisible(view, target.isVisible(params));
                    }

                    // A negative ordinal means no match, and nothing is checked; RadioGroup.check
                    // takes a view id, so this selects the button whose id equals the ordinal.
                    int valueOrdinal = option.getValueOrdinal(params.getOptionOrDefault(
                            option.getKey()));
                    // An inactive disabled option is not reselected, so the selection cleared
                    // above stays cleared.
                    if (valueOrdinal >= 0 && (!target.isConstraintDisablesOption() || target.isActive(params))) {
                        secondary.check(valueOrdinal);
                    }
                }
                break;
            }
            case 2: {
                OptionViewBuilder target = (OptionViewBuilder) this.target;
                DetailedSeekBar secondary = (DetailedSeekBar) this.secondary;
                OptionUiElement option = (OptionUiElement) this.option;
                IntRequestOption view = (IntRequestOption) this.view;
                RequestParams params = (RequestParams) value;
                if (params != null) {
                    target.updateState(secondary, option, params);
                    Integer num = (Integer) params.getOptionOrDefault(view.getKey());
                    if (num != null) {
                        // SeekBar progress starts at zero, so the value is shifted by the option
                        // minimum: minimum 100 and value 350 give progress 250, while the label
                        // below shows the unshifted 350.
                        int intValue = num.intValue() - view.getMinValue();
                        // Progress is written only when it differs, so an unchanged value makes no
                        // setProgress call.
                        if (secondary.seekBar.getProgress() != intValue) {
                            secondary.setProgress(intValue);
                        }
                        secondary.setValueText(TransitTextFormat.formatDistance(target.context, num));
                    }
                }

                break;
            }
            default:
                OptionViewBuilder target = (OptionViewBuilder) this.target;
                View view = (View) this.view;
                OptionUiElement secondary = (OptionUiElement) this.secondary;
                CheckBox option = (CheckBox) this.option;
                RequestParams params = (RequestParams) value;

                if (params != null)
                {
                    target.updateState(view, secondary, params);
                    // The checkbox's enabled state is set here only when it is a separate object
                    // from view and the constraint disables rather than hides the option.
                    if (option != view && secondary.isConstraintDisablesOption())
                        option.setEnabled(secondary.isActive(params));

                    Boolean checked = (Boolean)params.getOptionOrDefault(secondary.getOptionKey());
                    // A missing or null value leaves the box unchecked.
                    option.setChecked(checked != null && checked);
                }
        }
    }
}
