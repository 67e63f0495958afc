/*
 * Click handler that opens a single-choice dialog for an enumerable request option. It first shows
 * the option's tooltip. It preselects the entry whose index is the ordinal of the option's current
 * or default value. Selections are handed to a DialogClickHandler.
 */
package app.ui2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.map4.DialogClickHandler;
import app.toolbar.ToolbarBuilder;

import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.AppUtils;

public final class OptionDialogClickListener implements View.OnClickListener {

    public final String title;
    public final String[] choices;

    public final OptionViewBuilder owner;
    public final OptionUiElement element;
    public final EnumerableRequestOption option;

    @Override
    public final void onClick(View v) {
        OptionViewBuilder optionViewBuilder= owner;
        OptionUiElement optionUiElement= element;
        EnumerableRequestOption enumOption = option;
        String title = this.title;
        String[] choices = this.choices;

        optionViewBuilder. showTooltip(optionUiElement);
        AlertDialog.Builder builder = new AlertDialog.Builder(optionViewBuilder.context);
        // choices must follow the order of the option's values, because this ordinal is used
        // directly as the checked index into choices.
        int selectedValue = enumOption.getValueOrdinal(
                optionViewBuilder.optionsModel.get().getOptionOrDefault(enumOption.getKey()));
        builder.setTitle(title);
        // Taps go to DialogClickHandler with the builder and option. On tablets the dialog is
        // built by ToolbarBuilder.createDialog with the title; elsewhere the plain builder dialog
        // is shown.
        builder.setSingleChoiceItems(choices, selectedValue, new DialogClickHandler(optionViewBuilder, enumOption));
        (AppUtils.isTablet ? ToolbarBuilder.createDialog(builder, title) : builder.create()).show();
    }

    public OptionDialogClickListener(OptionViewBuilder optionViewBuilder, OptionUiElement optionUiElement, EnumerableRequestOption optionUiSingle2, String title, String[] choices) {
        this.owner = optionViewBuilder;
        this.element = optionUiElement;
        this.option = optionUiSingle2;
        this.title = title;
        this.choices = choices;
    }
}
