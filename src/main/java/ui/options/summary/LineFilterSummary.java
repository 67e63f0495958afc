/*
 * Labels a trip request's line filter as the inclusive or exclusive word, then the filter label,
 * then the comma-joined line names. Other request types, or a missing or empty line list, give an
 * empty label.
 */
package ui.options.summary;

import android.content.Context;

import app.connection.request.TripRequest;
import app.format.Labelled;
import app.journey3.CommonUtils;
import app.request.RequestParams;

import de.talnolor.common.R;

public class LineFilterSummary implements Labelled {

    public final Context context;
    public final TripRequest request;

    public LineFilterSummary(Context context, RequestParams request) {
        this.context = context;
        this.request = request instanceof TripRequest ? (TripRequest) request : null;
    }

    @Override
    public String getLabel() {
        if (request == null || request.journeyFilterLines == null || request.journeyFilterLines.length == 0) {
            return "";
        }
        // For example, include set to true with lines S1 and S2 gives the inclusive text, a space,
        // the label text, a space and then S1,S2.
        return (request.journeyFilterLinesInclude
                ? context.getString(R.string.haf_option_line_filter_inclusive)
                : context.getString(R.string.haf_option_line_filter_exclusive))
                + " "
                + context.getString(R.string.haf_option_line_filter_label)
                + " "
                + CommonUtils.joinWithSeparator(request.journeyFilterLines, ",");
    }

}
