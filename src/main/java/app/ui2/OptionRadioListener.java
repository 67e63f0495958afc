/*
 * Writes a radio group's choice back into the shared request options. The checked id is used as an
 * index into the option's values, so the buttons need ids 0 to n-1 in value order. A negative id
 * means nothing is checked and is ignored.
 */
package app.ui2;

import android.widget.RadioGroup;

import app.request.RequestParams;

import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.ui.OptionUiElement;

public final class OptionRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final OptionViewBuilder owner;
    public final OptionUiElement element;
    public final EnumerableRequestOption option;

    @Override
    public final void onCheckedChanged(RadioGroup group, int radio) {
        if (radio < 0) {
            return;
        }
        owner.showTooltip(this.element);
        RequestParams params = owner.optionsModel.get();
        params.putOption(option.getKey(), option.getValues()[radio]);
        // Setting the edited params back publishes the change through optionsModel, instead of
        // only mutating the object it returned.
        owner.optionsModel.set(params);
    }

    public OptionRadioListener(OptionViewBuilder optionViewBuilder, OptionUiElement option, EnumerableRequestOption eroption) {
        this.owner = optionViewBuilder;
        this.element = option;
        this.option = eroption;
    }
}
