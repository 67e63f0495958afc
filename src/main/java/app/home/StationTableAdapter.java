/*
 * Feeds a list view with grouped departures. setStationEntries copies the section list, groups its
 * journeys by the product groups of a nearby-departures resource array, flattens and sorts the
 * groups, and then calls filterEntries to choose which group indices are shown. getCount, getItem
 * and getView all go through visiblePositions, so they see only the filtered groups, capped at
 * maxCount. Each row is a compact grouped entry view that receives the group's connections and the
 * index of its next connection.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.flexbox.FlexboxLayout;

import de.talnolor.common.R;
import de.talnolor.location.stationtable.view.StationTableEntryGroupedCompactView;
import de.talnolor.location.stationtable.view.StationTableEntryGroupedView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.format.ConnectionTimes;
import app.format.ProductGroupHelper;
import grouping.ConnectionGroups;
import app.journey2.DateTime;
import app.journey2.JourneyWithStops;
import app.journey2.SectionList;

public class StationTableAdapter extends BaseAdapter {
    public final boolean compact;
    public final Context context;
    public final List<JourneyWithStops> entries = new ArrayList<>();
    public final List<ConnectionGroups.ConnectionGroupItem> groupedEntries = new ArrayList<>();
    /**
     * Upper bound on shown rows; the default leaves the list effectively uncapped.
     */
    public int maxCount = Integer.MAX_VALUE;
    /**
     * Bit mask of product classes; 0 shows every group.
     */
    public int productClassFilter;
    public final ProductGroupHelper prodgroupFormatter;
    public final List<Integer> visiblePositions = new ArrayList<>();

    public StationTableAdapter(Context context, boolean compact) {
        this.context = context;
        this.compact = compact;
        this.prodgroupFormatter = new ProductGroupHelper(context, R.array.haf_prodgroups_nearby_departures);
    }

    public synchronized void setStationEntries(SectionList sortedSectionList) {
        this.entries.clear();
        this.groupedEntries.clear();
        if (sortedSectionList != null) {
            for (int i = 0; i < sortedSectionList.size(); i++) {
                this.entries.add(sortedSectionList.get(i));
            }
            ConnectionGroups.GroupOptions groupOptions = new ConnectionGroups.GroupOptions();
            groupOptions.mergeAll = true;
            groupOptions.compact = this.compact;
            // The map's iteration order does not matter, because the flattened list is sorted
            // afterwards by ConnectionGroupItem's natural ordering.
            Map<Integer, List<ConnectionGroups.ConnectionGroupItem>> groupMap = ConnectionGroups.groupConnections(this.prodgroupFormatter.getBitfields(), this.entries, groupOptions);
            for (Map.Entry<Integer, List<ConnectionGroups.ConnectionGroupItem>> entry : groupMap.entrySet()) {
                for (int j = 0; j < entry.getValue().size(); j++) {
                    this.groupedEntries.add(entry.getValue().get(j));
                }
            }
            Collections.sort(this.groupedEntries);
        }
        filterEntries();
        notifyDataSetChanged();
    }

    public final void filterEntries() {
        this.visiblePositions.clear();
        for (int i = 0; i < this.groupedEntries.size(); i++) {
            int pc = this.groupedEntries.get(i).getJourney().getProductClass();
            int filter = this.productClassFilter;
            // Example: with filter 5 (bits 1 and 4), a journey of class 4 passes and one of class
            // 2 is dropped.
            if (filter == 0 || (pc & filter) != 0) {
                this.visiblePositions.add(Integer.valueOf(i));
            }
            // Scanning stops once maxCount indices are kept, so later groups are never examined.
            if (this.visiblePositions.size() >= this.maxCount) {
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The min keeps the cap in force even if maxCount was lowered after the last filtering.
        return Math.min(this.visiblePositions.size(), this.maxCount);
    }

    @Override
    public Object getItem(int position) {
        // position counts visible rows and is mapped here to an index in groupedEntries.
        return this.groupedEntries.get(this.visiblePositions.get(position).intValue());
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing view is inflated; a recycled view is rebound as it is.
            convertView = LayoutInflater.from(this.context).inflate(de.talnolor.android.R.layout.haf_view_stationtable_entry_grouped_compact_view, parent, false);
        }
        int entryIndex = this.visiblePositions.get(position).intValue();
        if (convertView instanceof StationTableEntryGroupedCompactView) {
            StationTableEntryGroupedView compactView = (StationTableEntryGroupedCompactView) convertView;
            // nextIndex tells the view which of the group's connections comes next.
            int nextIndex = ConnectionTimes.findNextConnectionIndex(this.groupedEntries.get(entryIndex).connections, true);
            compactView.setEntries(this.groupedEntries.get(entryIndex).connections, true, this.compact, nextIndex, new DateTime(), false);
            FlexboxLayout section = (FlexboxLayout) convertView.findViewById(de.talnolor.android.R.id.text_line_container);
            if (section != null) {
                // 0 is the flexbox no-wrap value, so the container's children stay on a single
                // row.
                section.setFlexWrap(0);
            }
        }
        return convertView;
    }
}
