package app.format;

import java.util.Map;

import de.talnolor.data.Location;

/**
 * Brings the locations held by an item up to date with newly resolved ones.
 *
 * @param <T> type of the items whose locations are updated
 */
public interface LocationUpdater<T> {

    /**
     * Returns the item with its locations replaced by their entries in {@code currentLocations},
     * keyed by {@link Location#createKey()}.
     *
     * @param updateName whether the known location takes over the name of the given one
     */
    T merge(T item, Map<String, Location> currentLocations, boolean updateName);
}
