/*
 * Row showing a date in the station table overview; the constructor formats the date twice, with
 * style 1 for the displayed text and style 2 for the label.
 */
package app.stationtable2;

import app.format.TransitTextFormat;

import de.talnolor.android.stationtable.R;

import app.journey2.DateTime;

public class OverviewDateItem implements StationRow {
    public final DateTime date;
    public final CharSequence text;
    public final String label;

    public OverviewDateItem(StationTableContext context, DateTime date) {
        this.date = date;
        text = TransitTextFormat.formatDateStyled(context.context, date, false, 1);
        label = TransitTextFormat.formatDateStyled(context.context, date, false, 2);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.haf_view_stationtable_overview_date;
    }
}
