/*
 * Loads mobility-map locations and exposes each result to the map as a one-element list holding a
 * LocationParams vector. start builds one MobilityLoadAction and wires it to zoom changes,
 * floor-selection changes and settings changes. Each trigger interrupts the previous
 * ItemListAdapter, builds a new one and posts it as a background task. Results return through
 * PreferenceHistoryStore, which posts the vector into mutableLocations. ToMapDataFunction wraps
 * that vector into a list, and toMapData converts it with MapDataBuilder. stop interrupts the
 * current loader and unregisters what start registered.
 */
package app.livemap2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import androidx.arch.core.util.Function;
import app.journey2.RankedItem;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;
import app.map2.ItemListAdapter;
import app.map2.MapDataBuilder;
import app.map2.MobilityMapController;
import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.pojo.MobilityMap;
import map.ui.MapDataCallback;
import kotlin.Unit;

import java.util.List;
import java.util.Vector;
import kotlin.jvm.internal.Intrinsics;

public final class MapDataLoader extends AbstractLiveMapLoader<Vector<LocationParams>, MapData> {
    public final boolean enabled;
    /**
     * Writers post through mutableLocations; locations is the same object seen read-only.
     */
    public final MutableLiveData<Vector<LocationParams>> mutableLocations;
    public final LiveData<Vector<LocationParams>> locations;
    /**
     * Each emitted vector becomes a one-element list, the List shape that getLiveData must return.
     */
    public final LiveData<List<Vector<LocationParams>>> mappedLocations;
    public final MapViewModel mapViewModel;
    public final MapConfiguration config;
    public final MobilityMapController mapSettings;
    public final MapDataCallback mapDataFactory;
    /**
     * The most recently built loader, replaced on every trigger; kept so that the next trigger and
     * stop can interrupt it.
     */
    public ItemListAdapter loader;
    /**
     * Assigned only when start finds a mobility configuration; stop treats null as nothing to
     * unregister.
     */
    public MobilityMapController.ChangeListener settingsChangeListener;
    /**
     * Stored so stop can remove exactly the instances start registered; removeObserver matches by
     * instance.
     */
    private FloatChangeObserver zoomObserver;
    private UpdateObserver floorObserver;

    public MapDataLoader(MapViewModel mapViewModel, MapConfiguration config, MobilityMapController mapSettings, MapDataCallback mapDataFactory) {
        super();
        Intrinsics.checkNotNullParameter(mapViewModel, "mapViewModel");
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(mapSettings, "mapSettings");
        this.mapViewModel = mapViewModel;
        this.config = config;
        this.mapSettings = mapSettings;
        this.mapDataFactory = mapDataFactory;
        this.mutableLocations = new MutableLiveData<>();
        this.locations = this.mutableLocations;
        this.mappedLocations = Transformations.map(locations, (kotlin.jvm.functions.Function1) ToMapDataFunction.INSTANCE::apply);
        MobilityMap mobilityMapConfiguration = this.config.getMobilityMapConfiguration();
        // True only when a mobility configuration exists and reports itself enabled; a null
        // configuration disables the layer.
        this.enabled = mobilityMapConfiguration != null && mobilityMapConfiguration.getEnabled();
    }

    /**
     * Interrupts the running load so it cannot post late results, then unregisters the settings
     * listener. The zoom and mapState observers registered by start are removed as well.
     */
    @Override
    public void stop() {
        super.stop();
        ItemListAdapter locationLoader = this.loader;
        if (locationLoader != null) {
            locationLoader.interrupt();
        }
        // Nulling after removal makes a repeated stop skip these two observers.
        if (this.zoomObserver != null) {
            this.mapViewModel.currentZoom.removeObserver(this.zoomObserver);
            this.zoomObserver = null;
        }
        if (this.floorObserver != null) {
            this.mapViewModel.floorSelection.removeObserver(this.floorObserver);
            this.floorObserver = null;
        }
        MobilityMapController.ChangeListener changeListener = this.settingsChangeListener;
        if (changeListener != null) {
            MobilityMapController mobilityMapController = this.mapSettings;
            if (changeListener != null) {
                mobilityMapController.removeListener(changeListener);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("settingsChangeListener");
                throw null;
            }
        }
    }

