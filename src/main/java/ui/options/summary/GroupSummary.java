/*
 * Joins the labels of a group's child options into one string, built once in the constructor and
 * returned unchanged afterwards. Each child goes through OptionSummaryFactory, so nested groups
 * recurse. Empty labels are dropped, so no divider is doubled or left at either end.
 */
package ui.options.summary;

import android.content.Context;

import app.format.Labelled;
import app.request.RequestParams;

import de.talnolor.common.R;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiGroup;

public class GroupSummary implements Labelled {

    public final String s;

    public GroupSummary(Context context, OptionUiGroup group, RequestParams request, boolean force) {
        StringBuilder completeBuilder = new StringBuilder();
        for (OptionUiDefinition ele : group.getChildren()) {
            String text = OptionSummaryFactory.create(context, ele, request, force).getLabel();
            if (text.isEmpty()) {
                continue;
            }
            if (completeBuilder.length() > 0) {
                completeBuilder.append(context.getString(R.string.haf_options_divider));
            }
            completeBuilder.append(text);
        }
        s = completeBuilder.toString();
    }

    @Override
    public String getLabel() {
        return s;
    }

}
