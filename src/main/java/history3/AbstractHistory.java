/*
 * Keeps an in-memory history of items keyed by keyOf, writes each change through to a KeyedStore,
 * and publishes an unmodifiable snapshot list through LiveData. The constructor loads every stored
 * entry, re-keys entries whose key has changed, trims the set and publishes it. Changes edit
 * entryMap and then call publishEntries, so the entries field and the LiveData show the map as of
 * the last publish. The last removed entry waits in pendingEntry so undoRemove can restore it.
 * Subclasses decide how keys are made and how an entry is built from new data plus the entry it
 * replaces.
 */
package history3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.format.LocationUpdater;
import app.format.SingletonHolder;
import app.request.RequestParams;
import app.support.TaskAdapter;

public abstract class AbstractHistory<T> implements HistoryRepository<T> {
    /**
     * Built through createEntriesData so a subclass can supply its own LiveData; field
     * initializers run before the constructor body, so it exists when loadFromStore publishes.
     */
    public final MutableLiveData<List<HistoryItem<T>>> entriesData = createEntriesData();
    /**
     * Working set, keyed by keyOf; values may briefly be null after store.get fails or
     * revitaliseEntries marks an entry, until refreshKeys deletes them.
     */
    public final Map<String, HistoryItem<T>> entryMap = new HashMap();
    public List<HistoryItem<T>> entries;
    /**
     * Limit on unpinned entries kept by trimEntries; the default -1 turns that limit off.
     */
    public final int maxSize = MainConfig.instance.settings.getInt("MAX_HISTORY", -1);
    /**
     * Entry most recently removed, held for undoRemove; clear and undoRemove reset it to null.
     */
    public final MutableLiveData<HistoryItem<T>> pendingEntry = new MutableLiveData<>();
    public final KeyedStore<T> store;

    /**
     * Must give equal keys for items that should share one history slot, since the key indexes
     * both the map and the store.
     */
    public abstract String keyOf(T t);

    public AbstractHistory(KeyedStore<T> store2) {
        this.store = store2;
        loadFromStore();
    }

    public MutableLiveData<List<HistoryItem<T>>> createEntriesData() {
        return new MutableLiveData<>();
    }

    @Override
    public synchronized List<HistoryItem<T>> getItems() {
        // Returns the snapshot from the last publishEntries call, not the live map.
        return this.entries;
    }

    @Override
    public synchronized HistoryItem<T> find(T item) {
        // A null item yields null without calling keyOf.
        return item != null ? this.entryMap.get(keyOf(item)) : null;
    }

    @Override
    public LiveData<List<HistoryItem<T>>> getLiveItems() {
        return this.entriesData;
    }

    @Override
    public synchronized void clear() {
        // Only drops the undo candidate; entryMap and the store keep their contents.
        this.pendingEntry.postValue(null);
    }

    @Override
    public synchronized void replaceAll(List<T> items) {
        int stored = 0;
        // Walks the list from its end and skips keys already present, so timestamps count up from
        // 0 in reverse order: for [a, b, c] all new, c gets 0, b 1 and a 2. If one key appears
        // twice in the list, the later occurrence is stored. No trimming happens here.
        for (int i = items.size() - 1; i >= 0; i--) {
            T orig = items.get(i);
            String key = keyOf(orig);
            if (!this.entryMap.containsKey(key)) {
                HistoryEntry e = createEntry(orig, null);
                e.timestamp = (long) stored;
                this.entryMap.put(e.key, e);
                this.store.put(e);
                stored++;
            }
        }
        // Nothing is published when every item was already known.
        if (stored > 0) {
            publishEntries();
        }
    }

    @Override
    public LiveData<HistoryItem<T>> getLiveItem() {
        return this.pendingEntry;
    }

    @Override
    public synchronized void remove(T item) {
        if (item != null) {
            String key = keyOf(item);
            // The entry under this key, or null if none, becomes the undo candidate before it
            // leaves the map.
            this.pendingEntry.postValue(this.entryMap.get(key));
            this.entryMap.remove(key);
            publishEntries();
            this.store.remove(key);
        }
    }

    @Override
    public synchronized void undoRemove() {
        HistoryItem<T> removed = this.pendingEntry.getValue();
        if (removed != null) {
            String key = keyOf(removed.getData());
            // Restores only if nothing has since been stored under the same key; otherwise the
            // candidate stays pending.
            if (!this.entryMap.containsKey(key)) {
                this.pendingEntry.postValue(null);
                putEntry(removed);
            }
        }
    }

    public final void refreshKeys() {
        // Iterates over a copy of the key set because the loop edits the map. Null entries are
        // deleted from map and store. An entry whose data now yields a different key is rebuilt
        // under the new key before the old one is removed. For example, data stored under A that
        // now keys to B ends up only under B, overwriting anything already there. Not synchronized
        // itself; its callers here hold the lock.
        for (String oldkey : new HashSet<>(this.entryMap.keySet())) {
            HistoryItem<T> entry = this.entryMap.get(oldkey);
            if (entry == null) {
                this.entryMap.remove(oldkey);
                this.store.remove(oldkey);
            } else if (!oldkey.equals(keyOf(entry.getData()))) {
                HistoryEntry<T> e = createEntry(entry.getData(), entry);
                this.entryMap.put(e.key, e);
                this.store.put(e);
                this.entryMap.remove(oldkey);
                this.store.remove(oldkey);
            }
        }
    }

