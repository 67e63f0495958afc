/*
 * Reacts to LiveData changes for a StationTableAdapter and picks the behaviour by kind. Kind 0
 * feeds header messages, 1 switches the expanded row list, and 2 refreshes the footer row. Kinds 3
 * and up set single footer flags. Every branch reads and writes the owner's fields directly, so a
 * new kind must keep footerIndex in line with the items list.
 */
package app.stationtable;

import androidx.lifecycle.Observer;

import app.journey2.MessageHolder;
import app.journey2.Resource;
import app.stationtable2.StationRow;
import app.stationtable2.StationTableBuilder;
import app.stationtable2.StationTableFooter;
import app.stationtable2.StationTableHeader;

import java.util.List;

public final class StationTableAdapterObserver implements Observer {
    public final int kind;
    public final StationTableAdapter owner;

    @Override
    public void onChanged(Object object) {
        boolean expanded;
        switch (kind) {
            case 0:
                StationTableAdapter stationTableAdapter = owner;
                Resource resource = (Resource) object;
                // A Resource whose data is null leaves the header untouched, so the last messages
                // stay visible.
                MessageHolder messageHolder = (MessageHolder) resource.data;
                if (messageHolder != null) {
                    StationTableHeader stationTableHeader = stationTableAdapter.headerItem;
                    stationTableHeader.headerAdapter.setData(messageHolder);
                    return;
                }
                return;
            case 1:
                StationTableAdapter stationTableAdapter2 = owner;
                Boolean isExpanded = (Boolean) object;
                // A null value counts as collapsed.
                if (isExpanded == null) {
                    expanded = false;
                } else {
                   expanded = isExpanded.booleanValue();
                }
                // Rows are rebuilt only when the expanded state really changes, which avoids a
                // full notifyDataSetChanged on repeated values.
                if (stationTableAdapter2.expanded != expanded) {
                    stationTableAdapter2.expanded = expanded;
                    StationTableBuilder stationTableBuilder = stationTableAdapter2.builder;
                    if (stationTableBuilder != null) {
                        List<StationRow> rows = stationTableBuilder.refreshItems(expanded);
                        stationTableAdapter2.items.clear();
                        stationTableAdapter2.items.addAll(rows);
                        // The items list has been replaced, so the footer position must be looked
                        // up again. It is -1 when the rebuilt rows do not contain the footer.
                        stationTableAdapter2.footerIndex = stationTableAdapter2.items.indexOf(stationTableAdapter2.footerItem);
                        stationTableAdapter2.notifyDataSetChanged();
                    }
                }
                StationTableFooter stationTableFooter = stationTableAdapter2.footerItem;
                boolean bool1 = Boolean.valueOf(stationTableAdapter2.expanded).booleanValue();
                // The footer flag is set on every call, even when the state did not change, so it
                // always matches the adapter.
                stationTableFooter.updateFlag(stationTableFooter.hasRealtimeLiveData, bool1);
                return;
            case 2:
                StationTableAdapter stationTableAdapter3 = owner;
                stationTableAdapter3.updateFooter((Resource) object);
                // Only the footer row is redrawn, and only when it is present in the list (index 0
                // or above).
                int i = stationTableAdapter3.footerIndex;
                if (i >= 0) {
                    stationTableAdapter3.notifyItemChanged(i);
                    return;
                }
                return;
            case 3:
                StationTableAdapter stationTableAdapter4 = owner;
                Boolean isExpanded2 = (Boolean) object;
                StationTableFooter stationTableFooter2 = stationTableAdapter4.footerItem;
                // Kinds 3 and 4 treat null as false and pass the value straight through.
                stationTableFooter2.updateFlag(stationTableFooter2.hasFilterLiveData, isExpanded2 != null && isExpanded2.booleanValue());
                return;
            case 4:
                StationTableAdapter stationTableAdapter5 = owner;
                Boolean isExpanded3 = (Boolean) object;
                StationTableFooter stationTableFooter3 = stationTableAdapter5.footerItem;
                stationTableFooter3.updateFlag(stationTableFooter3.hasStopsLiveData, isExpanded3 != null && isExpanded3.booleanValue());
                return;
            default:
                StationTableAdapter stationTableAdapter6 = owner;
                Boolean isExpanded4 = (Boolean) object;
                StationTableFooter stationTableFooter4 = stationTableAdapter6.footerItem;
                // Kind 5 and above invert the value: null or false turn the sort flag on, and true
                // turns it off.
                stationTableFooter4.updateFlag(stationTableFooter4.hasSortLiveData, isExpanded4 == null || !isExpanded4.booleanValue());
                return;
        }
    }

    public StationTableAdapterObserver(StationTableAdapter stationTableAdapter, int i) {
        this.kind = i;
        this.owner = stationTableAdapter;
    }
}
