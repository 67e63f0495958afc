/*
 * Builds the station table shown when no journey matches the filter: a no-match text row followed
 * by the footer, with no header.
 */
package app.stationtable2;

import android.content.Context;

import de.talnolor.android.stationtable.R;

import java.util.ArrayList;
import java.util.List;

public class EmptyStationTableModel extends StationTableBuilder {

    public EmptyStationTableModel(Context context, WellaLinData items,
                                  StationTableFooter footer) {
        super(context, items, null, footer);
    }

    // Items are built in createItems()
    @Override
    public void addItem(int position) {
    }

    @Override
    public List<StationRow> createItems(boolean showRealtime) {
        List<StationRow> result = new ArrayList<>();
        result.add(new TextItem(context.getText(R.string.haf_no_filter_match)));
        // The footer passed to the constructor is held in the inherited entries field and added as
        // the last row each time the list is built.
        result.add((StationTableFooter) entries);
        return result;
    }

    @Override
    public List<StationRow> refreshItems(boolean showRealtime) {
        return createItems(showRealtime);
    }
}
