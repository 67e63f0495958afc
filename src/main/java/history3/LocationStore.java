/*
 * Persists location history in three key-value stores that all use the location's history key: the
 * serialized location, its timestamp as a decimal string, and a favourites marker whose presence
 * means pinned. get reads on the caller's thread, while put and remove post their writes to
 * BackgroundHandler's handler, so they take effect later on that handler's thread. Temporary
 * locations also go into a fixed-size ring of slots, and the oldest temporary one is evicted when
 * its slot is reused.
 */
package history3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

import java.util.Objects;

import app.format.SingletonHolder;
import preferences.PreferenceEditor;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.text.StringFormat;

public class LocationStore implements KeyedStore<Location> {
    public final KeyValueStorage favorites = StorageFactory.createStore("mapStorage");
    public final KeyValueStorage locationList = StorageFactory.createStore("bhflist");
    public final KeyValueStorage locationTimes = StorageFactory.createStore("bhftime");

    @NonNull
    @Override
    public Iterable<String> keys() {
        // Only keys with a stored location are listed; stray timestamps or favourite markers are
        // not.
        return this.locationList.keys();
    }

    @Nullable
    @Override
    public HistoryEntry<Location> get(@NonNull String key) {
        // An unparsable or nameless location yields null, which AbstractHistory later deletes via
        // refreshKeys.
        Location loc = Location.createLocation(this.locationList.getString(key));
        if (loc == null || loc.getName().isEmpty()) {
            return null;
        }
        // A missing or non-numeric timestamp becomes 0.
        long ts = 0;
        if (this.locationTimes.contains(key)) {
            try {
                ts = Long.parseLong(this.locationTimes.getString(key));
            } catch (NumberFormatException e) {
                ts = 0;
            }
        }
        // Only the key's presence in favourites matters, not its stored value.
        boolean pinned = this.favorites.contains(key);
        HistoryEntry result = new HistoryEntry<>(key, loc);
        result.timestamp = ts;
        result.pinned = pinned;
        return result;
    }

    @Override
    public void put(@NonNull HistoryItem<Location> item) {
        final HistoryItem<Location> f_item = item;
        BackgroundHandler.handler.post(new Runnable() {
            @Override
            public void run() {
                Location loc = f_item.getData();
                LocationStore.this.writeLocationEntry(loc, f_item.getTimestamp());
                // Tracking events fire only on changes: marking a key not yet in favourites, or
                // unmarking one that is.
                if (f_item.isFavorite()) {
                    if (!LocationStore.this.favorites.contains(f_item.getKey())) {
                        Webbug.trackEvent("favorite-location-marked");
                    }
                    LocationStore.this.favorites.putString(f_item.getKey(), "");
                    return;
                }
                if (LocationStore.this.favorites.contains(f_item.getKey())) {
                    Webbug.trackEvent("favorite-location-unmarked");
                }
                LocationStore.this.favorites.remove(f_item.getKey());
            }
        });
    }

    @Override
    public void remove(@NonNull final String key) {
        BackgroundHandler.handler.post(new Runnable() {
            @Override
            public void run() {
                // All three stores are cleared for the key together.
                LocationStore.this.locationList.remove(key);
                LocationStore.this.locationTimes.remove(key);
                LocationStore.this.favorites.remove(key);
            }
        });
    }

    private void writeLocationEntry(Location loc, long timestamp) {
        // The default of 0 turns the ring off, so temporary locations are stored like any other.
        int locationLimit = MainConfig.instance.settings.getInt("MAX_TMPLOC", 0);
        // temporary locations are kept in a ring of MAX_TMPLOC slots
        if (locationLimit > 0 && loc.isTemporary()) {
            PrefsStorage temploc = (PrefsStorage) StorageFactory.createStore("temploc");
            int curidx = 0;
            String counter = temploc.prefs.getString("counter", null);
            if (counter != null) {
                curidx = Integer.parseInt(counter);
            }
            // The modulo keeps the slot in range even if the limit shrank, e.g. counter 7 with
            // limit 5 gives slot 2.
            curidx = curidx % locationLimit;
            String oldloc = temploc.getString("" + curidx);
            // The previous occupant is evicted only if it is not a favourite and still parses. The
            // slot then records the new key and the counter advances, e.g. slot 2 with limit 3
            // moves on to 0.
            if (oldloc != null && !this.favorites.contains(oldloc)
                    && Location.createLocation(this.locationList.getString(oldloc)) != null) {
                Objects.requireNonNull(SingletonHolder.getInstance());
                this.locationList.remove(oldloc);
                this.locationTimes.remove(oldloc);
            }
            temploc.putString(StringFormat.format("", curidx), loc.getHistoryKey());
            PreferenceEditor.putString(temploc.prefs, "counter", StringFormat.format("", (curidx + 1) % locationLimit));
        }
        // Every location, temporary or not, is written to the list and time stores.
        this.locationList.putString(loc.getHistoryKey(), loc.getLocationAsString());
        this.locationTimes.putString(loc.getHistoryKey(), String.valueOf(timestamp));
    }
}
