/*
 * Seek-bar listener for an integer request option: it hands the step range to StepSeekBarListener
 * and keeps the option builder, UI element and option beside it, adding no behaviour of its own.
 */
package app.ui2;

import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.ui.OptionUiElement;

import app.format.StepSeekBarListener;

public class IntOptionPicker extends StepSeekBarListener {

    public final OptionViewBuilder binder;

    public final OptionUiElement uiElement;

    public final IntRequestOption option;

    public IntOptionPicker(OptionViewBuilder optionViewBuilder, int minValue, int maxValue, OptionUiElement optionUiElement, IntRequestOption intRequestOption) {
        // The minimum and maximum go straight to the superclass as the step range.
        super(minValue, maxValue);
        this.binder = optionViewBuilder;
        this.uiElement = optionUiElement;
        this.option = intRequestOption;
    }
}
