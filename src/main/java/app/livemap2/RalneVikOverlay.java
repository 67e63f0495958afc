/*
 * Feeds the store's live item list to AbstractLiveMapLoader and turns each item into
 * RalneVikMapData, drawn through the given MapDataCallback. toMapData is called for items the
 * loader holds no map data for yet (see ItemsUpdateTask).
 */
package app.livemap2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import app.map2.RalneVikMapData;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.maps.data.MapConfiguration;
import map.ui.MapDataCallback;

import java.util.List;

/**
 * Shows every item of the shared RalneVikStore on the map. The configuration flag only decides
 * whether the loader observes the store at all.
 */
public final class RalneVikOverlay extends AbstractLiveMapLoader<RalneVikItem, RalneVikMapData> {
    /**
     * Read once from the configuration at construction; later configuration changes do not reach
     * canObserve.
     */
    public final boolean enabled;
    public final LiveData<List<RalneVikItem>> liveItems;
    public final MapDataCallback callback;

    public RalneVikOverlay(MapConfiguration mapConfig, MapDataCallback callback) {
        this.callback = callback;
        // The store is a shared instance, so every overlay sees the same list; a null instance or
        // list throws here.
        RalneVikStore ralneVikItems = RalneVikStore.getInstance();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ralneVikItems, "RalneVikStore.getInstance()");
        LiveData<List<RalneVikItem>> allLive = ralneVikItems.getAllLive();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(allLive, "RalneVikStore.getInstance().allLive");
        this.liveItems = allLive;
        this.enabled = mapConfig.getShowRalneVik();
    }

    @Override
    public boolean canObserve() {
        return enabled;
    }

    @Override
    public LiveData<List<RalneVikItem>> getLiveData() {
        return liveItems;
    }

    @Override
    public RalneVikMapData toMapData(RalneVikItem ralneVikLocation, Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ralneVikLocation, "$this$toMapData");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // Each map data object gets the overlay's callback; a null item or context throws before
        // it is built.
        return new RalneVikMapData(context, ralneVikLocation, callback);
    }
}
