/*
 * Supplies the map with markers for favourite locations. The constructor derives a LiveData list
 * from the location history that holds only entries flagged as favourite, in history order.
 * toMapData turns each such Location into LocationMapData. Every marker it yields is given a fixed
 * icon priority, a z-index just past the location's own and a localized title. Whether the layer
 * is observed is fixed once, at construction, from the configuration's show-favorites flag.
 */
package app.livemap2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import kotlin.collections.CollectionsKt;
import androidx.arch.core.util.Function;
import app.map2.LocationMapData;
import kotlin.jvm.internal.Intrinsics;
import de.talnolor.android.map.R;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import history3.HistoryItem;
import history3.HistoryManager;
import history3.HistoryRepository;
import map.ui.MapDataCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FavoritesMapLayer extends AbstractLiveMapLoader<Location, MapData> {
    /**
     * Re-emits whenever the repository's live items change, each time re-running
     * HistoryLocationsMapper over the whole history list.
     */
    public final LiveData<List<Location>> favorites;
    /**
     * A snapshot taken in the constructor, so later changes to the MapConfiguration do not reach
     * an existing layer.
     */
    public final boolean showFavorites;
    public final MapDataCallback mapDataFactory;

    public FavoritesMapLayer(MapConfiguration mapConfiguration, MapDataCallback mapDataFactory) {
        this.mapDataFactory = mapDataFactory;
        HistoryRepository<Location> historyRepository = HistoryManager.getLocations();
        Intrinsics.checkNotNullExpressionValue(historyRepository, "History.getLocationHistory()");
        this.favorites = Transformations.map(historyRepository.getLiveItems(), HistoryLocationsMapper.INSTANCE::apply);
        this.showFavorites = mapConfiguration.getShowFavorites();
    }

    @Override
    public boolean canObserve() {
        return this.showFavorites;
    }

    @Override
    public LiveData<List<Location>> getLiveData() {
        return this.favorites;
    }

    @Override
    public MapData toMapData(Location favorite, Context context) {
        Intrinsics.checkNotNullParameter(favorite, "$this$toMapData");
        Intrinsics.checkNotNullParameter(context, "context");
        // Tagged with LocationParamsType.FAVORITE, with mapDataFactory handed through, so each
        // favourite can still expand into several LocationParams, all adjusted by the loop below.
        MapData mapData = new LocationMapData(context, favorite, LocationParamsType.FAVORITE, this.mapDataFactory);
        Iterator<LocationParams> it = mapData.getLocations().iterator();
        while (it.hasNext()) {
            LocationParams next = it.next();
            Intrinsics.checkNotNullExpressionValue(next, "locationParams");
            // Every marker produced for a favourite gets the same priority, 2000, regardless of
            // the location.
            next.setIconPriority(2000);
            Location location = next.getLocation();
            Intrinsics.checkNotNullExpressionValue(location, "locationParams.location");
            // Offset is the location's own z-index plus 0.001, e.g. z-index 5 gives 5.001, so it
            // sorts just past another marker at the same index.
            next.setZIndexOffset(location.getZIndex() + 0.001f);
            // Title is the favourite-marker description resource formatted with the location's
            // name as its single argument.
            int i = R.string.haf_map_favorite_marker_description;
            Object[] objArr = new Object[1];
            Location location2 = next.getLocation();
            Intrinsics.checkNotNullExpressionValue(location2, "locationParams.location");
            objArr[0] = location2.getName();
            next.setTitle(context.getString(i, objArr));
        }
        return mapData;
    }

    /**
     * Two passes: first keep only items whose isFavorite is true, then unwrap each to its data as
     * a Location. An empty history, or one without favourites, yields an empty list.
     */
    private static final class HistoryLocationsMapper<I, O> implements Function<List<HistoryItem<Location>>, List<Location>> {
        public static final HistoryLocationsMapper INSTANCE = new HistoryLocationsMapper();

        @Override
        public final List<Location> apply(List<HistoryItem<Location>> historyItems) {
            List historyItem = historyItems;
            Intrinsics.checkNotNullExpressionValue(historyItem, "historyItem");
            ArrayList<HistoryItem> destination = new ArrayList<>();
            for (Object element : (Iterable) historyItem) {
                HistoryItem it = (HistoryItem) element;
                Intrinsics.checkNotNullExpressionValue(it, "it");
                if (it.isFavorite()) {
                    destination.add(it);
                }
            }
            // collectionSizeOrDefault returns the filtered list's size here, so the output list is
            // allocated once at exact capacity.
            ArrayList<Location> destination2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(destination, 10));
            for (HistoryItem it : destination) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                Object data = it.getData();
                Intrinsics.checkNotNullExpressionValue(data, "it.data");
                // Data is cast to Location, so a history item holding any other type would throw
                // ClassCastException here.
                destination2.add((Location) data);
            }
            return destination2;
        }
    }
}
