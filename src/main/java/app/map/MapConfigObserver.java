/*
 * For each non-null configuration, rebuilds the screen's map setup in a fixed order. It stores the
 * configuration, sets the accessibility delegate, creates the style's map component and attaches
 * its callback, adds the data layers and creates the route marker manager. Last, it publishes a
 * live map state. The order matters because later steps read back the configuration and component
 * that earlier assignments stored on the screen.
 */
package app.map;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import app.accessibility.ScreenReaderDelegate;
import app.livemap2.ConnectionMapLayer;
import app.livemap2.EventListMapLayer;
import app.livemap2.FavoritesMapLayer;
import app.livemap2.RouteMarkerManager;
import app.livemap2.RalneVikOverlay;
import app.livemap2.SectionMapLayer;
import app.map.util.LiveDataEventsKt;
import app.map2.LiveMapSettingsMerger;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.LiveMapState;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.pojo.NetworkHaitiLayer;
import map.ui.MapStyleResolver;

import app.journey3.CommonUtils;

/**
 * Sets up the [screen]'s accessibility delegate, map component, map data sources, location
 * manager and live map state for a received [MapConfiguration].
 */
public final class MapConfigObserver<T> implements Observer<MapConfiguration> {
    public final MapScreen screen;

    public MapConfigObserver(MapScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged(MapConfiguration t) {
        // A null value is ignored, so the screen keeps the configuration and component it already
        // holds.
        if (t != null) {
            // This is stored first because the planner check below reads it back through
            // getConfiguration().
            screen.configuration = t;
            ViewGroup viewScreen = screen.getViewScreen();
            MapConfiguration screenConfiguration = screen.getConfiguration();
            // The planner map gets no accessibility delegate
            boolean isPlanner = "planner".equals(screenConfiguration.getName());
            // The delegate is built only on Android O (API 26) and later. In every other case the
            // holder is set to null.
            screen.bottomSheetHolder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isPlanner
                    ? new ScreenReaderDelegate(viewScreen, null) : null;
            // This runs even when the holder is null, which removes any delegate that an earlier
            // configuration set on the view.
            screen.getViewScreen().setAccessibilityDelegate(screen.bottomSheetHolder);

            MapStyleResolver resolver = MapStyleResolver.getInstance();
            Context context = screen.getContext();
            // The enum ordinal of the style picks the component class by name. Ordinals 1 and 2
            // each have their own class, and every other ordinal, 0 included, falls back to
            // GoogleMapComponent. Reordering that enum would change which map is built.
            int ordinal = resolver.getEffectiveMapStyle().ordinal();
            MapComponent component;
            if (ordinal == 1) {
                component = resolver.createMapComponent("de.talnolor.haconmap.component.HaconMapComponent", context, t);
            } else if (ordinal == 2) {
                component = resolver.createMapComponent("de.talnolor.mapboxmap.component.MapboxMapComponent", context, t);
            } else {
                component = resolver.createMapComponent("de.talnolor.googlemap.component.GoogleMapComponent", context, t);
            }
            // Every later step reaches the component through getMapComponent(), so it has to be
            // assigned before them.
            screen.mapComponent = component;

            screen.getMapComponent().setMapCallback(new MapScreen.MapEventListener(screen, screen.getViewModel()));
            // Each layer gets its own MapDataListener on the shared view model and map data
            // factory. The first two layers are built from the configuration, and the last three
            // from the view model's connections, sections and event lists. Each non-null
            // configuration adds five more entries to mapDataSources.
            screen.mapDataSources.add(
                    new RalneVikOverlay(
                            t,
                            new MapDataListener(screen.getViewModel(), null, screen.getMapDataFactory())
                    ));
            screen.mapDataSources.add(
                    new FavoritesMapLayer(
                            t,
                            new MapDataListener(screen.getViewModel(), null, screen.getMapDataFactory())
                    ));
            screen.mapDataSources.add(
                    new ConnectionMapLayer(
                            screen.getViewModel().getConnections(),
                            new MapDataListener(screen.getViewModel(), null, screen.getMapDataFactory())
                    ));
            screen.mapDataSources.add(
                    new SectionMapLayer(
                            screen.getViewModel().getSections(),
                            new MapDataListener(screen.getViewModel(), null, screen.getMapDataFactory())
                    ));
            screen.mapDataSources.add(
                    new EventListMapLayer(
                            screen.getViewModel().getEventLists(),
                            new MapDataListener(screen.getViewModel(), null, screen.getMapDataFactory())
                    ));
            // The marker manager is bound to the component just created, not to any earlier one.
            screen.locationManager = new RouteMarkerManager(screen.requireContext(), screen.getMapComponent());

            LiveMapSettingsMerger configMerger =
                new LiveMapSettingsMerger(t);
            MapViewModel viewModel = screen.getViewModel();
            LiveMapState liveMapState =
                    CommonUtils.letIfNonNull2(t, t.getLiveMapConfiguration(), configMerger);
            // A null result from letIfNonNull2 falls through to a default state.
            if (liveMapState == null) {
                NetworkHaitiLayer networkLayer = t.getNetworkLayer();
                // The default state takes the configuration's name and the network layer's enabled
                // flag, or true when there is no network layer. It passes 250 as the last
                // argument, and every other value is null or false.
                liveMapState = new LiveMapState(
                        t.getName(),
                        null,
                        networkLayer != null
                                ? networkLayer.getEnabled()
                                : true,
                        null,
                        null,
                        null,
                        false,
                        null,
                        250
                    );
            }

            // Publishes the state through the view model's liveMapState.
            LiveDataEventsKt.update(viewModel.liveMapState, liveMapState);
        }
    }
}
