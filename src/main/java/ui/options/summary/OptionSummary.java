/*
 * Base summary for one option: the constructor computes the description once by calling
 * describeOption. That method reads the request's value, converts it with valueToString and wraps
 * it with formatDescription. Subclasses override these steps, and the overrides run from this
 * constructor.
 */
package ui.options.summary;

import android.content.Context;

import app.format.Labelled;
import app.journey3.HciUtils;
import app.request.RequestParams;

import de.talnolor.common.R;
import de.talnolor.data.request.options.ui.OptionUiElement;

public class OptionSummary implements Labelled {

    public final String description;

    public OptionSummary(Context context, OptionUiElement ele, RequestParams request) {
        description = describeOption(context, ele, request);
    }

    @Override
    public String getLabel() {
        return description;
    }

    public String describeOption(Context context, OptionUiElement opt, RequestParams request) {
        Object optVal = request.getOption(opt.getOptionKey());
        // An unset option, whose value is null, yields an empty label rather than the text null.
        if (optVal == null) {
            return "";
        }
        String desc = valueToString(context, optVal);
        return formatDescription(context, opt, desc);
    }

    public String formatDescription(Context context, OptionUiElement opt, String value) {
        return context.getString(R.string.haf_options_description_element, HciUtils.getResourceStringByName(context, opt.getNameId(), -1), value);
    }

    public String valueToString(Context context, Object optionValue) {
        return optionValue.toString();
    }

}
