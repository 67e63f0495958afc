/*
 * Builds station table rows from WellaLinData journeys, one UngroupedEntryItem per journey, sorted
 * by time with a date row before each new day. createItems measures column widths shared by all
 * rows, one for the product signet and two for the time text. arrangeItems then sorts the rows and
 * rebuilds the date, header and footer rows, and refreshItems reuses the same rows after the
 * expanded state changes. Here the inherited settings field holds the header and entries holds the
 * footer.
 */
package app.stationtable2;

import android.content.Context;
import android.view.LayoutInflater;

import de.talnolor.android.stationtable.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;
import app.format.ConnectionTimes;
import app.journey2.DateTime;
import app.journey2.JourneyWithStops;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SortedStationTableBuilder extends StationTableBuilder {
    /**
     * True only when the board has a section list that is loaded; it is passed to every entry row
     * and to the comparator.
     */
    public final boolean realtimeEnabled;
    public List<StationRow> items2;

    public SortedStationTableBuilder(Context context, WellaLinData items, StationTableHeader header, StationTableFooter footer) {
        super(context, items, header, footer);
        // Departures or arrivals as the board's section list says; without a section list,
        // arrivals.
        this.realtimeEnabled = items.sectionList != null && items.sectionList.isLoaded();
    }

    // Items are built in createItems()
    @Override
    public void addItem(int position) {
    }

    @Override
    public List<StationRow> createItems(boolean expanded) {
        // Replaces any earlier rows; refreshItems works on this list.
        this.items2 = new ArrayList();
        List<JourneyWithStops> journeys = ((WellaLinData)this.items).journeys;
        int signetWidth;
        // With the config flag set, every journey's signet is measured, and the column takes the
        // widest one, clamped between the min and max dimensions. For example, with min 40, max 50
        // and signets of 45 and 60 px, the width becomes 45 and then 50. Without the flag the
        // width is 0.
        if (MainConfig.instance.getBoolean("STATIONTABLE_ADJUST_SIGNETS_AS_COLUMNS", false)) {
            ProductSignetView signetView = (ProductSignetView) LayoutInflater.from(this.context).inflate(R.layout.haf_view_stationtable_entry_signet, null, false);
            signetWidth = (int)this.context.getResources().getDimension(R.dimen.haf_stationtable_min_line_width);
            int maxWidth = (int)this.context.getResources().getDimension(R.dimen.haf_stationtable_max_line_width);

            for (JourneyWithStops entry : ((WellaLinData)this.items).journeys) {
                signetView.setProduct(entry);
                // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural width.
                signetView.measure(0, 0);
                int measuredWidth = signetView.getMeasuredWidth();
                if (measuredWidth > signetWidth) {
                    signetWidth = Math.min(measuredWidth, maxWidth);
                }
            }
        } else {
            signetWidth = 0;
        }

        StopNameFormatter stopNameFormatter = new StopNameFormatter(this.context);
        int narrowWidth = 0;
        int wideWidth = 0;

        for(int i = 0; i < journeys.size(); ++i) {
            JourneyWithStops entry = journeys.get(i);
            // Time widths are measured once and shared by every row. The non-countdown measurement
            // goes to narrowWidth and the countdown one to wideWidth; if narrowWidth comes out 0,
            // the next journey is measured again.
            if (narrowWidth == 0) {
                narrowWidth = this.measureTimeWidth(entry.getEndStop(), false);
                wideWidth = this.measureTimeWidth(entry.getEndStop(), true);
            }

            // The startPoint flag is true when the board filter's start location name differs from
            // this journey's end stop location name, and false without a section list.
            this.items2.add(new UngroupedEntryItem(stopNameFormatter, entry, this.realtimeEnabled, expanded, ((WellaLinData)this.items).sectionList != null && !((WellaLinData)this.items).sectionList.getFilter().startLocation.getName().equals(entry.getEndStop().getLocation().getName()), signetWidth, narrowWidth, wideWidth));
        }

        // Sorting and the date, header and footer rows are added afterwards, in arrangeItems.
        this.arrangeItems(expanded);
        return this.items2;
    }

    @Override
    public List<StationRow> refreshItems(boolean expanded) {
        // Requires createItems to have run, because items2 is assigned only there. Only entry rows
        // change state, and then the whole list is rearranged.
        Iterator<StationRow> iterator = this.items2.iterator();

        while(iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof StationTableEntry) {
                ((StationTableEntry)item).setExpanded(expanded);
            }
        }

        this.arrangeItems(expanded);
        return this.items2;
    }

    /**
     * Inflates a fresh entry layout, sets the stop on its time view and returns that view's
     * measured width; countdown switches the view to countdown mode.
     */
    public final int measureTimeWidth(Stop stop, boolean countdown) {
        StopTimeView stopTimeView = (StopTimeView) LayoutInflater.from(this.context).inflate(R.layout.haf_view_stationtable_entry_content, null, false).findViewById(R.id.text_stop_time);
        stopTimeView.setWrapContentWidth(StopTimeView.WrapContentMode.MAX_REAL_TIME);
        stopTimeView.setCountdownMode(countdown, 0);
        stopTimeView.setStop(stop);
        return stopTimeView.getMeasuredWidth();
    }

    public final void arrangeItems(boolean expanded) {
        // An empty list gets no header or footer row.
        if (!this.items2.isEmpty()) {
            for(int i = 0; i < this.items2.size(); ++i) {
                Object item = this.items2.get(i);
                // Drops date, header and footer rows from an earlier pass so they are not
                // duplicated. i steps back because removing a row shifts the next row into slot i.
                if (item instanceof OverviewDateItem || item instanceof StationTableHeader || item instanceof StationTableFooter) {
                    this.items2.remove(i);
                    --i;
                }
            }

            // Collections.sort is stable, so rows that compare as equal keep their current order.
            Collections.sort(this.items2, new SortedStationTableBuilder.EntryComparator(this.realtimeEnabled, expanded));
            DateTime lastDate = null;

            // insert a date item before the first entry of each day
            for(int i = 0; i < this.items2.size(); ++i) {
                Object item = this.items2.get(i);
                if (item instanceof StationTableEntry) {
                    StationTableEntry entry = (StationTableEntry) item;
                    DateTime date = new DateTime(entry.entryDay, entry.time);
                    // A date row is inserted only when the day count grows. Entries on days 10, 10
                    // and 11 give date, entry, entry, date, entry. add(i++) places the date at i
                    // and moves i onto the entry, so that entry is not visited twice.
                    if (lastDate == null || lastDate.toDayCount() < date.toDayCount()) {
                        this.items2.add(i++, new OverviewDateItem(new StationTableContext(this.context), date));
                        lastDate = date;
                    }
                }
            }

            // The header goes first only when it has messages; the footer is appended whenever one
            // exists.
            if (this.settings != null && ((StationTableHeader)this.settings).hasHeaderMessages()) {
                this.items2.add(0, (StationTableHeader)this.settings);
            }

            if (this.entries != null) {
                this.items2.add((StationTableFooter)this.entries);
            }

            // Runs last, so the flags see the final order including the date, header and footer
            // rows.
            this.updateGroupFlags(this.items2);
        }
    }

    /**
     * Orders rows by their entry's connection time; any pair that involves a non-entry row
     * compares as equal.
     */
    public static class EntryComparator implements Comparator<Object> {
        public final ConnectionTimes.ConnectionTimeComparator comparator = new ConnectionTimes.ConnectionTimeComparator();

        public EntryComparator(boolean departure, boolean realtime) {
            this.comparator.departure = departure;
            this.comparator.realtime = realtime;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            if (lhs instanceof StationTableEntry && rhs instanceof StationTableEntry) {
                StationTableEntry left = (StationTableEntry)lhs;
                StationTableEntry right = (StationTableEntry)rhs;
                return this.comparator.compare(left.entry, right.entry);
            } else {
                return 0;
            }
        }
    }
}
