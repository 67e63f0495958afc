/*
 * Describes a single option either as a distance (kind 0) or as one value of an enumerable option
 * (kind 1). It reuses OptionSummary's flow of reading the value, turning it into text and
 * formatting it with the option's name. Kind 0 changes only valueToString, while kind 1 replaces
 * describeOption so the value can be mapped to a configured value description.
 */
package ui.options.summary;

import android.content.Context;

import app.format.TransitTextFormat;
import app.journey3.HciUtils;
import app.request.RequestParams;

import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.ui.OptionUiElement;

public class EnumOptionSummary extends OptionSummary {

    // 0 = integer distance, 1 = enumerable option
    public final int kind;

    public EnumOptionSummary(Context context, OptionUiElement ele, RequestParams request, int kind) {
        // set before the super constructor, which already builds the description
        this.kind = kind;
        super(context, ele, request);
    }

    @Override
    public String describeOption(Context context, OptionUiElement ele, RequestParams request) {
        return switch (kind) {
            case 1 -> {
                Object optionVal = request.getOption(ele.getOptionKey());
                EnumerableRequestOption opt;
                if (optionVal == null) {
                    yield "";
                } else if ((opt = OptionUiUtils.findEnumOption(request, ele.getOptionKey())) == null) {
                    yield super.describeOption(context, ele, request);
                } else {
                    String valueString = valueToString(context, optionVal);
                    int ord = opt.getValueOrdinal(optionVal);
                    // The ordinal selects the value description: ordinal 2 with three descriptions
                    // uses the third, while -1 or an ordinal past the end shows the raw value
                    // text. That raw text is also passed as the default to the resource lookup.
                    yield formatDescription(context, ele, ord >= 0 && ord < ele.getValueDescriptions().length
                            ? HciUtils.getResourceStringOrDefault(context, ele.getValueDescriptions()[ord], valueString)
                            : valueString);
                }
            }
            default -> super.describeOption(context, ele, request);
        };
    }

    @Override
    public String valueToString(Context context, Object optVal) {
        return switch (kind) {
            case 0 -> TransitTextFormat.formatDistance(context, (Integer) optVal);
            default -> super.valueToString(context, optVal);
        };
    }
}
