/*
 * Persists journey entries by key. The serialized Connection goes into the store named by key,
 * while the request parameters and the timestamp go into a separate ".meta" store under
 * "<entryKey>.requestParams" and "<entryKey>.timestamp". putEntry writes all three, get reads them
 * back into an Entry, and remove drops the journey and its timestamp. Each access obtains its
 * store anew from StorageFactory, so no store object is held between calls.
 */
package app.storage;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Connection;
import app.journey2.DateTime;
import app.request.RequestParams;
import app.connection.request.TripRequest;
import app.journey4.JourneySerializer;
import text.StringPad;

public class EntryStore {
    public final String key;

    /**
     * Immutable bundle of one stored journey. meta and time may be null when nothing was stored
     * for them.
     */
    public static final class Entry {
        public final Connection data;
        public final String key;
        public final TripRequest meta;
        public final DateTime time;

        public Entry(String key, Connection connection, DateTime dateTime, TripRequest tripRequest) {
            this.key = key;
            this.data = connection;
            this.time = dateTime;
            this.meta = tripRequest;
        }
    }

    public EntryStore(String key) {
        this.key = key;
    }

    public final KeyValueStorage storage() {
        return StorageFactory.createStore(this.key);
    }

    public KeyValueStorage metaStorage() {
        return StorageFactory.createStore(this.key + ".meta");
    }

    public final String requestParamsKey(String entryKey) {
        return StringPad.concat(entryKey, ".requestParams");
    }

    public final String timestampKey(String entryKey) {
        return StringPad.concat(entryKey, ".timestamp");
    }

    public boolean remove(String entryKey) {
        // The cast holds because StorageFactory.createStore returns a PrefsStorage.
        PrefsStorage storage = (PrefsStorage) storage();
        boolean removed = false;
        if (!storage.prefs.contains(entryKey)) {
            return false;
        }
        storage.prefs.edit().remove(entryKey).apply();
        // Passing null makes putTimestamp delete the timestamp from the meta store.
        putTimestamp(entryKey, null);
        // The key is checked again after apply, so true is returned only if the key is really gone
        // from the preferences.
        if (!storage.prefs.contains(entryKey)) {
            removed = true;
        }
        return removed;
    }

    public List<String> keys() {
        ArrayList arrayList = new ArrayList();
        // PrefsStorage.keys already leaves out ":data_version"; null keys are skipped as well.
        for (String entryKey : storage().keys()) {
            if (entryKey != null) {
                arrayList.add(entryKey);
            }
        }
        return arrayList;
    }

    public Entry get(String entryKey) {
        KeyValueStorage storage = storage();
        // An unknown key returns null before the meta store is touched.
        if (!storage.contains(entryKey)) {
            return null;
        }
        KeyValueStorage metaStorage = metaStorage();
        String string = metaStorage.getString(requestParamsKey(entryKey));
        // Missing request parameters leave meta null; they do not make the entry fail.
        TripRequest tripRequest = string != null ? RequestParams.deserialize(TripRequest.class, string) : null;
        try {
            Connection parseJourney = JourneySerializer.parseJourney(storage.getString(entryKey));
            String string2 = metaStorage().getString(timestampKey(entryKey));
            // The timestamp is stored as minutes in decimal text, so "90" is rebuilt as new
            // DateTime(90). A missing timestamp gives a null time.
            return new Entry(entryKey, parseJourney, string2 != null ? new DateTime(Integer.parseInt(string2)) : null, tripRequest);
        } catch (Exception e) {
            e.printStackTrace();
            storage.remove(entryKey);
            return null;
        }
    }

    public void putEntry(Entry entry) {
        KeyValueStorage storage = storage();
        String entryKey = entry.key;
        storage.putString(entryKey, JourneySerializer.toJson(entry.data));
        // A null meta removes any earlier request parameters, so a rewritten entry does not keep
        // the previous ones.
        if (entry.meta != null) {
            metaStorage().putString(requestParamsKey(entryKey), entry.meta.serialize());
        } else {
            metaStorage().remove(requestParamsKey(entryKey));
        }
        putTimestamp(entry.key, entry.time);
    }

    public final void putTimestamp(String entryKey, DateTime dateTime) {
        if (dateTime != null) {
            // getMinutes() is stored as text, the form that get parses back with Integer.parseInt.
            metaStorage().putString(timestampKey(entryKey), String.valueOf(dateTime.getMinutes()));
        } else {
            metaStorage().remove(timestampKey(entryKey));
        }
    }
}
