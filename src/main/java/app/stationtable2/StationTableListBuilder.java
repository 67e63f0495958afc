/*
 * Turns the loaded journeys into the list of station table rows. createItems groups journeys by
 * product or, when the section list spans several stops, first by stop name and then by product,
 * and flattens the groups into ProductGrouping rows. Each row then becomes a group header, a stop
 * header that asks for the device location, or a grouped journey entry. The header and footer are
 * added around a non-empty list, and refreshItems later reuses the same list to switch the
 * realtime display.
 */
package app.stationtable2;

import android.content.Context;

import de.talnolor.android.stationtable.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationRequestFactory;
import de.talnolor.utils.GeoUtils;

import app.format.ConnectionTimes;
import app.format.ThrottledLocationProvider;
import app.journeyinfo.WellaLinJourneyInfo;

import grouping.EntryComparators;
import grouping.JourneyGroupComparator;
import grouping.ProductGrouping;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.journey2.JourneyWithStops;
import app.journey2.SectionList;

/**
 * Builds the rows of the station table, grouped by product group or, if the board covers
 * several stops, by stop.
 */
public class StationTableListBuilder extends StationTableBuilder {
    /**
     * Rows from the last createItems call that built a list; refreshItems works on this list.
     */
    public List<StationRow> rows;

    public StationTableListBuilder(Context context, WellaLinData items,
                                   StationTableHeader header,
                                   StationTableFooter footer) {
        super(context, items, header, footer);
    }

    // Items are built in createItems()
    @Override
    public void addItem(int position) {
    }

