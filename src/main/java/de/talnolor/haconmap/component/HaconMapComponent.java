/*
 * Hosts a tile-based MapView inside an Android Fragment and implements MapComponent on top of it,
 * covering markers, shapes, tile layers, GeoJSON geometries, camera moves and padding. Anything
 * added before the view exists waits in a delayed map or list. setUpMap moves it to the matching
 * added map; MapReadyListener calls setUpMap after the view's first layout. Camera requests go
 * through moveCamera, which posts an ActionRunnable to the main-thread handler once the map is
 * initialised and otherwise keeps the event in cameraEvent for setUpMap to replay. Runnables
 * passed to runWhenMapIsLoaded wait in mapLoadedRunnables until runMapLoadedRunnables marks the
 * map loaded. onPause and onResume save and restore the camera through a Bundle that uses the keys
 * below.
 */
package de.talnolor.haconmap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.internal.Primitives;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.MapGeometry;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.haconmap.R;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapCircle;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.MapType;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import camera.ZoomPositionEvent;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.marker.MapShapeWrapper;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.GraphicUtils;

import map.overlay.ArrowLocationOverlay;
import map.overlay.GeoJsonOverlay;
import map.overlay.InfoBalloon;
import map.overlay.LocationOverlay;
import map.overlay.Overlay;
import map.overlay.PolylineItem;
import app.tiles.TileLayer;

import app.map.marker2.AbstractMapMarker;
import app.map.marker2.AbstractMapShapeWrapper;
import app.map.marker2.LocationMarker;
import app.map.marker2.MapObjectWrapper;
import app.map.marker2.MapShapeOverlay;
import app.map.marker2.NearbyJourneyMarker;

import app.map.camera.BoundsCameraEvent;
import app.map.camera.PositionCameraEvent;

import app.map.input.OnCameraChangeListener;
import app.map.input.OnMapClickListener;
import app.map.input.OnMapLongClickListener;
import app.map.input.OnMarkerClickListener;
import app.map.input.TileCoverage;

import app.map2.JourneyMapData;
import app.map2.RouteMapData;

import app.map3.CircleShapeComponent;

import app.maps.tiles.TileProviderSource;

import app.tiles.ModuleTileManager;
import app.tiles.TileProviderBase;

import app.util.UniqueFloatGenerator;

import app.widget.ActionRunnable;
import app.widget.TaggedRunnable;

import app.format.FragmentRegistry;

import app.journey4.JourneySerializer;

import map.callbacks.HaconMapTask;
import map.callbacks.HaconMapZoomTask;
import map.callbacks.LastLocationDispatcher;

import app.map.projection.MapProjection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This class represents the map. It implements the MapComponent interface
 */
public class HaconMapComponent extends Fragment implements MapComponent {

    // Bundle keys of the camera state
    private final static String CAMPOS_LATITUDE = "campos.latitude";
    private final static String CAMPOS_LONGITUDE = "campos.longitude";
    private final static String CAMPOS_ZOOM = "campos.zoom";
    private final static String CAMPOS_BEARING = "campos.bearing";
    private final static String CAMPOS_TILT = "campos.tilt";
    private final static String CAMPOS_TYPE = "campos.type";
    /**
     * The four padding keys hold the pixel padding in the same bundle as the camera;
     * getCameraParameters writes them and setCameraParameters reads them back into setPadding.
     */
    private final static String BOUNDS_LEFT = "padding.left";
    private final static String BOUNDS_TOP = "padding.top";
    private final static String BOUNDS_RIGHT = "padding.right";
    private final static String BOUNDS_BOTTOM = "padding.bottom";

    /**
     * Fallback center for setCameraParameters, used only when the bundle lacks a coordinate and
     * the view has no center yet.
     */
    private final static double INITIAL_CENTER_LATITUDE = 0;
    private final static double INITIAL_CENTER_LONGITUDE = 0;

    // System
    private final Context context;
    /**
     * Supplies the list of map modes, whose first entry is the fallback in setCameraParameters,
     * and the tilt and rotation flags applied at the end of setUpMap.
     */
    private final MapConfiguration configuration;

    // Map
    public MapView mapView;
    /**
     * Kept so onDestroyView can unregister the layout listener and setMapCallback can swap the
     * listener's callback after the view was created.
     */
    private MapReadyListener mapReadyCallback;

    /**
     * Bound to the main looper, so posted camera events and loaded-runnables run on the UI thread;
     * releaseMap drops every message still pending on it.
     */
    private final Handler mapHandler = new Handler(Looper.getMainLooper());

    // Map initialization
    private volatile boolean isMapInitialized = false;
    /**
     * Set by runMapLoadedRunnables and reset by releaseMap; runWhenMapIsLoaded reads it under the
     * mapLoadedRunnables lock to choose between posting at once and queueing.
     */
    private boolean mapLoaded;
    /**
     * Queue of work waiting for the map to load; the list is also the monitor that guards it, and
     * it is drained in insertion order.
     */
    private final List<Runnable> mapLoadedRunnables = new ArrayList<>();

    // Map tiles Overlay
    private final List<TileUrlProvider> delayedTileOverlayMap;
    /**
     * Providers waiting in delayedTileOverlayMap have no layer yet; each provider here owns a live
     * TileLayer, which removeLayer takes out of the view and hands to a TaggedRunnable on a new
     * thread.
     */
    private final Map<TileUrlProvider, TileLayer> addedTileOverlayMap;

    // Data
    private MapMode mapMode;
    /**
     * Created lazily in setUpMap and reused by later set-ups; onStart and onStop toggle its
     * tracking only while isMyLocationEnabled is true.
     */
    private LocationOverlay myLocationOverlay;
    /**
     * The MapView's camera object, taken in onCreateView; it holds rotation as the negated bearing
     * and a dirty flag that every rotation change sets.
     */
    private TileCoverage mapHelper;
    /**
     * Compute a number of unique float values for a given integer value
     */
    private final UniqueFloatGenerator zIndexTranslator = new UniqueFloatGenerator(1000.0F);
    /**
     * Separate generator for GeoJSON geometries, constructed with 500 instead of the 1000 used for
     * lines, so geometry and line z-indices come from different generators.
     */
    private final UniqueFloatGenerator geometriesZIndexTranslator = new UniqueFloatGenerator(500.0F);
    // Callback
    public MapEventCallback callback;

    // Map Properties
    private GeoRect maxBoundingBox;
    /**
     * Preferred target for adjustBounds when the center leaves maxBoundingBox; when it is null,
     * adjustBounds zooms to maxBoundingBox itself.
     */
    private GeoRect initialBoundingBox;
    // Bundle of last camera position
    private Bundle cameraPosition;
    // Padding values in pixels
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    // GestureFlags
    private boolean isTiltGestureEnabled = false;
    private boolean isRotationGestureEnabled = false;
    // Location Services
    private boolean isMyLocationEnabled = true;
    // Maps between Id (Location/Journey Name+Id) <-> Marker
    private final Map<String, AbstractMapMarker> addedMarkerMapLocations;
    /**
     * Keys come from buildLocationID. addMarker checks the added map, then the delayed map, so a
     * repeated location raises the hitCount of the existing marker instead of creating a second
     * one.
     */
    private final Map<String, AbstractMapMarker> delayedMarkerMapLocations;
    /**
     * Journey markers are keyed by journey name followed by the handle's data;
     * addMarker(NearbyJourneyParams) and removeMarker(MatchingJourney) build the same key.
     */
    private final Map<String, AbstractMapMarker> addedMarkerMapJourneys;
    private final Map<String, AbstractMapMarker> delayedMarkerMapJourneys;
    // Maps between MapShape <-> shape wrapper
    private final Map<MapShape, AbstractMapShapeWrapper> addedMapObjects;
    /**
     * Shapes are keyed by the MapShape object itself, so addShape's duplicate check depends on
     * MapShape equality.
     */
    private final Map<MapShape, AbstractMapShapeWrapper> delayedMapObjects;

    /**
     * Remembers which location params each MapData contributed, so removeMapData can undo exactly
     * those and isLocationInJourneyOrConnection can search them by data type.
     */
    private final Map<MapData, List<LocationParams>> addedMapDataLocations;
    /**
     * Filled only for MapData with at least one shape; hasMapData therefore checks both this map
     * and the locations map.
     */
    private final Map<MapData, List<MapShape>> addedMapDataLines;
    private final Map<MapGeometry, GeoJsonOverlay> addedGeometryOverlays;
    /**
     * The pending last-location request of a zoom to the current position; any later zoom, of
     * either kind, cancels it.
     */
    private CancelableTask lastLocationTask;
    /**
     * Camera event waiting for the map. moveCamera sets it before initialisation, and
     * applyCameraEvent sets it while the fragment is not added. setUpMap replays it, and applying
     * it with a view clears it. While it is set, getCameraParameters saves its center and zoom
     * instead of the view's.
     */
    private PositionCameraEvent cameraEvent;

