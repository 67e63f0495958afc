/*
 * Updates a StationTableAdapter when the grouping setting (kind 0) or the loaded table data (any
 * other kind) changes. Both branches rebuild rows through setData when needed. Both then refresh
 * the footer from the controller's current load result, which is read at call time rather than
 * passed in.
 */
package app.stationtable;

import androidx.lifecycle.Observer;

import app.stationtable2.WellaLinData;
import app.stationtable2.StationTableFooter;

public final class StationTableFilterObserver implements Observer {
    public final int kind;
    public final StationTableAdapter owner;
    public final StationSearchController viewModel;

    @Override
    public void onChanged(Object object) {
        boolean grouped;
        switch (kind) {
            case 0:
                StationTableAdapter stationTableAdapter = owner;
                StationSearchController stationSearchController = viewModel;
                Boolean isGrouped = (Boolean) object;
                // A null value counts as not grouped.
                if (isGrouped == null) {
                    grouped = false;
                } else {
                    grouped = isGrouped.booleanValue();
                }
                if (stationTableAdapter.grouped != grouped) {
                    stationTableAdapter.grouped = grouped;
                    // The current data is fed back in so the rows are regrouped; this happens only
                    // when the setting changed.
                    stationTableAdapter.setData(stationTableAdapter.data);
                }
                StationTableFooter stationTableFooter = stationTableAdapter.footerItem;
                stationTableFooter.updateFlag(stationTableFooter.dayOfSearchLiveData, stationTableAdapter.grouped);
                stationTableAdapter.updateFooter(stationSearchController.getSearchTask().getLoadResult().getValue());
                return;
            default:
                StationTableAdapter stationTableAdapter2 = owner;
                StationSearchController stationSearchController2 = viewModel;
                WellaLinData result = (WellaLinData) object;
                // setData runs before the footer flags are set, so the footer sees the new rows
                // first.
                stationTableAdapter2.setData(result);
                stationTableAdapter2.updateFooter(stationSearchController2.getSearchTask().getLoadResult().getValue());
                // A null result turns off both the day-of-search note and the realtime-source
                // flag, so values left from a previous table do not show.
                if (result != null) {
                    StationTableFooter stationTableFooter2 = stationTableAdapter2.footerItem;
                    boolean isEmpty = result.dayOfSearchNote;
                    boolean show = result.realtimeSource;
                    stationTableFooter2.updateFlag(stationTableFooter2.showDayOfSearchNote, isEmpty);
                    stationTableFooter2.updateFlag(stationTableFooter2.hasRealtimeSourceLiveData, show);
                    return;
                }
                StationTableFooter stationTableFooter3 = stationTableAdapter2.footerItem;
                stationTableFooter3.updateFlag(stationTableFooter3.showDayOfSearchNote, false);
                stationTableFooter3.updateFlag(stationTableFooter3.hasRealtimeSourceLiveData, false);
                return;
        }
    }

    public StationTableFilterObserver(StationTableAdapter stationTableAdapter, StationSearchController stationSearchController, int i) {
        this.kind = i;
        this.owner = stationTableAdapter;
        this.viewModel = stationSearchController;
    }
}
