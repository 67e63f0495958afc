/*
 * Holds what an overlay needs to manage tile layers: the context and view model, and three
 * callbacks. One callback takes a set of TileUrlProviders and two take a single provider. It also
 * holds a string-keyed map of TileLayerUrlProvider layers and a TrafficTileProvider. The
 * constructor only stores the callbacks and builds the provider; the layer map starts empty.
 */
package app.livemap2;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import app.map.reachability.TrafficTileProvider;
import app.map2.MobilityMapController;
import app.maps.TileLayerUrlProvider;
import kotlin.jvm.internal.Intrinsics;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.TileUrlProvider;
import kotlin.Unit;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MapOverlayState {
    public final Context context;
    public final MapViewModel mapViewModel;
    public final Function1<Set<? extends TileUrlProvider>, Unit> onLocationsChanged;
    public final Function1<TileUrlProvider, Unit> onTileProviderSelected;
    public final Function1<TileUrlProvider, Unit> onTileUpdated;
    /**
     * Starts empty; HashMap keeps no key order, so iteration order is unspecified.
     */
    public final Map<String, TileLayerUrlProvider> layers = new HashMap<>();
    public final TrafficTileProvider mapTiles;
    /**
     * Boxed so it can hold null, which it does until something assigns it.
     */
    public Boolean cachedFlag;

    public MapOverlayState(Context context, MapViewModel mapViewModel, MobilityMapController mapSettings, Function1<? super Set<? extends TileUrlProvider>, Unit> callback1, Function1<? super TileUrlProvider, Unit> callback12, Function1<? super TileUrlProvider, Unit> callback13) {
        Intrinsics.checkNotNullParameter(mapViewModel, "mapViewModel");
        Intrinsics.checkNotNullParameter(mapSettings, "mapSettings");
        this.context = context;
        this.mapViewModel = mapViewModel;
        // The casts narrow the wildcard Function1 types the constructor accepts to the exact field
        // types. Because of generic erasure, no check happens at runtime.
        this.onLocationsChanged = (Function1<Set<? extends TileUrlProvider>, Unit>) (Function1) callback1;
        this.onTileProviderSelected = (Function1<TileUrlProvider, Unit>) callback12;
        this.onTileUpdated = (Function1<TileUrlProvider, Unit>) callback13;
        // Built eagerly from the constructor's context and mapSettings, so each state gets its own
        // provider.
        this.mapTiles = new TrafficTileProvider(context, mapSettings);
    }
}