    /**
     * Keeps the given context for resources, bitmaps and tiles instead of the fragment's own;
     * every bookkeeping map starts empty and no view exists until onCreateView.
     */
    public HaconMapComponent(@NonNull final Context applicationContext,
                             @NonNull final MapConfiguration configuration) {
        this.context = applicationContext;
        this.configuration = configuration;
        addedMarkerMapLocations = new HashMap<>();
        delayedMarkerMapLocations = new HashMap<>();
        addedMarkerMapJourneys = new HashMap<>();
        delayedMarkerMapJourneys = new HashMap<>();
        addedMapObjects = new HashMap<>();
        delayedMapObjects = new HashMap<>();
        addedMapDataLocations = new HashMap<>();
        addedMapDataLines = new HashMap<>();
        delayedTileOverlayMap = new LinkedList<>();
        addedTileOverlayMap = new HashMap<>();
        addedGeometryOverlays = new HashMap<>();
        // only enters and leaves the registry's monitor
        synchronized (FragmentRegistry.getInstance()) {
        }
    }

    /**
     * Static entry to the private releaseMap for callers outside the class; releaseMap is where
     * super.onDestroy is called.
     */
    public static void runOnDestroy(@NonNull HaconMapComponent haconMapComponent) {
        haconMapComponent.releaseMap();
    }

    // Adds the location params to the given location marker
    private void addMoreLocationParams(final LocationParams locationParams,
                                       final AbstractMapMarker abstractMapMarker) {
        // Appends the extra params to a LocationMarker under that marker's monitor and creates the
        // list on first use. The icon is refreshed only once hitCount is above zero; addMarker has
        // already incremented hitCount for a repeated location. A marker of another type fails the
        // cast, and that failure, like any other, is swallowed.
        if (locationParams != null) {
            try {
                LocationMarker locationMarker = (LocationMarker) abstractMapMarker;
                Context context = this.context;
                synchronized (locationMarker) {
                    if (locationMarker.locations == null) {
                        locationMarker.locations = new LinkedList<>();
                    }
                    locationMarker.locations.add(locationParams);
                    if (locationMarker.hitCount > 0) {
                        locationMarker.updateIcon(context);
                    }
                }
            } catch (Exception e) {
                //ignore if not working
            }
        }
    }

    private void adjustBounds() {
        if (mapView != null) {
            // Runs after every camera change. If the center has drifted outside maxBoundingBox,
            // the map snaps back with an animated, zero-padding zoom to the initial box, or to the
            // max box when no initial box is set; zoom picks its branch by how many points toArray
            // returns.
            if (!GeoUtils.isPointInRect(mapView.getCenter(), this.maxBoundingBox)) {
                if (initialBoundingBox != null) {
                    zoom(new ZoomPositionBuilder().setBounds(this.initialBoundingBox.toArray())
                            .setIsAnimated(true).setPadding(0));
                } else {
                    zoom(new ZoomPositionBuilder().setBounds(this.maxBoundingBox.toArray()).setIsAnimated(true).setPadding(0));
                }
            }
        }
    }

    // Returns the location key (or the name if there is no key)
    // followed by the canonical name of the location class
    private String buildLocationID(final Location location) {
        // Example: a key "A1" on an instance of class x.Station yields "A1x.Station", so equal
        // keys on different location classes stay distinct. Without a key the name is used, so
        // keyless locations with the same name and class share one marker.
        String locationID = location.createKey();
        if (locationID == null) {
            locationID = location.getName();
        }
        StringBuilder sb = new StringBuilder(locationID);
        sb.append(location.getClass().getCanonicalName());
        return sb.toString();
    }

    /**
     * Creates a {@link TileLayer} from a {@link TileUrlProvider}
     */
    private TileLayer createTilesOverlay(final TileUrlProvider tileProvider) {
        // The provider's zoom range is clamped to the view's range: a provider allowing 5 to 20 on
        // a view allowing 3 to 18 gives 5 to 18. Needs mapView and mapHelper, so it is called only
        // once the view exists.
        TileProviderSource tileProviderSource = new TileProviderSource(context, tileProvider, Math.max(mapView.getMinZoom(), tileProvider.getMinZoomlevel()), Math.min(mapView.getMaxZoom(), tileProvider.getMaxZoomlevel()));
        ModuleTileManager moduleTileManager = new ModuleTileManager(context, tileProviderSource, mapView);

        // Providers that are not online-only also read from the filesystem and zip modules; every
        // provider gets the download module.
        if (!tileProvider.isOnlyOnline()) {
            moduleTileManager.activateModule(TileProviderBase.ModuleType.FILESYSTEM);
            moduleTileManager.activateModule(TileProviderBase.ModuleType.ZIPFILE);
        }
        moduleTileManager.activateModule(TileProviderBase.ModuleType.DOWNLOAD);
        TileLayer tileLayer = new TileLayer(moduleTileManager, mapHelper);
        tileLayer.reload(null);
        return tileLayer;
    }

    /**
     * Searches a journey map marker whose item is the given overlay
     *
     * @param overlay to search for
     * @return the journey of the matching marker if it exists, null otherwise
     */
    @Nullable
    public final MatchingJourney findJourneyToOverlay(Overlay overlay) {
        // Scans only the added journey markers, because delayed ones have no overlay to match yet;
        // compares with equals and returns the first hit.
        for (AbstractMapMarker mapMarker : addedMarkerMapJourneys.values()) {
            if (mapMarker.markerItem != null && mapMarker.markerItem.equals(overlay) &&
                    mapMarker.getJourneyParams() != null) {
                return mapMarker.getJourneyParams().getJourney();
            }
        }

        return null;
    }

    /**
     * Searches a location map marker whose item is the given overlay
     *
     * @param overlay to search for
     * @return the {@link LocationParams} of the matching marker if it exists, null otherwise
     */
    @Nullable
    public final LocationParams findLocationParamsToOverlay(final Overlay overlay) {
        // Unlike the other finders there is no null check on the params, so a matching marker with
        // null params returns null, just as no match does.
        for (final AbstractMapMarker mapMarker : addedMarkerMapLocations.values()) {
            if (mapMarker.markerItem != null && mapMarker.markerItem.equals(overlay)) {
                return mapMarker.getLocationParams();
            }
        }

        return null;
    }

    /**
     * Searches a location map marker whose item is the given overlay
     *
     * @param overlay to search for
     * @return the location of the matching marker if it exists, null otherwise
     */
    @Nullable
    private Location findLocationToOverlay(final Overlay overlay) {
        for (final AbstractMapMarker mapMarker : addedMarkerMapLocations.values()) {
            if (mapMarker.markerItem != null && mapMarker.markerItem.equals(overlay) &&
                    mapMarker.getLocationParams() != null) {
                return mapMarker.getLocationParams().getLocation();
            }
        }

        return null;
    }

    /**
     * Build a GeoPoint array of rect representing the current displayed area
     * Layout of the array:
     * array[0] = Lower Left Corner
     * array[1] = Upper Right Corner
     *
     * @return The maximal right upper corner and the maximum left lower corner.
     */
    @Nullable
    public final GeoPoint[] getBounds() {
        // Projects all four screen corners and takes the minimum and maximum, so a rotated map
        // still gets a box covering the whole view. For example, corner latitudes 50.1, 50.3, 50.2
        // and 50.0 give 50.0 as lower and 50.3 as upper. A null projection or any exception yields
        // null, which callers pass straight to setBounds.
        if (mapView == null) {
            return null;
        }
        try {
            MapProjection p = mapView.projection;
            GeoPoint geoPoint0 = p.toGeoPoint(0, 0);
            GeoPoint geoPoint1 = p.toGeoPoint(mapView.getWidth(), 0);
            GeoPoint geoPoint2 = p.toGeoPoint(mapView.getWidth(), mapView.getHeight());
            GeoPoint geoPoint3 = p.toGeoPoint(0, (float) mapView.getHeight());
            if (geoPoint0 == null || geoPoint1 == null || geoPoint2 == null || geoPoint3 == null) {
                return null;
            }
            double lowerLatitude = Math.min(Math.min(Math.min(geoPoint0.getLatitude(), geoPoint1.getLatitude()), geoPoint2.getLatitude()), geoPoint3.getLatitude());
            double upperLatitude = Math.max(Math.max(Math.max(geoPoint0.getLatitude(), geoPoint1.getLatitude()), geoPoint2.getLatitude()), geoPoint3.getLatitude());
            double leftLongitude = Math.min(Math.min(Math.min(geoPoint0.getLongitude(), geoPoint1.getLongitude()), geoPoint2.getLongitude()), geoPoint3.getLongitude());
            double rightLongitude = Math.max(Math.max(Math.max(geoPoint0.getLongitude(), geoPoint1.getLongitude()), geoPoint2.getLongitude()), geoPoint3.getLongitude());
            GeoPoint geoPointLowerLeftBounds = new GeoPoint(lowerLatitude, leftLongitude);
            GeoPoint geoPointUpperRightBounds = new GeoPoint(upperLatitude, rightLongitude);
            return new GeoPoint[]{geoPointLowerLeftBounds, geoPointUpperRightBounds};
        } catch (Exception e) {
            return null;
        }
    }

