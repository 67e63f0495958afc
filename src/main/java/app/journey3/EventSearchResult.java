/*
 * Holds the outcome of an event search as time-sorted event entries plus all mapped locations,
 * with an optional group filter applied on read. The constructor maps every common location once,
 * builds one EventSearchItem per event-location entry sharing that array, and sorts the entries.
 * select sets the filter. After that, findStops, getLocations and getEntries return only entries
 * whose group ID equals it; a null or empty filter shows everything.
 */
package app.journey3;

import android.text.TextUtils;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceResult_EventSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.journey2.LocationEntry;
import app.journey2.LocationSearch;
import app.mapping.LocationResultMapper;

public class EventSearchResult implements LocationSearch {
    public final LocationEntry[] eventEntries;
    public final Location[] locations;
    /**
     * A null or empty value means no filtering. The filter is also part of equals and hashCode, so
     * select changes both.
     */
    public String groupFilter;

    public EventSearchResult(HCIServiceResult_EventSearch result) {
        HCICommon common = result.getCommon();
        if (common == null || common.getLocL() == null) {
            throw new IllegalArgumentException("HCICommon invalid");
        }

        // Mapping the locations once and passing the array to every item gives all items at one
        // location the same Location object.
        locations = new Location[common.getLocL().size()];
        for (int i = 0; i < common.getLocL().size(); i++) {
            HCILocation hciLocation = common.getLocL().get(i);
            locations[i] = new LocationResultMapper().toLocation(hciLocation, common);
        }

        List<HCIEventLocation> eventLocL = result.getEvtLocL();
        // A missing event list is rejected only after the locations have been mapped.
        if (eventLocL == null) {
            throw new IllegalArgumentException("evtLocL invalid");
        }

        eventEntries = new LocationEntry[eventLocL.size()];
        // count advances together with i, so every slot of the array is filled.
        int count = 0;
        for (int i = 0; i < eventLocL.size(); i++) {
            eventEntries[count++] = new EventSearchItem(result, i, locations);
        }
        // BY_TIME orders by the minutes of each entry's date, earliest first.
        Arrays.sort(eventEntries, ItemComparator.BY_TIME);
    }

    @Override
    public List<LocationEntry> findStops(Location loc) {
        ArrayList<LocationEntry> list = new ArrayList<>();
        for (LocationEntry entry : eventEntries) {
            if (matchesFilter(entry)) {
                // An entry matches by the same Location instance or, failing that, by equal name.
                // When the instances differ, the entry's location and its name must be non-null.
                if (entry.getLocation() == loc || entry.getLocation().getName().equals(loc.getName())) {
                    list.add(entry);
                }
            }
        }
        return list;
    }

    @Override
    public void select(String option) {
        groupFilter = option;
    }

    @Override
    public List<Location> getLocations() {
        if (TextUtils.isEmpty(groupFilter)) {
            // A copy is returned, so callers may change the list without touching the array.
            return new ArrayList<>(Arrays.asList(locations));
        }
        else {
            List<Location> list = new ArrayList<>();
            for (LocationEntry entry : eventEntries) {
                if (matchesFilter(entry)) {
                    // add event location
                    int ix = list.indexOf(entry.getLocation());
                    if (ix < 0) {
                        list.add(entry.getLocation());
                    }
                }
            }
            return list;
        }
    }

    @Override
    public List<LocationEntry> getEntries() {
        if (TextUtils.isEmpty(groupFilter)) {
            // A copy is returned here too, as for the locations.
            return new ArrayList<>(Arrays.asList(eventEntries));
        }
        else {
            List<LocationEntry> list = new ArrayList<>();
            for (LocationEntry entry : eventEntries) {
                if (matchesFilter(entry)) {
                    list.add(entry);
                }
            }
            return list;
        }
    }

    public final boolean matchesFilter(LocationEntry entry) {
        // The filter is compared with the entry's group ID exactly.
        return TextUtils.isEmpty(groupFilter) || groupFilter.equals(entry.getGroupId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || EventSearchResult.class != o.getClass()) return false;

        EventSearchResult that = (EventSearchResult) o;

        // Both arrays are compared element by element with equals, so two results are equal only
        // if their locations, entries and filter all match.
        if (!Arrays.equals(locations, that.locations)) return false;
        if (!Arrays.equals(eventEntries, that.eventEntries)) return false;
        return groupFilter != null ? groupFilter.equals(that.groupFilter) : that.groupFilter == null;

    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(locations);
        result = 31 * result + Arrays.hashCode(eventEntries);
        result = 31 * result + (groupFilter != null ? groupFilter.hashCode() : 0);
        return result;
    }
}
