/*
 * Rebuilds a live map loader's item-to-map-data table from a new list of items and reports the
 * difference. Items already in the table keep their map data object; the others get fresh map data
 * from the loader. Removed and added entries are gathered, and release is called on added map data
 * that is Releasable. Only while the loader is active does the new table replace the old one, with
 * a ResultDispatcher taking both sets and both callbacks to the UI thread.
 */
package app.livemap2;

import android.content.Context;

import app.map2.Releasable;
import de.talnolor.utils.AppUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ItemsUpdateTask implements Runnable {
    public final List newItems;
    /**
     * Supplies the loader, the context and the two change callbacks used below.
     */
    public final AbstractLiveMapLoader.LoaderCallback source;

    // Converts the new items to map data, reusing existing entries, and dispatches the removed and added entries.
    @Override
    public final void run() {
        AbstractLiveMapLoader loader = this.source.loader;
        Iterable newItemsToProcess = this.newItems;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(newItemsToProcess, "newItemsToProcess");
        AbstractLiveMapLoader.LoaderCallback callback = this.source;
        Context context = callback.context;
        kotlin.jvm.functions.Function1 onFirstChanged = callback.onFirstChanged;
        kotlin.jvm.functions.Function1 onSecondChanged = callback.onSecondChanged;
        Objects.requireNonNull(loader);
        int capacity;
        // Sized from the item count through Kotlin's map-capacity helper, never below 16.
        LinkedHashMap newData = new LinkedHashMap<>((capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(newItemsToProcess, 10))) < 16 ? 16 : capacity);
        for (Object item : newItemsToProcess) {
            // Reusing the stored object keeps identity, so the comparison below treats unchanged
            // items as neither removed nor added.
            Object value = loader.data.get(item);
            if (value == null) {
                value = loader.toMapData(item, context);
            }
            newData.put(item, value);
        }
        Map oldData = loader.data;
        Map entriesToBeRemoved = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) oldData.entrySet()) {
            // An item changed in place (an event list given a filter) got new map data; its old map data goes too.
            if (newData.get(entry.getKey()) != entry.getValue()) {
                entriesToBeRemoved.put(entry.getKey(), entry.getValue());
            }
        }
        LinkedHashMap entriesToBeAdded = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) newData.entrySet()) {
            // Only keys absent from the old table count as added, so a reused item is not
            // dispatched again.
            if (!loader.data.containsKey(entry.getKey())) {
                entriesToBeAdded.put(entry.getKey(), entry.getValue());
            }
        }
        // release is called only on newly added entries that are Releasable, before anything is
        // dispatched.
        for (Object value : entriesToBeAdded.values()) {
            if (!(value instanceof Releasable)) {
                value = null;
            }
            Releasable releasable = (Releasable) value;
            if (releasable != null) {
                releasable.release();
            }
        }
        // An inactive loader keeps its old table and nothing is dispatched; the map data built
        // here is then dropped.
        if (loader.isActive) {
            loader.data = newData;
            AppUtils.runOnUiThread(new ResultDispatcher(loader, onFirstChanged, entriesToBeRemoved, onSecondChanged, entriesToBeAdded));
        }
    }

    public ItemsUpdateTask(AbstractLiveMapLoader.LoaderCallback source, List list) {
        this.source = source;
        this.newItems = list;
    }
}