    private Bundle getCameraParameters() {
        Bundle bundledCameraParams = new Bundle();

        if (mapView == null) { // no camera parameters available
            return bundledCameraParams;
        }

        GeoPoint center = mapView.getCenter();

        // Without a center, camera helper or map mode the bundle stays empty, and onPause then
        // keeps the previously saved position.
        if (center != null && mapHelper != null && mapMode != null) {
            // A pending camera event wins over the view's current center and zoom, so a move that
            // has not been applied yet survives a pause.
            bundledCameraParams.putDouble(CAMPOS_LATITUDE, cameraEvent != null ? cameraEvent.center.getLatitude() : center.getLatitude());
            bundledCameraParams.putDouble(CAMPOS_LONGITUDE, cameraEvent != null ? cameraEvent.center.getLongitude() : center.getLongitude());
            bundledCameraParams.putFloat(CAMPOS_ZOOM, cameraEvent != null ? cameraEvent.getZoom() : mapView.getZoom());
            // Bearing is saved as the negated rotation, matching applyCameraEvent, which stores
            // minus the bearing as rotation; tilt is always saved as 0.
            bundledCameraParams.putFloat(CAMPOS_BEARING, -mapHelper.rotation);
            bundledCameraParams.putFloat(CAMPOS_TILT, 0);
            // The map mode travels as Gson JSON and is parsed back with the same serializer in
            // setCameraParameters.
            bundledCameraParams.putString(CAMPOS_TYPE, JourneySerializer.getGson().toJson(mapMode));
            bundledCameraParams.putInt(BOUNDS_LEFT, paddingLeft);
            bundledCameraParams.putInt(BOUNDS_TOP, paddingTop);
            bundledCameraParams.putInt(BOUNDS_RIGHT, paddingRight);
            bundledCameraParams.putInt(BOUNDS_BOTTOM, paddingBottom);
        }
        return bundledCameraParams;
    }