    /**
     * Merges location updates into every entry. A null merge result marks the entry for deletion.
     * A new object replaces the entry under its old key, keeping pinned and timestamp through
     * createEntry. The same object leaves the entry unchanged. refreshKeys then drops the marked
     * entries and moves changed ones to their new keys. An empty update map returns at once
     * without publishing.
     */
    public synchronized void revitaliseEntries(LocationUpdater<T> transformer, Map<String, Location> locationUpdates, boolean useOrig) {
        if (locationUpdates.size() != 0) {
            // Iterates the published snapshot rather than the map, so map writes inside the loop
            // do not disturb the iteration.
            Iterator<HistoryItem<T>> it = getItems().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                HistoryItem<T> entry = it.next();
                T newdata = transformer.merge(entry.getData(), locationUpdates, useOrig);
                if (newdata == null) {
                    this.entryMap.put(entry.getKey(), null);
                } else if (newdata != entry.getData()) {
                    HistoryEntry<T> e = createEntry(newdata, entry);
                    this.entryMap.put(entry.getKey(), e);
                    this.store.put(e);
                }
            }
            refreshKeys();
            publishEntries();
        }
    }

    public synchronized Map<String, Location> collectLocations(LocationUpdater<T> transformer) {
        Map<String, Location> locations;
        locations = new HashMap<>();
        // Casts the transformer to TaskAdapter and each item's data to RequestParams, so it only
        // works for histories whose data are requests.
        for (HistoryItem<T> entry : getItems()) {
            ((TaskAdapter) transformer).collectLocationKeys((RequestParams) entry.getData(), locations);
        }
        return locations;
    }

    public final void trimEntries() {
        // Iterates over a copy of the keys because entries are removed inside the loop;
        // shouldRemove sees each entry in turn.
        List<String> entrylist = new ArrayList<>(this.entryMap.keySet());
        for (String key : entrylist) {
            if (shouldRemove(this.entryMap.get(key))) {
                this.entryMap.remove(key);
                this.store.remove(key);
            }
        }
        // Sorts keys with SortComparator(1) and keeps the first maxSize unpinned entries in that
        // order; pinned entries are never counted or removed. Example with maxSize 2 and sorted [p
        // (pinned), a, b, c]: p is skipped, a and b are kept, c is deleted from map and store.
        if (this.entryMap.size() > this.maxSize && this.maxSize != -1) {
            entrylist = new ArrayList<>(this.entryMap.keySet());
            final SortComparator cmp = new SortComparator(1);
            Collections.sort(entrylist, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return cmp.compareItems(AbstractHistory.this.entryMap.get(lhs), AbstractHistory.this.entryMap.get(rhs));
                }
            });
            int stored = 0;
            for (int i = 0; i < entrylist.size(); i++) {
                if (!this.entryMap.get(entrylist.get(i)).isFavorite()) {
                    if (stored == this.maxSize) {
                        this.entryMap.remove(entrylist.get(i));
                        this.store.remove(entrylist.get(i));
                    } else {
                        stored++;
                    }
                }
            }
        }
    }

    public synchronized void setPinned(T data, boolean pinned) {
        if (data != null) {
            HistoryItem<T> item = find(data);
            // Does nothing when the item is unknown and is being unpinned, or when its pinned
            // state already matches. Otherwise it builds a new entry with the requested flag and
            // the current time, so pinning an unknown item also adds it.
            if (item != null || pinned) {
                if (item == null || pinned != item.isFavorite()) {
                    HistoryEntry<T> entry = createEntry(data, item);
                    entry.pinned = pinned;
                    Objects.requireNonNull(SingletonHolder.getInstance());
                    entry.timestamp = System.currentTimeMillis();
                    putEntry(entry);
                }
            }
        }
    }

    public synchronized void touch(T data) {
        if (data != null) {
            // Adds the item or replaces its entry with a fresh timestamp; createEntry carries the
            // old pinned flag over.
            HistoryEntry<T> entry = createEntry(data, find(data));
            Objects.requireNonNull(SingletonHolder.getInstance());
            entry.timestamp = System.currentTimeMillis();
            putEntry(entry);
        }
    }

    /**
     * Publishes before writing to the store. Not synchronized; the callers here hold the lock. No
     * trimming happens here.
     */
    public void putEntry(HistoryItem<T> entry) {
        this.entryMap.put(entry.getKey(), entry);
        publishEntries();
        this.store.put(entry);
    }

    public synchronized void loadFromStore() {
        this.entryMap.clear();
        // store.get may return null for an unreadable entry; refreshKeys then deletes that key
        // from map and store before trimEntries reads the entries.
        for (String key : this.store.keys()) {
            this.entryMap.put(key, this.store.get(key));
        }
        refreshKeys();
        trimEntries();
        publishEntries();
    }

    public final void publishEntries() {
        // Order follows HashMap iteration, not time or pinning; observers get the list later
        // because postValue delivers it asynchronously.
        this.entries = Collections.unmodifiableList(new ArrayList(this.entryMap.values()));
        this.entriesData.postValue(this.entries);
    }

    /**
     * previous is null for a new item; the implementations here copy pinned and timestamp from it
     * when present.
     */
    public abstract HistoryEntry<T> createEntry(T p, HistoryItem<T> previous);

    /**
     * Hook for trimEntries; the default keeps every entry.
     */
    public boolean shouldRemove(HistoryItem<T> item) {
        return false;
    }
}
