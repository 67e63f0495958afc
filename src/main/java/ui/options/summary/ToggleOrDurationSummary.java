/*
 * Describes a boolean option (kind 0) through its value description texts, or an integer option
 * (kind 1) as a duration via the inherited read, convert and format flow.
 */
package ui.options.summary;

import android.content.Context;

import app.format.TransitTextFormat;
import app.journey3.HciUtils;
import app.request.RequestParams;

import de.talnolor.data.request.options.ui.OptionUiElement;

public class ToggleOrDurationSummary extends OptionSummary {

    // 0 = boolean toggle, 1 = duration
    public final int kind;

    public ToggleOrDurationSummary(Context context, OptionUiElement ele, RequestParams request, int kind) {
        // set before the super constructor, which already builds the description
        this.kind = kind;
        super(context, ele, request);
    }

    @Override
    public String describeOption(Context context, OptionUiElement ele, RequestParams request) {
        return switch (kind) {
            case 0 -> {
                // Any value that is not a Boolean, null included, gives an empty label.
                Object opt = request.getOption(ele.getOptionKey());
                if (!(opt instanceof Boolean)) {
                    yield "";
                }
                // True uses the second value description if there are at least two, otherwise the
                // option's name. False uses the first value description if there is one, otherwise
                // null. The resource lookup gets an empty string as its default.
                yield HciUtils.getResourceStringOrDefault(context, (Boolean) opt
                        ? ele.getValueDescriptions() != null && ele.getValueDescriptions().length > 1
                        ? ele.getValueDescriptions()[1] : ele.getNameId()
                        : ele.getValueDescriptions() != null && ele.getValueDescriptions().length > 0
                        ? ele.getValueDescriptions()[0] : null,
                "");
            }
            default -> super.describeOption(context, ele, request);
        };
    }

    @Override
    public String valueToString(Context context, Object optVal) {
        return switch (kind) {
            case 0 -> optVal.toString();
            case 1 ->
                    TransitTextFormat.formatDurationStyled(context, (Integer) optVal, 1);
            default -> super.valueToString(context, optVal);
        };
    }

}
