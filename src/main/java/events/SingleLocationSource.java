/*
 * Wraps one LocationEntry as a LocationSearch: both getters build a new one-element list on each
 * call, so changes a caller makes to a returned list do not reach this source. Stop lookup and
 * selection do nothing useful here.
 */
package events;

import app.journey2.LocationEntry;
import app.journey2.LocationSearch;

import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implementation of a {@code LocationSearch} containing only a single item.
 *
 */
public class SingleLocationSource implements LocationSearch {

    public final LocationEntry item;

    public SingleLocationSource(LocationEntry item) {
        this.item = item;
    }

    @Override
    public List<Location> getLocations() {
        ArrayList<Location> data = new ArrayList<>();
        data.add(item.getLocation());
        return data;
    }

    @Override
    public List<LocationEntry> getEntries() {
        ArrayList<LocationEntry> data = new ArrayList<>();
        data.add(item);
        return data;
    }

    @Override
    public List<LocationEntry> findStops(Location location) {
        // Returns null for any location, never an empty list.
        return null;
    }

    @Override
    public void select(String location) {

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // Requires the exact class, so an instance of a subclass never equals this one.
        if (obj == null || SingleLocationSource.class != obj.getClass())
            return false;

        SingleLocationSource other = (SingleLocationSource) obj;
        return Objects.equals(item, other.item);
    }

    @Override
    public int hashCode() {
        // Uses only the item, matching equals, which compares nothing else.
        return item.hashCode();
    }
}