    /**
     * This method checks if a location is part of an added journey or connection map data.
     * Traffic locations are ignored, and if USE_MAP_FLYOUT_IN_DETAIL_MAP is set no location matches.
     *
     * @return true if the location is part of an added journey or connection, otherwise false
     */
    public final boolean isLocationInJourneyOrConnection(final Location location) {
        // Matching uses buildLocationID, so the same key (or name) and class are enough, even for
        // a different object; MapData entries that are neither journey nor route data are skipped.
        String locationID = buildLocationID(location);
        for (Map.Entry<MapData, List<LocationParams>> entry : addedMapDataLocations.entrySet()) {
            if (!(entry.getKey() instanceof JourneyMapData) && !(entry.getKey() instanceof RouteMapData)) {
                continue;
            }
            for (LocationParams lp : entry.getValue()) {
                if (locationID.equals(buildLocationID(lp.getLocation())) && lp.getType() != LocationParamsType.TRAFFIC &&
                        !MainConfig.instance.getBoolean("USE_MAP_FLYOUT_IN_DETAIL_MAP", false)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void applyCameraEvent(@NonNull PositionCameraEvent cameraEvent, @Nullable Runnable finished) {
        // While the fragment is detached the event is only stored, for setUpMap to replay or
        // getCameraParameters to save. Otherwise it is applied to the view. A negative zoom leaves
        // the zoom unchanged, and a fractional zoom is truncated, e.g. 14.7 becomes 14.
        if (!this.isAdded()) {
            this.cameraEvent = cameraEvent;
        } else {
            cameraEvent.applyTo(mapView); // forward to map projection
            if (mapView != null) {
                // Update zoom level
                if (cameraEvent.getZoom() >= 0) {
                    mapView.panHandler.mapView.setZoom((int) cameraEvent.getZoom());
                }

                // rotate map by bearing
                mapHelper.rotation = -cameraEvent.getBearing();
                mapHelper.dirty = true;

                // Animated moves pass the builder's callback to the pan animation; otherwise the
                // view is centred once it has a size.
                if (cameraEvent.isAnimated()) {
                    mapView.panHandler.animateTo(cameraEvent.center, cameraEvent.builder.getCallback());
                } else {
                    mapView.panHandler.centerWhenSized(cameraEvent.center);
                }

                // finished runs as soon as the move has been issued here.
                if (finished != null) {
                    finished.run();
                }
                // Cleared only on this path, so a view-less attempt leaves the field as it was.
                this.cameraEvent = null;
            }
        }
    }

    private void releaseMap() {
        // Drops the queued loaded-runnables and every pending message on the main handler before
        // unhooking the view, so no posted camera move runs against a null mapView. Resetting both
        // readiness flags makes a later view go through setUpMap and loading again.
        mapLoadedRunnables.clear();
        mapHandler.removeCallbacksAndMessages(null);
        mapLoaded = false;
        // deregister map callbacks
        if (mapView != null)
            mapView.setOnCameraChangeListener(null);
        mapView = null;
        super.onDestroy();
        isMapInitialized = false;
    }

    /**
     * Static wrapper that disposes a tile layer without an instance; null is ignored.
     */
    public static void removeLayerStatic(@Nullable TileLayer overlay) {
        releaseTileLayer(overlay);
    }

    private static void releaseTileLayer(@Nullable TileLayer overlay) {
        if (overlay != null) {
            overlay.dispose();
        }
    }

    public static void applyMaxZoomLevel(@NonNull HaconMapComponent component, float zoomLevel) {
        component.applyMaxZoom(zoomLevel);
    }

    private void applyMaxZoom(float zoomLevel) {
        // Only ever zooms out. With current zoom 16 and limit 14.5 the view goes to 14; a limit of
        // 0 or less, or one at or above the current zoom, changes nothing.
        if (mapView != null && zoomLevel > 0 && zoomLevel < mapView.getZoom()) {
            mapView.setZoom((int) zoomLevel);
        }
    }

    public static void applyMinZoomLevel(@NonNull HaconMapComponent component, float zoomLevel) {
        component.applyMinZoom(zoomLevel);
    }

    private void applyMinZoom(float zoomLevel) {
        // Only ever zooms in, and only while the current zoom is below the limit: current 8 with
        // limit 10.5 gives 10 after truncation.
        if (mapView != null && zoomLevel > mapView.getZoom()) {
            mapView.setZoom((int) zoomLevel);
        }
    }

    public static void zoomToPositioning(@NonNull HaconMapComponent component, @NonNull ZoomPositionBuilder builder, @Nullable GeoPositioning positioning) {
        component.applyZoomWithPositioning(builder, positioning);
    }

    private void applyZoomWithPositioning(@NonNull ZoomPositionBuilder zoomPositionBuilder, @Nullable GeoPositioning geoPositioning) {
        // Clears the current-position flag first, so the zoom calls below take the bounds branches
        // instead of asking for a location again.
        zoomPositionBuilder.setZoomCurrentPostion(false);

        if (geoPositioning != null) {
            // A fix inside maxBoundingBox becomes single-point bounds, which zoom turns into a
            // plain position move.
            if (GeoUtils.isPointInRect(geoPositioning.getPoint(), maxBoundingBox)) {
                zoomPositionBuilder.setBounds(geoPositioning.getPoint());
                zoom(zoomPositionBuilder);
            } else {
                // Otherwise the camera centres on the midpoint of maxBoundingBox in E6 units,
                // north up and with zero padding; latitudes 47000000 and 55000000 give 51000000.
                // The sums stay within int range because E6 longitudes reach at most 180000000.
                int lowerLat = maxBoundingBox.getLowerLatitudeE6(),
                        leftLong = maxBoundingBox.getLeftLongitudeE6(),
                        upperLat = maxBoundingBox.getUpperLatitudeE6(),
                        rightLong = maxBoundingBox.getRightLongitudeE6();

                int averageLatitude = (lowerLat + upperLat) / 2,
                        averageLongitude = (leftLong + rightLong) / 2;

                BoundsCameraEvent boundsCameraEvent = new BoundsCameraEvent(new GeoPoint(averageLatitude, averageLongitude),
                        new ZoomPositionBuilder().setBearing(0).setTilt(0).setIsAnimated(zoomPositionBuilder.isAnimated()).setBounds(getBounds()).setPadding(0).setCallback(zoomPositionBuilder.getCallback()),
                        lowerLat, upperLat, leftLong, rightLong, 0);
                moveCamera(boundsCameraEvent);
            }
        } else {
            zoom(zoomPositionBuilder);
        }
    }

    private AbstractMapShapeWrapper makeMapCircle(MapCircle shape) {
        // Circles take no value from the z-index generators, unlike lines.
        return new MapObjectWrapper(new CircleShapeComponent(shape, 1));
    }

    private AbstractMapShapeWrapper makeMapLine(final MapLine shape) {
        // Each line draws a fresh value from zIndexTranslator for its integer z-index; the
        // highlight flag picks the wider width dimension.
        final float zIndex = zIndexTranslator.nextValue(shape.getZIndex());
        final float lineWidth = context.getResources().getDimension(shape.getHighlight() ? R.dimen.haf_map_route_highlight_width : R.dimen.haf_map_route_width);
        final float outlineWidth = context.getResources().getDimension(R.dimen.haf_map_route_background_width);
        // Create a MapShapeOverlay initialized with these params, passing them on to its polyline if it exists
        final MapShapeOverlay overlay = new MapShapeOverlay(shape, HaconMapComponent.this);
        overlay.width = lineWidth;
        // Each property is set on the overlay and, when the overlay already has a polyline, copied
        // to that polyline too, so both agree whether or not the polyline exists yet.
        if (overlay.shapeItem != null) {
            overlay.shapeItem.width = lineWidth;
            overlay.shapeItem.update();
        }
        overlay.outlineWidth = outlineWidth;
        if (overlay.shapeItem != null) {
            overlay.shapeItem.outlineWidth = outlineWidth;
            overlay.shapeItem.update();
        }
        overlay.zIndex = zIndex;
        PolylineItem polyline = overlay.shapeItem;
        if (polyline != null) {
            polyline.zIndex = zIndex;
        }
        overlay.visible = true;
        if (polyline != null) {
            polyline.visible = true;
        }
        overlay.hasOutline = true;
        // The style is assigned to the overlay and then passed to the polyline's setStyle.
        ShapeStyle style = overlay.style = shape.getStyle();
        if (overlay.shapeItem != null) {
            overlay.shapeItem.setStyle(style);
        }
        return new MapObjectWrapper(overlay);
    }

    private void moveCamera(PositionCameraEvent positionCameraEvent) {
        // Convenience overload without a follow-up runnable.
        moveCamera(positionCameraEvent, null);
    }

    /**
     * Static entry to applyCameraEvent; ActionRunnable instances posted by moveCamera reach the
     * camera through it.
     */
    public static void runMoveCamera(@NonNull HaconMapComponent haconMapComponent, @NonNull PositionCameraEvent cameraEvent, @Nullable Runnable afterRunnable) {
        haconMapComponent.applyCameraEvent(cameraEvent, afterRunnable);
    }

    private boolean removeMarkerFromMarkerMap(String locationID, Map<String, AbstractMapMarker> markerMap) {
        // Returns true only when the ID was present, so the caller can invalidate once. A marker
        // with an item is removed from the view's overlay list, so this requires mapView whenever
        // a built marker is found.
        AbstractMapMarker abstractMapMarker = markerMap.get(locationID);
        if (abstractMapMarker != null) {
            if (abstractMapMarker.markerItem != null) {
                mapView.overlayManager.overlayList.remove(abstractMapMarker.markerItem);
            }
            markerMap.remove(locationID);
            return true;
        }

        return false;
    }

    /**
     * Remove the given location from a set of added locations
     *
     * @param locationParams       to remove from the marker
     * @param abstractMapMarker to remove the detail from
     */
    private void removeMoreLocationParams(final LocationParams locationParams,
                                          final AbstractMapMarker abstractMapMarker) {
        // Mirror of addMoreLocationParams: a marker that is not a LocationMarker, or any failure
        // inside removeLocation, is swallowed.
        if (locationParams != null) {
            try {
                ((LocationMarker) abstractMapMarker).removeLocation(context, locationParams);
            } catch (Exception e) {
                //ignore if not working
            }
        }
    }

    private boolean removeShapeFromDelayedMap(MapShape shape, Map<MapShape, AbstractMapShapeWrapper> mapShapeMap) {
        // Called with both the delayed map and the added map, and returns true when the shape was
        // present. The wrapper's z-index is removed from zIndexTranslator's generatedValues. The
        // cast matches both makeMapLine and makeMapCircle, which each return a MapObjectWrapper.
        final AbstractMapShapeWrapper mapShapeWrapper = mapShapeMap.get(shape);
        if (mapShapeWrapper != null) {
            final MapObjectWrapper mapObjectWrapper = (MapObjectWrapper) mapShapeWrapper;

            if (mapObjectWrapper.getItem() != null && mapView != null) {
                mapView.overlayManager.remove(mapObjectWrapper.getItem());
            }
            zIndexTranslator.generatedValues.remove(mapShapeWrapper.getMapObjectComponent().getZIndex());
            mapShapeMap.remove(shape);

            return true;
        }

        return false;
    }

    private void setCameraParameters(@Nullable Bundle cameraParams, @Nullable Runnable finished) {
        // Each missing key falls back to the view's current value, or to 0,0 when the view has no
        // center, so a partial bundle changes only what it holds. Padding is applied before the
        // move. The map mode is restored last: from the JSON when present, otherwise the first
        // configured mode.
        if (cameraParams != null && mapView != null) {
            GeoPoint center = mapView.getCenter();

            double centerLatitude = cameraParams.getDouble(CAMPOS_LATITUDE, center != null ? center.getLatitude() : INITIAL_CENTER_LATITUDE);
            double centerLongitude = cameraParams.getDouble(CAMPOS_LONGITUDE, center != null ? center.getLongitude() : INITIAL_CENTER_LONGITUDE);

            float zoom = cameraParams.getFloat(CAMPOS_ZOOM, mapView.getZoom());
            float bearing = cameraParams.getFloat(CAMPOS_BEARING, mapHelper.rotation);

            String type = cameraParams.getString(CAMPOS_TYPE);

            int left = cameraParams.getInt(BOUNDS_LEFT, 0);
            int top = cameraParams.getInt(BOUNDS_TOP, 0);
            int right = cameraParams.getInt(BOUNDS_RIGHT, 0);
            int bottom = cameraParams.getInt(BOUNDS_BOTTOM, 0);
            this.setPadding(left, top, right, bottom);

            ZoomPositionBuilder zoomPositionBuilderInitialValues = new ZoomPositionBuilder();
            zoomPositionBuilderInitialValues.setZoom(zoom).setBearing(bearing).setTilt(0).setIsAnimated(false).setBounds(getBounds());
            // Goes through moveCamera, so the move is posted to the handler, or kept as
            // cameraEvent when the map is not initialised; finished travels with it.
            moveCamera(new PositionCameraEvent(new GeoPoint(centerLatitude, centerLongitude), zoomPositionBuilderInitialValues), finished);

            if (type != null) {
                Object mapMode = JourneySerializer.getGson().fromJson(type, MapMode.class);
                // Primitives.wrap returns a non-primitive class unchanged, so this is a checked
                // cast of the parsed object to MapMode.
                setMapMode(Primitives.wrap(MapMode.class).cast(mapMode));
            } else {
                setMapMode(this.configuration.getMapModes().get(0));
            }
        }
    }

    private void setUpMap() {
        // Sets isMapInitialized before anything else, so moveCamera calls made during set-up post
        // to the handler instead of being stored as cameraEvent again.
        if (mapView == null) return;

        isMapInitialized = true;

        if (myLocationOverlay == null) {
            myLocationOverlay = new ArrowLocationOverlay(requireContext(), mapView);
        }

        // Tracking follows isMyLocationEnabled as it is at this moment; the overlay is added to
        // the view on every set-up.
        if (isMyLocationEnabled) {
            myLocationOverlay.startTracking();
        } else {
            myLocationOverlay.stopTracking();
        }

        mapView.overlayManager.add(myLocationOverlay);

        // Keys are collected and removed after each loop, because removing from a HashMap while
        // iterating its entrySet would throw ConcurrentModificationException; the journey, shape
        // and tile passes below follow the same pattern.
        LinkedList<String> completedAddMarkerMapRequest = new LinkedList<>();
        for (Map.Entry<String, AbstractMapMarker> entry : delayedMarkerMapLocations.entrySet()) {
            entry.getValue().addToMap(context, mapView); // build marker overlay
            addedMarkerMapLocations.put(entry.getKey(), entry.getValue()); // move to added locations
            completedAddMarkerMapRequest.add(entry.getKey()); // and mark as completed
        }
        for (String locationID : completedAddMarkerMapRequest) {
            delayedMarkerMapLocations.remove(locationID); // remove completed locations
        }

        completedAddMarkerMapRequest = new LinkedList<>();
        for (Map.Entry<String, AbstractMapMarker> entry : delayedMarkerMapJourneys.entrySet()) {
            entry.getValue().addToMap(context, mapView); // build marker overlay
            addedMarkerMapJourneys.put(entry.getKey(), entry.getValue()); // move to added journeys
            completedAddMarkerMapRequest.add(entry.getKey()); // and mark as completed
        }
        for (String locationID : completedAddMarkerMapRequest) {
            delayedMarkerMapJourneys.remove(locationID); // remove completed journeys
        }

        LinkedList<MapShape> completedGroupRequest = new LinkedList<>();
        for (Map.Entry<MapShape, AbstractMapShapeWrapper> entry : delayedMapObjects.entrySet()) {
            // build creates the shape's overlay now that a view exists.
            entry.getValue().build(context, mapView); // build overlay
            addedMapObjects.put(entry.getKey(), entry.getValue()); // move to added groups
            completedGroupRequest.add(entry.getKey()); // and mark as completed
        }
        for (MapShape key : completedGroupRequest) {
            delayedMapObjects.remove(key); // remove completed groups
        }

        LinkedList<TileUrlProvider> completedOverlayRequest = new LinkedList<>();
        for (final TileUrlProvider tileUrlProvider : delayedTileOverlayMap) {
            // A provider that already has a layer is only dropped from the queue, so a provider
            // queued twice cannot get two layers.
            if (!addedTileOverlayMap.containsKey(tileUrlProvider)) {
                TileLayer tileLayer = createTilesOverlay(tileUrlProvider);
                mapView.overlayManager.add(tileLayer);
                addedTileOverlayMap.put(tileUrlProvider, tileLayer);
                tileUrlProvider.setEnabled(true);
            }
            completedOverlayRequest.add(tileUrlProvider);
        }

        for (final TileUrlProvider key : completedOverlayRequest) {
            delayedTileOverlayMap.remove(key);
        }

        // The after-move task runs in every branch: after restoring the saved bundle, after
        // replaying a pending event, or directly when there is nothing to move.
        final HaconMapTask runnableAfterCameraMove = new HaconMapTask(this, 1);

        // A saved bundle is used only when no camera event is pending; a pending request wins over
        // the restored position.
        if (cameraPosition != null && cameraEvent == null) {
            setCameraParameters(cameraPosition, runnableAfterCameraMove);
        } else if (cameraEvent != null) {
            moveCamera(cameraEvent, runnableAfterCameraMove);
        } else {
            runnableAfterCameraMove.run();
        }
        // Re-applies the current mode so tile-layer visibility matches it, then applies the
        // configured tilt and rotation flags.
        setMapMode(mapMode);
        setTiltEnabled(this.configuration.isTiltEnabled());
        setRotationEnabled(this.configuration.isRotationEnabled());
    }

    /**
     * Runs and clears the loaded-runnables and marks the map loaded; it does not call setUpMap.
     */
    public static void runSetUpMap(@NonNull HaconMapComponent haconMapComponent) {
        haconMapComponent.runMapLoadedRunnables();
    }

    @Override
    public void addLayer(@NonNull TileUrlProvider tileProvider) {
        // Without a view the provider is queued once. With a view it gets a layer at once, unless
        // it already has one, and is enabled and redrawn.
        if (mapView == null && !delayedTileOverlayMap.contains(tileProvider)) {
            delayedTileOverlayMap.add(tileProvider);
        } else if (mapView != null && !addedTileOverlayMap.containsKey(tileProvider)) {
            TileLayer tileLayer = createTilesOverlay(tileProvider);
            mapView.overlayManager.add(tileLayer);
            addedTileOverlayMap.put(tileProvider, tileLayer);
            tileProvider.setEnabled(true);
            invalidate();
        }
    }

    @Override
    public void addMapData(@NonNull MapData mapData) {
        // Each location goes through addMarker, so a location shared by several MapData raises
        // hitCount on one marker. The map-data flag is set, and removeMarker keeps the marker
        // while that flag is true. The stored list is a copy, so later changes to mapData do not
        // alter what removeMapData undoes.
        LinkedList<LocationParams> addedLocations = new LinkedList<>(mapData.getLocations());
        for (LocationParams loc : addedLocations) {
            addMarker(loc).setInMapData(true);
        }
        addedMapDataLocations.put(mapData, addedLocations);

        List<MapShape> addedShapes = new LinkedList<>(mapData.getMapShapes());
        // Shapes already known are skipped inside addShape but are still recorded for this
        // MapData.
        for (MapShape shape : addedShapes) {
            addShape(shape);
        }
        if (addedShapes.size() > 0) {
            addedMapDataLines.put(mapData, addedShapes);
        }
    }

    @Override
    public void addMapGeometry(@NonNull final MapGeometry geometry) {
        // Unlike markers and shapes, geometries are never queued: calling this before the view
        // exists throws. A null z-index counts as 0 before it is translated.
        if (mapView == null) {
            throw new IllegalStateException("Map is not ready");
        }
        GeoJsonOverlay overlay = new GeoJsonOverlay(geometry);
        Integer zIndex = geometry.getZIndex();
        overlay.zIndex = geometriesZIndexTranslator.nextValue(zIndex != null ? zIndex : 0);
        addedGeometryOverlays.put(geometry, overlay);
        mapView.overlayManager.overlayList.add(overlay);
    }

    @NonNull
    @Override
    public MapMarker addMarker(@NonNull final LocationParams locationParams) {
        // For an ID that is already added or delayed, the existing marker is returned after
        // hitCount is raised and the params are attached; only the first call for an ID decides
        // icon and anchor.
        String locationID = buildLocationID(locationParams.getLocation());
        AbstractMapMarker abstractMapMarker = addedMarkerMapLocations.get(locationID);
        if (abstractMapMarker != null) {
            abstractMapMarker.hitCount++;
            addMoreLocationParams(locationParams, abstractMapMarker);
            return abstractMapMarker;
        }

        abstractMapMarker = delayedMarkerMapLocations.get(locationID);
        if (abstractMapMarker != null) {
            abstractMapMarker.hitCount++;
            addMoreLocationParams(locationParams, abstractMapMarker);
            return abstractMapMarker;
        }

        // An explicit bitmap wins over a resource ID; resource 0 means none, leaving the bitmap
        // null.
        Bitmap bitmap = null;
        if (locationParams.getBitmap() != null) {
            bitmap = locationParams.getBitmap();
        } else if (locationParams.getResource() != 0) {
            bitmap = GraphicUtils.getBitmapOrNull(context, locationParams.getResource());
        }

        abstractMapMarker = new LocationMarker(locationParams, bitmap, HaconMapComponent.this);

        abstractMapMarker.setAnchor(locationParams.getType().getAnchorX(context), locationParams.getType().getAnchorY(context));

        // Without a view the marker waits for setUpMap; otherwise it is built now and a redraw is
        // queued.
        if (mapView == null) {
            delayedMarkerMapLocations.put(locationID, abstractMapMarker);
        } else {
            abstractMapMarker.addToMap(context, mapView);
            addedMarkerMapLocations.put(locationID, abstractMapMarker);
            invalidate();
        }
        return abstractMapMarker;
    }

    @Override
    public void addShape(@NonNull final MapShape shape) {
        // A shape that is already delayed or added is ignored, so adding it twice has no effect.
        // Only MapLine and MapCircle produce wrappers; any other shape type is silently dropped.
        if (addedMapObjects.containsKey(shape) || delayedMapObjects.containsKey(shape)) {
            return;
        }

        MapShapeWrapper mapShapeWrapper = null;
        if (shape instanceof MapLine) {
            mapShapeWrapper = makeMapLine((MapLine) shape);
        }

        if (shape instanceof MapCircle) {
            mapShapeWrapper = makeMapCircle((MapCircle) shape);
        }

        if (mapShapeWrapper != null) {
            // The raw Map casts let a wrapper held as MapShapeWrapper go into maps typed for
            // AbstractMapShapeWrapper.
            if (mapView == null) {
                ((Map) delayedMapObjects).put(shape, mapShapeWrapper);
            } else {
                mapShapeWrapper.build(context, mapView);
                ((Map) addedMapObjects).put(shape, mapShapeWrapper);
                invalidate();
            }
        }
    }

    @Override
    public void clear() {
        // Stops location tracking and takes its overlay out of the view; the next setUpMap adds it
        // back.
        if (myLocationOverlay != null) {
            myLocationOverlay.stopTracking();
            if (mapView != null) {
                mapView.overlayManager.remove(myLocationOverlay);
            }
        }
        // Markers are marked invalid and their items removed first. Their IDs are copied into a
        // separate map, so removeMarker can change the original maps while this loop walks the
        // copy.
        for (AbstractMapMarker mapMarker : delayedMarkerMapLocations.values()) {
            mapMarker.markInvalid();
        }
        HashMap<String, AbstractMapMarker> removeAddMarkerMapRequest = new HashMap<>(delayedMarkerMapLocations);

        for (Map.Entry<String, AbstractMapMarker> entry : addedMarkerMapLocations.entrySet()) {
            entry.getValue().markInvalid();
            if (mapView != null) {
                mapView.overlayManager.remove(entry.getValue().markerItem);
            }
            removeAddMarkerMapRequest.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, AbstractMapMarker> entry : removeAddMarkerMapRequest.entrySet()) {
            // removeMarker lowers hitCount only once per entry and may keep a selected or map-data
            // marker; the final clears below drop such leftovers anyway.
            removeMarker(entry.getValue().getLocationParams().getLocation());
        }
        // The same map is reused for journey markers, so it has to be empty before they are
        // collected.
        removeAddMarkerMapRequest.clear();

        for (AbstractMapMarker mapMarker : delayedMarkerMapJourneys.values()) {
            mapMarker.markInvalid();
        }

        for (Map.Entry<String, AbstractMapMarker> entry : addedMarkerMapJourneys.entrySet()) {
            entry.getValue().markInvalid();
            if (mapView != null) {
                mapView.overlayManager.remove(entry.getValue().markerItem);
            }
            removeAddMarkerMapRequest.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, AbstractMapMarker> entry : removeAddMarkerMapRequest.entrySet()) {
            // Journey markers are removed through the name-plus-handle key, with no hit counting.
            removeMarker(entry.getValue().getJourneyParams().getJourney());
        }

        // Invalidate delayed and added objects
        for (AbstractMapShapeWrapper mapObjectWrapper : delayedMapObjects.values()) {
            mapObjectWrapper.markInvalid();
        }

        // Shape keys are copied first because removeShape removes entries from addedMapObjects
        // while the copy is walked.
        ArrayList<MapShape> removeGroupRequest = new ArrayList<>(addedMapObjects.keySet());
        for (Map.Entry<MapShape, AbstractMapShapeWrapper> entry : addedMapObjects.entrySet()) {
            if (mapView != null) {
                mapView.overlayManager.remove(((MapObjectWrapper) entry.getValue()).getItem());
            }
            entry.getValue().markInvalid();
        }
        for (MapShape groupID : removeGroupRequest) {
            removeShape(groupID);
        }

        // Queued and live providers both go through removeLayer, which disables the live ones and
        // starts the task that takes their layers.
        ArrayList<TileUrlProvider> removeOverlayRequest = new ArrayList<>(delayedTileOverlayMap);
        removeOverlayRequest.addAll(addedTileOverlayMap.keySet());
        for (TileUrlProvider overlayID : removeOverlayRequest) {
            removeLayer(overlayID);
        }

        // Clear all
        addedMarkerMapLocations.clear();
        // The final sweep empties every registry, including entries that removeMarker kept because
        // of hitCount, selection or map-data membership.
        delayedMarkerMapLocations.clear();
        addedMarkerMapJourneys.clear();
        delayedMarkerMapJourneys.clear();
        delayedMapObjects.clear();
        addedMapObjects.clear();
        delayedTileOverlayMap.clear();
        addedTileOverlayMap.clear();
        if (mapView != null) {
            // Geometry overlays are removed straight from the overlay list, the same way
            // addMapGeometry added them.
            for (GeoJsonOverlay overlay : addedGeometryOverlays.values()) {
                mapView.overlayManager.overlayList.remove(overlay);
            }
        }
        addedGeometryOverlays.clear();
        addedMapDataLocations.clear();
        addedMapDataLines.clear();
    }

    @Override
    public GeoPoint fromPixels(float x, float y) {
        // Requires the view; converts with the projection's current zoom.
        MapProjection p = mapView.projection;
        return p.toGeoPoint(x, y, p.getZoom());
    }

    @NonNull
    @Override
    public List<Location> getAddedLocations() {
        // Reads each MapData's current getLocations rather than the copies stored by addMapData,
        // and lists a location once for every MapData that contains it.
        ArrayList<Location> addedLocationsList = new ArrayList<>();
        for (MapData key : addedMapDataLocations.keySet()) {
            for (LocationParams loc : key.getLocations()) {
                // labeled locations are not counted as added locations
                if (loc.getType() != LocationParamsType.LABELED) {
                    addedLocationsList.add(loc.getLocation());
                }
            }
        }
        return addedLocationsList;
    }

    @Override
    public GeoPoint getCenter() {
        if (mapView != null) {
            return mapView.getCenter();
        }
        return null;
    }

    @Override
    public MapMode getMapMode() {
        return mapMode;
    }

    @NonNull
    @Override
    public GeoRect getMaxBoundingBox() {
        return maxBoundingBox;
    }

    @Override
    public Fragment getMapFragment() {
        return this;
    }

    @Override
    public float getZoomLevel() {
        if (mapView != null) {
            return mapView.getZoom();
        }
        return 0;
    }

    @Override
    public boolean hasJourneyMarker(@NonNull final MapMarker marker) {
        // containsValue scans both maps linearly and compares with equals.
        return addedMarkerMapJourneys.containsValue(marker) ||
                delayedMarkerMapJourneys.containsValue(marker);
    }

    @Override
    public boolean hasMapData(final MapData mapData) {
        // Lines are recorded only for MapData with shapes, so both maps are checked.
        return addedMapDataLines.containsKey(mapData) || addedMapDataLocations.containsKey(mapData);
    }

    /**
     * The redrawPending flag lets only one invalidation be queued at a time. postInvalidate
     * can be called from any thread.
     */
    public void invalidate() {
        // Skipped when the view is missing or not attached to a window, so changes made then show
        // up only at the next redraw.
        if (mapView != null && mapView.isAttachedToWindow()) {
            // post only one invalidation at a time
            if (!mapView.redrawPending) {
                mapView.redrawPending = true;
                mapView.postInvalidate();
            }
        }
    }

    @Override
    public boolean isMapLoaded() {
        return mapLoaded;
    }

    @Override
    public boolean isRotationEnabled() {
        return isRotationGestureEnabled;
    }

    @Override
    public boolean isTiltEnabled() {
        return isTiltGestureEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        // The view is created only once per fragment instance; a later call returns the same view.
        if (mapView == null) {
            mapView = new MapView(context);
            // The listener runs setUpMap after the first layout and then unregisters itself.
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(mapReadyCallback = new MapReadyListener(mapView, callback, this));

            //reference map helper class
            mapHelper = mapView.camera;

            // raise callback on view events
            // only one view should exist on this fragment now, so use the same handler for every map event
            mapView.setOnCameraChangeListener(new CameraChangeHandler());

            // One handler object serves both short and long clicks.
            final MapClickHandler mapClickHandler = new MapClickHandler();
            mapView.setOnMapClickListener(mapClickHandler);
            mapView.setOnMapLongClickListener(mapClickHandler);

            final MarkerClickHandler markerClickHandler = new MarkerClickHandler();
            mapView.setOnMarkerClickListener(markerClickHandler);
        }
        return mapView;
    }

    @Override
    public void onDestroy() {
        // Content is cleared before the final task is handed to runOnUiThreadAndWait with the main
        // handler.
        clear();
        AppUtils.runOnUiThreadAndWait(mapHandler, new HaconMapTask(this, 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the ready listener in case no layout has happened yet, then detaches the
        // retained view from its parent, since Android refuses to add a view that still has one.
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(mapReadyCallback);
        if (mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An empty bundle, meaning no view, center, helper or mode, does not overwrite the last
        // good position.
        Bundle cameraPositionTemp = getCameraParameters();
        if (!cameraPositionTemp.isEmpty()) {
            cameraPosition = cameraPositionTemp;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the saved camera unless a camera event is pending.
        if (cameraPosition != null && cameraEvent == null) {
            setCameraParameters(cameraPosition, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking is resumed only if set-up already created the overlay and location display is
        // enabled.
        if (myLocationOverlay != null && isMyLocationEnabled) {
            myLocationOverlay.startTracking();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (myLocationOverlay != null && isMyLocationEnabled) {
            myLocationOverlay.stopTracking();
        }
    }

    @Override
    public void removeLayer(@NonNull TileUrlProvider tileUrlProvider) {
        // Handles queued and live providers alike: the layer is taken out of the view, its
        // provider disabled, a redraw queued, and a TaggedRunnable holding the layer started on a
        // new thread.
        delayedTileOverlayMap.remove(tileUrlProvider);
        if (addedTileOverlayMap.containsKey(tileUrlProvider)) {
            TileLayer tileLayer = addedTileOverlayMap.get(tileUrlProvider);
            if (mapView != null) {
                mapView.overlayManager.remove(tileLayer); // maybe it has already been built
            }
            addedTileOverlayMap.remove(tileUrlProvider);
            tileUrlProvider.setEnabled(false);
            invalidate();
            new Thread(new TaggedRunnable(tileLayer)).start();
        }
    }

    @Override
    public void removeMapData(@NonNull MapData mapData) {
        // Passes the drop flag and the exact params, so each marker loses its map-data flag, one
        // hit and those params; a marker still used elsewhere stays. Shapes are removed outright,
        // even when another MapData recorded the same shape.
        List<LocationParams> addedLocationsForMapData = addedMapDataLocations.get(mapData);
        if (addedLocationsForMapData != null) {
            for (LocationParams loc : addedLocationsForMapData) {
                removeMarker(loc.getLocation(), true, loc);
            }
            addedMapDataLocations.remove(mapData);
        }
        List<MapShape> addedLinesForMapData = addedMapDataLines.get(mapData);
        if (addedLinesForMapData != null) {
            for (MapShape mapShape : addedLinesForMapData) {
                removeShape(mapShape);
            }
            addedMapDataLines.remove(mapData);
        }
    }

    @Override
    public void removeMapGeometry(@NonNull final MapGeometry geometry) {
        // Unknown geometries are ignored; a known one requires the view for its overlay to be
        // removed.
        GeoJsonOverlay overlay = addedGeometryOverlays.remove(geometry);
        if (overlay != null) {
            mapView.overlayManager.overlayList.remove(overlay);
        }
    }

    @Override
    public void removeMarker(final Location location) {
        removeMarker(location, false, null);
    }

    @Override
    public void removeMarker(final MatchingJourney journeyID) {
        // Builds the same key as addMarker(NearbyJourneyParams); journey markers have no hit
        // counting, so one call removes the marker.
        String locationID = journeyID.getName() + journeyID.getHandle().getData();
        removeMarkerFromMarkerMap(locationID, delayedMarkerMapJourneys);
        if (removeMarkerFromMarkerMap(locationID, addedMarkerMapJourneys)) {
            invalidate();
        }
    }

    @Override
    public void removeShape(MapShape groupID) {
        removeShapeFromDelayedMap(groupID, delayedMapObjects); // maybe this groupID is still in the delayedMapObjects
        if (removeShapeFromDelayedMap(groupID, addedMapObjects)) {
            invalidate();
        }
    }

    @Override
    public void resetViewport() {
        // Rotation is zeroed before the center check, so the map turns north up even when there is
        // no center and no camera move follows.
        mapHelper.rotation = 0;
        mapHelper.dirty = true;
        GeoPoint geoPoint = mapView.getCenter();
        if (geoPoint == null) {
            return; //There has to be a center to reset the viewport
        }
        // Keeps the current position and zoom, so only bearing and tilt are animated back to 0.
        PositionCameraEvent positionCameraEvent = new PositionCameraEvent(geoPoint, new ZoomPositionBuilder().setZoom((float) mapView.getZoom()).setBearing(0).setTilt(0).setIsAnimated(true).setBounds(getBounds()));
        moveCamera(positionCameraEvent);
    }

    @Override
    public void runWhenMapIsLoaded(@NonNull Runnable r) {
        // Once the map is loaded, r is posted to run later on the main thread; before that it
        // waits in the queue. Both branches hold the lock that runMapLoadedRunnables holds while
        // draining, so no runnable can be added between draining and clearing.
        synchronized (mapLoadedRunnables) {
            if (mapLoaded) {
                mapHandler.post(r);
            } else {
                mapLoadedRunnables.add(r);
            }
        }
    }

    private void runMapLoadedRunnables() {
        // mapLoaded is set before the lock is taken, so calls arriving while the queue drains are
        // posted directly. Each queued runnable goes in insertion order to
        // AppUtils.runOnUiThreadAndWait, then the queue is emptied.
        mapLoaded = true;
        synchronized (mapLoadedRunnables) {
            for (Runnable r : mapLoadedRunnables) {
                AppUtils.runOnUiThreadAndWait(mapHandler, r);
            }
            mapLoadedRunnables.clear();
        }
    }

    @Override
    public void setAlternateMyLocationIcon(int myLocationDot, int myLocationBackground) {
        // Not supported
    }

    @Override
    public void setBearingUpdateMode(BearingUpdateMode mode) {
        // Throws NullPointerException until setUpMap has created the location overlay. Only a
        // tracking overlay changes: REGULAR unregisters the compass listener and resets the
        // bearing, and ACTIVE_COMPASS registers the listener.
        LocationOverlay myLocationOverlay = this.myLocationOverlay;
        Objects.requireNonNull(myLocationOverlay);
        switch (mode) {
            case REGULAR:
                if (myLocationOverlay.tracking) {
                    myLocationOverlay.bearingProvider.deregisterListener(myLocationOverlay.listener);
                    myLocationOverlay.resetBearing();
                }
                break;
            case ACTIVE_COMPASS:
                if (myLocationOverlay.tracking) {
                    myLocationOverlay.bearingProvider.registerListener(myLocationOverlay.listener, null, -1L);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
        // Not supported
    }

    @Override
    public void setInitialBoundingBox(GeoRect initialBoundingBox) {
        this.initialBoundingBox = initialBoundingBox;
    }

    @Override
    public void setMapCallback(MapEventCallback callback) {
        // Also forwards to the ready listener when it exists, so a callback set after onCreateView
        // still receives onMapReady.
        this.callback = callback;

        if (mapReadyCallback != null) {
            mapReadyCallback.callback = callback;
        }
    }

    @Override
    public void setMapMode(MapMode mapMode) {
        // The EMPTY map type hides the base tile layer and any other type shows it; without a view
        // only the field changes, and setUpMap applies it later.
        this.mapMode = mapMode;
        if (mapView != null) {
            mapView.overlayManager.tileLayer.visible = this.mapMode.getMapType() != MapType.EMPTY;
            mapView.postInvalidate();
        }
    }

    @Override
    public void setMaxBoundingBox(@NonNull GeoRect rect) {
        this.maxBoundingBox = rect;
        // The box is stored at once, while the follow-up task waits until the map has loaded.
        runWhenMapIsLoaded(new HaconMapTask(this, 2));
    }

    @Override
    public void setMaxZoomLevel(float zoom) {
        // Deferred like setMaxBoundingBox; the float zoom travels unchanged into the task.
        runWhenMapIsLoaded(new HaconMapZoomTask(this, zoom, 0));
    }

    @Override
    public void setMinZoomLevel(float zoom) {
        runWhenMapIsLoaded(new HaconMapZoomTask(this, zoom, 1));
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        // Only the flag changes; it takes effect at the next setUpMap, onStart or onStop.
        this.isMyLocationEnabled = enabled;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Values are stored even without a view, so getCameraParameters can save them. On the view
        // they become FrameLayout margins, which requires its layout params to be
        // FrameLayout.LayoutParams.
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;

        if (mapView == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mapView.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        mapView.setLayoutParams(layoutParams);
    }

    public static void adjustBoundsOf(@NonNull HaconMapComponent component) {
        // Static entry to adjustBounds for callers outside the class.
        component.adjustBounds();
    }

    @Override
    public void setRotationEnabled(boolean enabled) {
        this.isRotationGestureEnabled = enabled;
        // The flag is kept for isRotationEnabled and pushed to the view when one exists; setUpMap
        // applies the configured value again.
        if (mapView != null)
            mapView.setRotationEnabled(enabled);
    }

    @Override
    public void setTiltEnabled(boolean enabled) {
        this.isTiltGestureEnabled = false;
    }

    @Override
    public Point toPixels(GeoPoint point, Point reuse) {
        // reuse is passed straight through to the projection; requires the view.
        return mapView.projection.toPixels(point, reuse);
    }

    @Override
    public void updateLayer(TileUrlProvider overlay) {
        // Disposes and reloads the existing layer in place, keeping its slot in the overlay list;
        // providers without a layer are ignored.
        if (addedTileOverlayMap.containsKey(overlay)) {
            TileLayer tileLayer = addedTileOverlayMap.get(overlay);
            if (tileLayer != null) {
                tileLayer.dispose();
                tileLayer.reload(null);
            }
            invalidate();
        }
    }

    @Override
    public void zoom(@NonNull ZoomPositionBuilder zoomPositionBuilder) {
        // Three cases. A zoom to the current position asks the location service for the last fix
        // and lets LastLocationDispatcher finish the move. One bounds point becomes a plain
        // position move, and two or more become a bounds move. With the flag unset, null or empty
        // bounds do nothing.
        if (zoomPositionBuilder.zoomCurrentPosition()) {
            // Cancels an older pending lookup, so only the newest request can move the camera.
            if (lastLocationTask != null) {
                lastLocationTask.cancel();
            }

            LastLocationDispatcher lastLocationDispatcher = new LastLocationDispatcher(this, zoomPositionBuilder);
            lastLocationTask = LocationServiceFactory.getLocationService(context).getLastLocation(lastLocationDispatcher);

        } else if (zoomPositionBuilder.getBounds() != null && zoomPositionBuilder.getBounds().length == 1) {
            moveCamera(new PositionCameraEvent(zoomPositionBuilder.getBounds()[0], zoomPositionBuilder));
        } else if (zoomPositionBuilder.getBounds() != null && zoomPositionBuilder.getBounds().length > 1) {
            // left and right collect the minimum and maximum latitude, bottom and top the minimum
            // and maximum longitude, all in E6; null points are skipped. Points (52000000,
            // 13000000) and (48000000, 11000000) give the center (50000000, 12000000). If every
            // point is null, MAX_VALUE plus MIN_VALUE is -1 and the center comes out as 0,0.
            int left = Integer.MAX_VALUE;
            int bottom = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            int top = Integer.MIN_VALUE;

            for (GeoPoint point : zoomPositionBuilder.getBounds()) {
                if (point == null) {
                    continue;
                }
                left = Math.min(left, point.getLatitudeE6());
                bottom = Math.min(bottom, point.getLongitudeE6());
                right = Math.max(right, point.getLatitudeE6());
                top = Math.max(top, point.getLongitudeE6());
            }
            int cameraPostionLatitude = (left + right) / 2;
            int cameraPostionLongitude = (bottom + top) / 2;

            int paddingValue = 0;
            // Explicit builder padding wins; otherwise the haf_map_padding dimension is used, in
            // pixels.
            if (zoomPositionBuilder.getPadding() != null) {
                paddingValue = zoomPositionBuilder.getPadding();
            } else {
                paddingValue = context.getResources().getDimensionPixelOffset(R.dimen.haf_map_padding);
            }
            ZoomPositionBuilder zoomPositionBuilderInitialValues = new ZoomPositionBuilder();
            // The bearing is negated here, so a builder bearing of 45 is sent as -45; a missing
            // bearing means 0.
            BoundsCameraEvent boundsCameraEevent = new BoundsCameraEvent(new GeoPoint(cameraPostionLatitude, cameraPostionLongitude), zoomPositionBuilderInitialValues.setBearing(zoomPositionBuilder.getBearing() == null ? 0 : -zoomPositionBuilder.getBearing()).setTilt(0).setIsAnimated(zoomPositionBuilder.isAnimated()).setBounds(getBounds()).setPadding(paddingValue).setCallback(zoomPositionBuilder.getCallback()), left, right, bottom, top, paddingValue);
            moveCamera(boundsCameraEevent);
        }
        // Any other kind of zoom cancels a pending current-position lookup, so a late fix cannot
        // override it.
        if (!zoomPositionBuilder.zoomCurrentPosition() && lastLocationTask != null) {
            lastLocationTask.cancel();
        }
    }

    private void moveCamera(@NonNull PositionCameraEvent cameraEvent, @Nullable Runnable afterRunnable) {
        // Until set-up has run, only the latest event is kept: earlier events are overwritten and
        // afterRunnable is not stored.
        if (mapView != null && isMapInitialized) {
            mapHandler.post(new ActionRunnable(this, cameraEvent, afterRunnable));
        } else {
            this.cameraEvent = cameraEvent;
        }
    }

    private void removeMarker(Location location, boolean isDroppedFromMapData, LocationParams detailViewLocationParams) {
        // A delayed marker is dropped at once, whatever its hit count. An added marker stays until
        // it is unselected, outside map data and down to zero hits. Each call takes off one hit
        // and the given params.
        boolean invalidate = false;
        String locationID = buildLocationID(location);
        AbstractMapMarker abstractMapMarker = delayedMarkerMapLocations.get(locationID);
        if (abstractMapMarker != null) {
            if (isDroppedFromMapData)
                abstractMapMarker.inMapData = false;
            abstractMapMarker.hitCount--; // reduce the number of identical locations
            if (abstractMapMarker.markerItem != null) {
                mapView.overlayManager.overlayList.remove(abstractMapMarker.markerItem);
            }
            removeMoreLocationParams(detailViewLocationParams, abstractMapMarker);
            delayedMarkerMapLocations.remove(locationID);
        }

        abstractMapMarker = addedMarkerMapLocations.get(locationID);
        if (abstractMapMarker != null) {
            if (isDroppedFromMapData)
                abstractMapMarker.inMapData = false;
            abstractMapMarker.hitCount--; // reduce the number of identical locations
            removeMoreLocationParams(detailViewLocationParams, abstractMapMarker);
            if (!abstractMapMarker.selected && !abstractMapMarker.inMapData && abstractMapMarker.hitCount <= 0) {
                if (abstractMapMarker.markerItem != null) {
                    mapView.overlayManager.overlayList.remove(abstractMapMarker.markerItem);
                }
                addedMarkerMapLocations.remove(locationID);
            }
            // A redraw is requested whenever an added marker was touched, even if it stays.
            invalidate = true;
        }

        if (invalidate) {
            invalidate(); // only invalidate if an added marker was found
        }
    }

    @NonNull
    @Override
    public MapMarker addMarker(@NonNull final NearbyJourneyParams nearbyJourneyParams) {
        // Uses the same key as removeMarker(MatchingJourney); an existing marker is returned as it
        // is, with no hit counting.
        final MatchingJourney journey = nearbyJourneyParams.getJourney();
        final String locationID = journey.getName() + journey.getHandle().getData();
        if (addedMarkerMapJourneys.containsKey(locationID)) {
            return addedMarkerMapJourneys.get(locationID);
        } else if (delayedMarkerMapJourneys.containsKey(locationID)) {
            return delayedMarkerMapJourneys.get(locationID);

        }

        // The product icon is scaled to the livemap icon size, and a missing icon throws; the
        // direction arrow is optional and not scaled.
        int modeImageSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_livemap_product_icon_size);
        Bitmap icon = null;
        if (nearbyJourneyParams.getBitmap() != null) {
            icon = GraphicUtils.scale(nearbyJourneyParams.getBitmap(), modeImageSize);
        } else {
            if (nearbyJourneyParams.getResource() != 0) {
                icon = GraphicUtils.getScaledBitmapOrNull(context, nearbyJourneyParams.getResource(), modeImageSize);
            }
        }
        if (icon == null) {
            throw new IllegalArgumentException("NearbyJourneyParams must define an icon");
        }
        Bitmap icDirection = null;
        if (nearbyJourneyParams.getBitmapArrow() != null) {
            icDirection = nearbyJourneyParams.getBitmapArrow();
        } else {
            if (nearbyJourneyParams.getResourceArrow() != 0) {
                icDirection = GraphicUtils.getBitmapOrNull(context, nearbyJourneyParams.getResourceArrow());
            }
        }

        final NearbyJourneyMarker mapMarker = new NearbyJourneyMarker(nearbyJourneyParams, icon, icDirection, this /* component */);

        // Centred anchor, unlike location markers, which take their anchor from their type.
        mapMarker.setAnchor(0.5f, 0.5f);

        if (mapView == null) {
            delayedMarkerMapJourneys.put(locationID, mapMarker);
            return mapMarker;
        }
        else {
            mapMarker.addToMap(context, mapView);
            addedMarkerMapJourneys.put(locationID, mapMarker);
            invalidate();
            return mapMarker;
        }
    }

    /**
     * Reports every camera change to the callback, first onCameraMoved and then the new center,
     * zoom, bearing and current bounds. adjustBounds runs afterwards, so the map is pulled back
     * into maxBoundingBox even without a callback.
     */
    public class CameraChangeHandler implements OnCameraChangeListener {
        @Override
        public void onCameraChange(int latitudeE6, int longitudeE6, int zoom, float bearing) {
            if (callback != null) {
                callback.onCameraMoved();
                callback.onCameraChange(new ZoomPositionEvent(new GeoPoint(latitudeE6, longitudeE6),
                        new ZoomPositionBuilder().setZoom((float) zoom).setBearing(bearing).setBounds(getBounds())));
            }
            adjustBounds();
        }
    }

    public class MapClickHandler implements OnMapClickListener, OnMapLongClickListener {
        public final HaconMapComponent owner = HaconMapComponent.this;

        @Override
        public boolean onMapClick(final GeoPoint geoPos) {
            // Consumed only when a callback took the click; a null position is ignored.
            boolean consumed = false;
            if (geoPos != null) {
                if (callback != null) {
                    callback.onMapClick(geoPos);
                    consumed = true;
                }
            }
            return consumed;
        }

        @Override
        public void onMapLongPress(MapProjection.LongPressEvent event) {
            // Long presses are forwarded only with a position and a callback, and never report
            // consumption.
            if (event.position != null && callback != null) {
                callback.onMapLongClick(event.position);
            }
        }
    }

    /**
     * Index -1 means no overlay was hit. The tapped overlay is checked against journey markers and
     * then location markers, and both checks can apply. Journey taps need a callback and an
     * InfoBalloon. Location taps always consume the event, showing the balloon only when there is
     * a label.
     */
    public class MarkerClickHandler implements OnMarkerClickListener {
        @Override
        public boolean onMarkerHit(final List<Overlay> items, final int index) {

            boolean consumed = false;

            if (index != -1) {
                Overlay overlay = items.get(index);

                //Search for clicked journey marker -> if the overlay is an InfoBalloon it is clickable
                final MatchingJourney journey = findJourneyToOverlay(overlay);
                if (journey != null && callback != null && overlay instanceof InfoBalloon) {
                    callback.onMapJourneyClick(journey);
                    mapView.showInfoBalloon((InfoBalloon) overlay); // only InfoBalloons are clickable
                    consumed = true;
                }

                //Search for clicked location parameter marker -> if the overlay is an InfoBalloon it is clickable
                final LocationParams locationParams = findLocationParamsToOverlay(overlay);
                if (locationParams != null) {
                    //Show a simple bubble text with the label if the label is not null
                    if (locationParams.getLabel() != null && overlay instanceof InfoBalloon) {
                        ((InfoBalloon) overlay).setText(locationParams.getLabel());
                        mapView.showInfoBalloon((InfoBalloon) overlay);
                    }

                    //Inform the callback if the callback exists
                    if (callback != null) {
                        callback.onMapLocationClick(locationParams);
                    }
                    consumed = true;
                }
            }

            return consumed;
        }
    }

    /**
     * Sets up the map once after it has been laid out for the first time
     * and informs the callback that the map is ready
     */
    public static class MapReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public final MapView mapView;
        /**
         * A weak reference, so this listener, which stays registered on the view until the first
         * layout, does not keep a destroyed fragment reachable.
         */
        public final WeakReference<HaconMapComponent> componentRef;
        public MapEventCallback callback;

        public MapReadyListener(MapView mapView, MapEventCallback callback, HaconMapComponent component) {
            this.mapView = mapView;
            this.callback = callback;
            this.componentRef = new WeakReference<>(component);
        }

        @Override
        public void onGlobalLayout() {
            // Unregisters itself first, so set-up runs only on the first layout; if the fragment
            // is not added at that moment, set-up and onMapReady are skipped for this view.
            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            HaconMapComponent component = componentRef.get();
            if (component != null && component.isAdded()) {
                component.setUpMap();
                if (callback != null) {
                    callback.onMapReady();
                }
            }

        }
    }
}