    @Override
    // setup map layer data from configuration
    public void start(Context context, LifecycleOwner lifecycleOwner, Function1 callback1, Function1 callback12) {
        super.start(context, lifecycleOwner, callback1, callback12);
        MobilityMap mobilityMapConfiguration = this.config.getMobilityMapConfiguration();
        // Without a mobility configuration nothing is registered, so no load is ever triggered and
        // stop finds no loader to interrupt.
        if (mobilityMapConfiguration != null) {
            // One action instance is shared by all three triggers, so zoom, floor and settings
            // changes all run the same reload.
            MobilityLoadAction mobilityLoadAction = new MobilityLoadAction(mobilityMapConfiguration, this, context, lifecycleOwner);
            this.zoomObserver = new FloatChangeObserver(mobilityLoadAction);
            this.floorObserver = new UpdateObserver(mobilityLoadAction);
            // If currentZoom or floorSelection already holds a value, LiveData delivers it once
            // the owner is at least started, which triggers an initial load.
            this.mapViewModel.currentZoom.observe(lifecycleOwner, this.zoomObserver);
            this.mapViewModel.floorSelection.observe(lifecycleOwner, this.floorObserver);
            SettingsChangeListener settingsChangeListener = new SettingsChangeListener(mobilityLoadAction);
            this.settingsChangeListener = settingsChangeListener;
            // Unlike the two observers, this listener is not bound to lifecycleOwner; only stop
            // removes it.
            this.mapSettings.addListener(settingsChangeListener);
        }
    }

    @Override
    public boolean canObserve() {
        return this.enabled;
    }

    @Override
    public LiveData<List<Vector<LocationParams>>> getLiveData() {
        return this.mappedLocations;
    }

    @Override
    public MapData toMapData(Vector<LocationParams> vector, Context context) {
        Vector<LocationParams> vector2 = vector;
        Intrinsics.checkNotNullParameter(context, "context");
        // A new builder is created for every vector, with mapDataFactory handed through, and load
        // is called on it before it is returned.
        MapData mapData = new MapDataBuilder(context, vector2, this.mapDataFactory);
        mapData.load();
        return mapData;
    }

    /**
     * Wraps the single emitted vector in a one-element list.
     */
    private static final class ToMapDataFunction<I, O> implements Function {
        public static final ToMapDataFunction INSTANCE = new ToMapDataFunction();

        @Override
        public final Object apply(Object obj) {
            return CollectionsKt.listOf((Vector) obj);
        }
    }

    /**
     * Ignores the new zoom level and just reruns the shared load action.
     */
    private static final class FloatChangeObserver<T> implements Observer<Float> {
        private final Function0 action;

        @Override
        public void onChanged(Float f2) {
            this.action.invoke();
        }

        public FloatChangeObserver(Function0 function0) {
            this.action = function0;
        }
    }

    /**
     * Ignores the selected RankedItem; the action reads floorSelection itself when it runs.
     */
    private static final class UpdateObserver<T> implements Observer<RankedItem> {
        private final Function0 action;

        @Override
        public void onChanged(RankedItem rankedItem) {
            this.action.invoke();
        }

        public UpdateObserver(Function0 function0) {
            this.action = function0;
        }
    }

    /**
     * The changed setting's key is ignored; every setting change reruns the same load.
     */
    private static final class SettingsChangeListener implements MobilityMapController.ChangeListener {
        private final Function0 action;

        @Override
        public final void onSettingChanged(String str) {
            this.action.invoke();
        }

        public SettingsChangeListener(Function0 function0) {
            this.action = function0;
        }
    }

    /**
     * Reload step shared by all triggers. It interrupts the running loader, builds a new
     * ItemListAdapter reporting to PreferenceHistoryStore, and stores that loader as current.
     */
    public final class MobilityLoadAction extends Lambda implements Function0 {
        public final MobilityMap mobilityMap;
        /**
         * Read by PreferenceHistoryStore to reach mutableLocations; invoke itself goes through
         * MapDataLoader.this.
         */
        public final MapDataLoader dataLoader;
        public final Context context;
        public final LifecycleOwner owner;

        @Override
        public final Object invoke() {
            ItemListAdapter locationLoader = MapDataLoader.this.loader;
            if (locationLoader != null) {
                locationLoader.interrupt();
            }
            ItemListAdapter locationLoader2 = new ItemListAdapter(this.context, new PreferenceHistoryStore(this), this.mobilityMap, MapDataLoader.this.mapSettings, MapDataLoader.this.mapSettings.geoPoints, true);
            // Read at call time; LiveData sets the new value before notifying observers, so a
            // floor change that triggered this run is already seen here.
            locationLoader2.viewState = MapDataLoader.this.mapViewModel.floorSelection.getValue();
            // Posted only when buildRequests returns true; otherwise the loader never runs but
            // still becomes the current loader below.
            if (locationLoader2.buildRequests()) {
                // Queued on the view model under the loading-notification string.
                MapDataLoader.this.mapViewModel.postBackgroundTask(R.string.haf_map_notification_loading, locationLoader2);
            }
            MapDataLoader.this.loader = locationLoader2;
            return Unit.INSTANCE;
        }

        public MobilityLoadAction(MobilityMap mobilityMap, MapDataLoader mapDataLoader, Context context, LifecycleOwner lifecycleOwner) {
            super(0);
            this.mobilityMap = mobilityMap;
            this.dataLoader = mapDataLoader;
            this.context = context;
            this.owner = lifecycleOwner;
        }
    }
}
