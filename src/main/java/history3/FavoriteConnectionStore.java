/*
 * Keyed store of saved requests spread over two key-value stores: one maps each key to its
 * serialized request, and the other keeps per-key fields under the key plus a suffix such as
 * TIMESTAMP or ISFAVORITE. Reads parse the request and swap its locations for the copies held in
 * the location history. Writes and removals are posted to the background handler, so they complete
 * later on that thread, and a read right after them may still see the old values.
 */
package history3;

import app.connection.request.TripRequest;
import app.request.RequestParams;
import app.storage.KeyValueStorage;
import app.storage.StorageFactory;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

/**
 * Keyed store for saved connection requests.
 *
 */
public class FavoriteConnectionStore implements KeyedStore<RequestParams>
{
    public KeyValueStorage getRequestPrefs()
    {
        return StorageFactory.createStore("favoritenlist_reqp");
    }

    public KeyValueStorage getDataPrefs()
    {
        return StorageFactory.createStore("favoritenlist_data");
    }

    @Override
    public Iterable<String> keys()
    {
        return getRequestPrefs().keys();
    }

    @Override
    public HistoryItem<RequestParams> get(String key)
    {
        // When parsing yields null, the key is treated as absent.
        RequestParams data = RequestParams.parse(getRequestPrefs().getString(key));
        if (data == null)
        {
            return null;
        }

        // Location resolution runs only when a start location is set; for trip requests the target
        // and each via location are replaced too, the via array in place.
        if (data.startLocation != null)
        {
            data.startLocation = resolveLocation(data.startLocation);
            if (data instanceof TripRequest)
            {
                TripRequest tr = (TripRequest) data;
                tr.targetLocation = resolveLocation(tr.targetLocation);
                for (int i = 0; tr.viaLocations != null && i < tr.viaLocations.length; i++)
                {
                    tr.viaLocations[i] = resolveLocation(tr.viaLocations[i]);
                }
            }
        }
        KeyValueStorage dataPrefs = getDataPrefs();
        boolean pinned = "1".equals(dataPrefs.getString(key + "ISFAVORITE"));
        // A missing timestamp reads as 0, and the favorite flag is true only for the exact string
        // "1".
        long timestamp = (dataPrefs.contains(key + "TIMESTAMP")) ? Long.parseLong(dataPrefs.getString(key + "TIMESTAMP")) : 0;

        HistoryEntry<RequestParams> entry = new HistoryEntry<>(key, data);
        entry.timestamp = timestamp;
        entry.pinned = pinned;
        return entry;
    }

    @Override
    public void put(final HistoryItem<RequestParams> value)
    {
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                KeyValueStorage requestPrefs = getRequestPrefs();
                KeyValueStorage dataPrefs = getDataPrefs();
                requestPrefs.putString(value.getKey(), value.getData().serialize());
                dataPrefs.putString(value.getKey() + "TIMESTAMP", String.valueOf(value.getTimestamp()));

                // The previous flag is read before it is overwritten, so an event fires only on a
                // change: null or "0" turning favorite counts as marked, and any other old value
                // losing favorite counts as unmarked.
                String oldFavoriteValue = dataPrefs.getString(value.getKey() + "ISFAVORITE");
                if (value.isFavorite())
                {
                    if (oldFavoriteValue == null || oldFavoriteValue.equals("0"))
                    {
                        Webbug.trackEvent("favorite-connection-marked");
                    }
                    dataPrefs.putString(value.getKey() + "ISFAVORITE", "1");
                }
                else
                {
                    if (oldFavoriteValue == null || oldFavoriteValue.equals("0"))
                    {
                        // has not changed -> no tracking
                    }
                    else
                    {
                        Webbug.trackEvent("favorite-connection-unmarked");
                    }
                    dataPrefs.putString(value.getKey() + "ISFAVORITE", "0");
                }
            }
        };

        BackgroundHandler.handler.post(r);
    }

    @Override
    public void remove(final String key)
    {
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                KeyValueStorage requestPrefs = getRequestPrefs();
                KeyValueStorage dataPrefs = getDataPrefs();
                requestPrefs.remove(key);
                dataPrefs.remove(key + "TIMESTAMP");
                // Every suffixed field of the key is dropped, USAGELEVEL included.
                dataPrefs.remove(key + "USAGELEVEL");
                dataPrefs.remove(key + "ISFAVORITE");
            }
        };

        BackgroundHandler.handler.post(r);
    }

    /**
     * Returns the instance held in the location history when find matches, and otherwise returns
     * the given location unchanged.
     */
    public final Location resolveLocation(Location location)
    {
        HistoryItem<Location> inDb = HistoryManager.getLocationStore().find(location);
        return inDb != null ? inDb.getData() : location;
    }
}
