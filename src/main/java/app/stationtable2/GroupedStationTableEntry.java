/*
 * Station table row for a group of journeys shown as one row, backed by a WellaLinJourneyInfo
 * whose flags also configure the base entry. Expanding the row switches that info's realtime
 * display, and update() swaps in a fresh copy of the info.
 */
package app.stationtable2;

import java.util.ArrayList;

import app.format.ConnectionTimes;
import app.journeyinfo.WellaLinJourneyInfo;

import de.talnolor.android.stationtable.R;

import app.journey2.DateTime;
import app.journey2.JourneyWithStops;

public class GroupedStationTableEntry extends StationTableEntry {
    public WellaLinJourneyInfo groupEntry;

    public GroupedStationTableEntry(StopNameFormatter formatter, JourneyWithStops entry, WellaLinJourneyInfo journeyInfo) {
        super(formatter, entry, journeyInfo.departureMode, journeyInfo.showRealtime, journeyInfo.showStopDescription);
        groupEntry = journeyInfo;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.haf_view_stationtable_entry_grouped_view;
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        groupEntry.setShowRealtime(expanded);
    }

    @Override
    public void update() {
        // update() builds a new info object rather than changing the current one. The journey list
        // and search date are copied, and the selected index is recomputed from the copied
        // journeys, replacing the value copied just before.
        WellaLinJourneyInfo current = groupEntry;
        WellaLinJourneyInfo copy = new WellaLinJourneyInfo(current.context);
        copy.setJourneys(new ArrayList<>(current.journeys));
        copy.selectedIndex = current.selectedIndex;
        copy.setShowRealtime(current.showRealtime);
        copy.departureMode = current.departureMode;
        copy.title = current.title;
        copy.expanded = current.expanded;
        DateTime date = current.searchFilter;
        copy.searchFilter = date != null ? new DateTime(date) : null;
        copy.showStopDescription = current.showStopDescription;
        copy.selectedIndex = ConnectionTimes.findNextConnectionIndex(new ArrayList<>(copy.journeys), copy.departureMode);
        groupEntry = copy;
    }
}