    @Override
    public List<StationRow> createItems(boolean showRealtime) {
        // Without a section list nothing is built, and rows keeps its previous value.
        if (((WellaLinData) items).sectionList == null) {
            return Collections.emptyList();
        }
        rows = new ArrayList<>();
        // The departure flag used for sorting, the next-connection lookup and every entry comes
        // from the section list's isLoaded() result.
        final boolean departure = ((WellaLinData) items).sectionList.isLoaded();
        ArrayList<ProductGrouping.Row> finalData;
        // Chronological sorting inside groups is configured only when the
        // STATION_TABLE_SORT_GROUP_ENTRIES_CHRONOLOGICAL option is set; otherwise a null sort is
        // passed to groupByProduct.
        final ProductGrouping.SortOptions sort = MainConfig.instance.getBoolean("STATION_TABLE_SORT_GROUP_ENTRIES_CHRONOLOGICAL", false) ?
                new ProductGrouping.SortOptions() : null;
        if (sort != null) {
            sort.departure = departure;
            sort.useRealtime = MainConfig.instance.getBoolean("STATION_TABLE_SORT_GROUP_ENTRIES_USE_RT", false);
        }
        int[] categories = context.getResources().getIntArray(R.array.haf_prodgroups_stationtable);
        int[] defaultCategories = context.getResources().getIntArray(de.talnolor.common.R.array.haf_prodgroup_bitfields);
        int[] groupings = new int[categories.length];
        // Each station table category is an index into the common product group bitfield array, so
        // categories {2, 0} yield groupings {bitfields[2], bitfields[0]}. Every category must be a
        // valid index there.
        for (int i = 0; i < categories.length; i++) {
            int desiredGroup = categories[i];
            groupings[i] = defaultCategories[desiredGroup];
        }
        if (isGroupingEnabled()) {
            List<JourneyWithStops> journeys = ((WellaLinData) items).journeys;
            SectionList sectionList = ((WellaLinData) items).sectionList;
            HashMap<String, AbstractMap<Integer, List<ProductGrouping.JourneyGroup>>> groupsByStop = new HashMap<>();
            HashMap<String, List<JourneyWithStops>> journeysByStop = new HashMap<>();
            LinkedHashMap<String, Integer> distanceByStop = new LinkedHashMap<>();
            Location origin;
            if (sectionList != null) {
                origin = sectionList.getFilter().startLocation;
            } else {
                origin = null;
            }
            for (JourneyWithStops journey : journeys) {
                String name = journey.getEndStop().getLocation().getName();
                // Without a start location every distance is -1. Journeys are keyed by stop name,
                // so different stops with the same name are merged, and each stop keeps the
                // distance of its first journey.
                int distance = origin != null ? GeoUtils.getDistance(journey.getEndStop().getLocation().getPoint(), origin.getPoint()) : -1;
                if (journeysByStop.containsKey(name)) {
                    journeysByStop.get(name).add(journey);
                } else {
                    List<JourneyWithStops> stopJourneys = new ArrayList<>();
                    stopJourneys.add(journey);
                    journeysByStop.put(name, stopJourneys);
                }
                if (!distanceByStop.containsKey(name)) {
                    distanceByStop.put(name, distance);
                }
            }
            // order the stops by their distance to the searched location
            List<Map.Entry<String, Integer>> sortedStops = new LinkedList<>(distanceByStop.entrySet());
            Collections.sort(sortedStops, EntryComparators.byValue);
            LinkedHashMap<String, Integer> sortedDistances = new LinkedHashMap<>();
            for (Map.Entry<String, Integer> stopEntry : sortedStops) {
                sortedDistances.put(stopEntry.getKey(), stopEntry.getValue());
            }
            // Product grouping is done per stop, over only that stop's journeys.
            for (Map.Entry<String, List<JourneyWithStops>> stopEntry : journeysByStop.entrySet()) {
                groupsByStop.put(stopEntry.getKey(), ProductGrouping.groupByProduct(groupings, stopEntry.getValue(), sort));
            }
            finalData = new ArrayList<>();
            for (Map.Entry<String, Integer> stopEntry : sortedDistances.entrySet()) {
                // header row of the stop
                ProductGrouping.Row stopHeader = new ProductGrouping.Row(new ProductGrouping.JourneyGroup(journeysByStop.get(stopEntry.getKey()).get(0), null));
                stopHeader.productGroup = Integer.MAX_VALUE;
                finalData.add(stopHeader);
                for (Map.Entry<Integer, List<ProductGrouping.JourneyGroup>> groupEntry : groupsByStop.get(stopEntry.getKey()).entrySet()) {
                    Collections.sort(groupEntry.getValue(), new JourneyGroupComparator(departure, 1));
                    for (ProductGrouping.JourneyGroup group : groupEntry.getValue()) {
                        finalData.add(new ProductGrouping.Row(group));
                    }
                }
            }
        } else {
            // With a single stop, each product group yields a row holding the group key, followed
            // by its journey groups sorted by JourneyGroupComparator.
            AbstractMap<Integer, List<ProductGrouping.JourneyGroup>> journeyMap = ProductGrouping.groupByProduct(groupings, ((WellaLinData) items).journeys, sort);
            finalData = new ArrayList<>();
            for (Map.Entry<Integer, List<ProductGrouping.JourneyGroup>> entry : journeyMap.entrySet()) {
                finalData.add(new ProductGrouping.Row(entry.getKey().intValue()));
                List<ProductGrouping.JourneyGroup> value = entry.getValue();
                Collections.sort(value, new JourneyGroupComparator(departure, 0));
                for (ProductGrouping.JourneyGroup x : value) {
                    finalData.add(new ProductGrouping.Row(x));
                }
            }
        }
        StopNameFormatter formatter = new StopNameFormatter(context);
        for (ProductGrouping.Row entry : finalData) {
            // Rows whose productGroup is not Integer.MIN_VALUE become plain group headers when the
            // board has a single stop.
            boolean showNonEmptyGroups = entry.productGroup != Integer.MIN_VALUE && !ProductGrouping.hasMultipleStops(((WellaLinData) items).sectionList);
            if (showNonEmptyGroups) {
                rows.add(new GroupHeaderItem(context, entry.productGroup));
                continue;
            }
            // On a multi-stop board, an Integer.MAX_VALUE row becomes a stop header whose distance
            // is filled in later by a LocationCallback.
            boolean showEmptyGroups = entry.productGroup == Integer.MAX_VALUE && ProductGrouping.hasMultipleStops(((WellaLinData) items).sectionList);
            if (showEmptyGroups) {
                GroupHeaderItem2 header = new GroupHeaderItem2(context, entry.group.getFirst().getEndStop().getLocation(), null);
                LocationService locationService = LocationServiceFactory.getLocationService(context);
                LocationCallback callback = new LocationCallback(header);
                long currentTimeMillis = System.currentTimeMillis();
                // request a fresh location at most every 90 seconds
                if (ThrottledLocationProvider.lastRequestTime + 90000L < currentTimeMillis) {
                    locationService.requestLocation(LocationRequestFactory.create());
                    ThrottledLocationProvider.lastRequestTime = currentTimeMillis;
                }
                // The last known location is read for every stop header, whether or not a new
                // request was sent.
                locationService.getLastLocation(callback);
                rows.add(header);
                continue;
            }
            // Rows left without a journey group add nothing.
            if (entry.group == null) {
                continue;
            }
            SectionList sectionList = ((WellaLinData) items).sectionList;
            WellaLinJourneyInfo journeyInfo = new WellaLinJourneyInfo(context);
            journeyInfo.setJourneys(entry.group.entries);
            // The info's selected index points at the group's next connection in the chosen
            // direction.
            journeyInfo.selectedIndex = ConnectionTimes.findNextConnectionIndex(entry.group.entries, departure);
            journeyInfo.searchFilter = sectionList.getFilter().requestTime;
            journeyInfo.departureMode = departure;
            journeyInfo.setShowRealtime(showRealtime);
            SectionList currentList = ((WellaLinData) items).sectionList;
            // The stop name is shown only on a single-stop board whose start location name differs
            // from the group's stop name.
            journeyInfo.showStopDescription = currentList != null
                    && !currentList.getFilter().startLocation.getName().equals(entry.group.entries.get(0).getEndStop().getLocation().getName())
                    && !isGroupingEnabled();
            rows.add(new GroupedStationTableEntry(formatter, entry.group.getFirst(), journeyInfo));
        }
        // The header and footer are added only around a non-empty list; the header goes first, and
        // only when it has messages.
        if (!rows.isEmpty()) {
            if (settings != null && ((StationTableHeader) settings).hasHeaderMessages()) {
                rows.add(0, (StationTableHeader) settings);
            }
            if (entries != null) {
                rows.add((StationTableFooter) entries);
            }
        }
        updateGroupFlags(rows);
        return rows;
    }

    @Override
    public List<StationRow> refreshItems(boolean showRealtime) {
        // Only the expanded state of the journey entries changes and no rows are rebuilt, so an
        // earlier createItems call must have built rows.
        for (StationRow row : rows) {
            if (row instanceof StationTableEntry) {
                ((StationTableEntry) row).setExpanded(showRealtime);
            }
        }
        updateGroupFlags(rows);
        return rows;
    }

    /**
     * Whether the entries are grouped by stop instead of by product group.
     */
    public final boolean isGroupingEnabled () {
        // False whenever the section list is missing.
        return ((WellaLinData) items).sectionList != null && ProductGrouping.hasMultipleStops(((WellaLinData) items).sectionList);
    }
}
