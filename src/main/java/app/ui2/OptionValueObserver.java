/*
 * Observer of request parameters that refreshes one option button whenever they change. It lets
 * the builder update the button's state, then looks up the option's current value and shows the
 * summary string at that value's ordinal. A null update is ignored.
 */
package app.ui2;

import androidx.lifecycle.Observer;

import app.request.RequestParams;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.ui.view.ComplexButton;

import java.util.Objects;

public final class OptionValueObserver implements Observer {

    public final OptionViewBuilder optionBinder;

    public final ComplexButton button;

    public final OptionUiElement uiElement;

    public final EnumerableRequestOption option;

    /**
     * Indexed by value ordinal, so the entries must follow the option's value order.
     */
    public final String[] summaries;

    public OptionValueObserver(OptionViewBuilder optionBinder, ComplexButton button, OptionUiElement uiElement, EnumerableRequestOption option, String[] summaries) {
        this.optionBinder = optionBinder;
        this.button = button;
        this.uiElement = uiElement;
        this.option = option;
        this.summaries = summaries;
    }

    @Override
    public final void onChanged(Object obj) {
        OptionViewBuilder optionBinder = this.optionBinder;
        ComplexButton button = this.button;
        OptionUiElement uiElement = this.uiElement;
        EnumerableRequestOption option = this.option;
        String[] summaries = this.summaries;
        // Emitted values must be RequestParams or null; any other type throws ClassCastException
        // here.
        RequestParams requestParams = (RequestParams) obj;
        // Throws before any update when no builder was supplied.
        Objects.requireNonNull(optionBinder);
        if (requestParams != null) {
            optionBinder.updateState(button, uiElement, requestParams);
            // Reads the stored value for the option's key, or its default, and converts it to a
            // position among the option's values.
            int valueOrdinal = option.getValueOrdinal(requestParams.getOptionOrDefault(option.getKey()));
            // A negative ordinal, for a value outside the list, leaves the previous summary in
            // place.
            if (valueOrdinal >= 0) {
                button.setSummaryText(summaries[valueOrdinal]);
            }
        }
    }
}
