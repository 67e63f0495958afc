/*
 * Adapts a generic map-component interface onto a Google Maps SDK map fragment, covering markers,
 * lines, circles, tile layers, GeoJSON geometries, camera moves and UI settings. The GoogleMap
 * arrives asynchronously, so items requested before then go into "delayed" maps keyed like their
 * "added" counterparts, and setUpMap moves them onto the map once it exists. Work that needs a
 * fully loaded map is queued through runWhenMapIsLoaded and drained by lambdaSetUpMap. Camera
 * moves run as a CameraMoveTask posted to a main-thread handler. A move that finds the view
 * unsized is parked in pendingCameraEvent and replayed by the layout listener or setUpMap, while
 * onPause saves the camera into a Bundle that onResume and setUpMap restore.
 */
package de.talnolor.googlemap.component;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.gms.maps.model.VisibleRegion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import camera.CameraEvent2;
import camera.CameraUpdateListener;
import camera.LocationCameraEvent;
import camera.ZoomPositionEvent;
import app.format.FragmentRegistry;
import app.journey4.JourneySerializer;
import app.map2.JourneyMapData;
import app.map2.RouteMapData;
import app.map3.BaseMarker;
import app.map3.BaseShapeWrapper;
import app.map3.CircleShapeComponent;
import app.map3.LineShapeComponent;
import app.map3.LocationMarker;
import app.map3.NearbyJourneyMarker;
import app.map3.ShapeMarker;
import app.map3.ShapeWrapper;
import melnelio.ActionDispatcher;
import melnelio.CameraAnimationCallback;
import melnelio.MapFloatRunnable;
import melnelio.MapListenerAdapter;
import melnelio.MapRunnable;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import app.ui.UiTaskRunnable;
import app.util.UniqueFloatGenerator;
import app.widget.ActionRunnable;
import app.widget.TaggedRunnable;
import androidx.core.content.ContextCompat;
import app.journey2.StrokeStyle;
import geostyle.GeometryStyles;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.talnolor.app.MainConfig;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.MapGeometry;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.googlemap.R;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapCircle;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.events.MapClickEvent;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.GraphicUtils;

import com.google.maps.android.data.Feature;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonLineStringStyle;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import location.lookup.LocationResolver;

import kotlin.collections.MapsKt;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

/**
 * Each marker, shape and tile layer sits in at most one of a delayed/added map pair: delayed while
 * getGoogleMap() is null, added once it exists. Lookups, removals and clear() therefore consult
 * both maps of a pair.
 */
public class GoogleMapComponent extends SupportMapFragment implements MapComponent {
    /**
     * Unique float generator base for Map Objects. All Map objects like Markers, Polylines, Polygons etc. will be
     * used/assigned by this generator to ensure a unique ZIndex for all those elements.
     */
    private final UniqueFloatGenerator zIndexTranslator = new UniqueFloatGenerator(1000);
    /**
     * Separate generator for GeoJSON geometry styles, handed to GeometryStyles.applyStyle. It
     * starts from its own base of 500, apart from the line generator above.
     */
    private final UniqueFloatGenerator geometriesZIndexTranslator = new UniqueFloatGenerator(500);
    private boolean isTiltGestureEnabled = true;
    private boolean isRotationGestureEnabled = true;

    /**
     * Only read when the map is set up or resumed; changing it through setMyLocationEnabled does
     * not touch an existing map until one of those runs.
     */
    private boolean isMyLocationEnabled = true;

    /**
     * Padding is kept in these fields so it can be applied in setUpMap even if it was set before
     * the map existed, and so getCameraParameters can save it.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    final Context context;

    /**
     * Consulted in setUpMap and onResume; the blue location dot is enabled only when every
     * required permission is granted.
     */
    public final LocationPermissionChecker locationPermissionChecker;
    public final LocationService locationService;
    final LocationResolver reverseLookupService;
    /**
     * The camera move currently posted to zoomHandler; moveCamera cancels it before posting a new
     * one, so at most one is outstanding.
     */
    private CameraMoveTask currentMoveTask;
    /**
     * Used by adjustBounds as the preferred target when the camera leaves maxBoundingBox.
     */
    private GeoRect initialBoundingBox;
    private GeoRect maxBoundingBox;

    /**
     * Guarded by the synchronized getter and setter, which share this object's monitor with each
     * other.
     */
    private GoogleMap map;
    private MapMode mapMode;
    public MapEventCallback callback;
    /**
     * A camera event that could not run yet, because the map was missing or the view had no size.
     * It is replayed by setUpMap or MapLayoutListener.
     */
    public CameraEvent2 pendingCameraEvent;

    /**
     * Camera state captured in onPause by getCameraParameters and reapplied in onResume and
     * setUpMap; setPadding also writes into it.
     */
    private Bundle cameraPosition;

    /**
     * Location markers keyed by buildLocationID, so two LocationParams for the same location share
     * one marker and raise its hitCount.
     */
    public final Map<String, BaseMarker> addedMarkerMapLocations = new HashMap<>();
    private final Map<String, BaseMarker> delayedMarkerMapLocations = new HashMap<>();

    /**
     * Journey markers keyed by journey name plus handle data, as built in
     * addMarker(NearbyJourneyParams) and removeMarker(MatchingJourney).
     */
    private final Map<String, NearbyJourneyMarker> addedMarkerMapJourneys = new HashMap<>();
    private final Map<String, NearbyJourneyMarker> delayedMarkerMapJourneys = new HashMap<>();

    /**
     * Set to true by lambdaSetUpMap and back to false by lambdaOnDestroy; runWhenMapIsLoaded reads
     * it to choose between posting and queueing.
     */
    private boolean mapLoaded;
    private final Handler mapHandler = new Handler(Looper.getMainLooper());
    /**
     * Runnables waiting for the map to load; every access is synchronized on this list.
     */
    private final List<Runnable> mapLoadedRunnables = new ArrayList<>();

    private final Map<MapShape, BaseShapeWrapper> addedMapObjects = new HashMap<>();
    private final Map<MapShape, BaseShapeWrapper> delayedMapObjects = new HashMap<>();

    /**
     * Per MapData, the copied list of LocationParams that addMapData added, so removeMapData
     * removes exactly those markers again.
     */
    private final Map<MapData, List<LocationParams>> addedMapDataLocations = new HashMap<>();
    /**
     * Holds an entry only for MapData that contributed at least one shape; see addMapData.
     */
    private final Map<MapData, List<MapShape>> addedMapDataLines = new HashMap<>();
    /**
     * Tile overlays requested while the map was missing; setUpMap adds them and moves the
     * resulting TileOverlay into addedTileOverlayMap.
     */
    private final Map<TileUrlProvider, TileOverlayOptions> delayedTileOverlayMap = new HashMap<>();
    private final Map<TileUrlProvider, TileOverlay> addedTileOverlayMap = new HashMap<>();
    private final Map<MapGeometry, GeoJsonLayer> addedGeometries = new HashMap<>();

    private final MapConfiguration configuration;
    /**
     * Dedicated handler for CameraMoveTask, kept apart from mapHandler so that lambdaOnDestroy
     * clearing mapHandler does not touch it.
     */
    private final Handler zoomHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by setAlternateMyLocationIcon; setUpMap wires whichever instance is current at that
     * moment.
     */
    private GoogleMapMyLocationMarkerRotationHelper myLocationHelper = new GoogleMapMyLocationMarkerRotationHelper();
    private final GoogleMapComponent.MapLayoutListener layoutListener = new GoogleMapComponent.MapLayoutListener();
    /**
     * Null until setUpMap runs, and updateLayer checks for null so it does nothing before the map
     * is set up.
     */
    private GoogleMapComponent.MapLoadedCacheListener mapLoadedClearCacheListener;

    /**
     * Every collaborator is built from the given context at construction time, before the fragment
     * is attached. MapsInitializer.initialize prepares the Maps SDK so map model objects can be
     * created before the GoogleMap is delivered.
     */
    public GoogleMapComponent(Context context, MapConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
        this.locationPermissionChecker = new LocationPermissionChecker(context);
        this.locationService = LocationServiceFactory.getLocationService(this.context);
        this.reverseLookupService = new LocationResolver(context);

        MapsInitializer.initialize(context);
        // only acquires and releases the registry's lock
        synchronized (FragmentRegistry.getInstance()) {
        }
    }

    @Override
    public Fragment getMapFragment() {
        return this;
    }

    @Override
    public void updateLayer(final TileUrlProvider tileUrlProvider) {
        // Only overlays already on the map can be refreshed; a provider that is unknown or still
        // delayed is skipped without effect.
        final TileOverlay nTileOverlay = this.addedTileOverlayMap.get(tileUrlProvider);
        if (nTileOverlay != null && this.mapLoadedClearCacheListener != null) {
            this.mapHandler.post(new UiTaskRunnable(this, nTileOverlay));
        }
    }

    public final synchronized void setGoogleMap(GoogleMap googleMap) {
        this.map = googleMap;
    }

    @Override
    public void setPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        // Fields are updated first so that a later setUpMap or getCameraParameters uses the new
        // padding even when no map exists yet.
        paddingLeft = leftPadding;
        paddingTop = topPadding;
        paddingRight = rightPadding;
        paddingBottom = bottomPadding;

        // Keeps a saved camera Bundle in step, otherwise the next onResume would restore the old
        // padding through setCameraParameters.
        if (cameraPosition != null) {
            cameraPosition.putInt("padding.left", paddingLeft);
            cameraPosition.putInt("padding.top", paddingTop);
            cameraPosition.putInt("padding.right", paddingRight);
            cameraPosition.putInt("padding.bottom", paddingBottom);
        }

        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap != null) {
            googleMap.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }
    }

    @Override
    public void setInitialBoundingBox(GeoRect rect) {
        // Only stored here; adjustBounds reads it when the camera has to be pulled back inside
        // maxBoundingBox.
        initialBoundingBox = rect;
    }

    @Override
    public void setMaxBoundingBox(GeoRect rect) {
        maxBoundingBox = rect;
        // Applying the box needs a loaded map, so the change is queued or posted through
        // runWhenMapIsLoaded rather than done here.
        runWhenMapIsLoaded(new MapRunnable(this, 2));
    }

    @Override
    public void addMapData(MapData data) {
        // Locations
        List<LocationParams> locations = new LinkedList<>(data.getLocations());
        // Each location goes through addMarker, so a location already shown by other data raises
        // the shared marker's hitCount. setInMapData(true) pins the marker so
        // removeMarker(Location) alone does not drop it.
        for (LocationParams params : locations) {
            addMarker(params).setInMapData(true);
        }
        // The copied list is stored even when empty, so hasMapData reports true for data without
        // locations.
        addedMapDataLocations.put(data, locations);

        // Lines
        List<MapShape> mapLines = new LinkedList<>(data.getMapShapes());
        // addShape ignores shapes already present, so two MapData objects sharing a shape draw it
        // once.
        for (MapShape line : mapLines) {
            addShape(line);
        }
        // only save everything if at least 1 map line is available
        if (mapLines.size() > 0) {
            // With no shapes the entry is skipped, and removeMapData then finds nothing to remove
            // for lines.
            addedMapDataLines.put(data, mapLines);
        }
    }

    @Override
    public void addMapGeometry(MapGeometry geoMapFeature) {
        // Unlike markers and shapes, geometries have no delayed queue, so callers must wait for
        // the map to be set before adding one.
        if (map == null) {
            throw new IllegalStateException("Map is not ready yet!");
        }

        if (addedGeometries.containsKey(geoMapFeature)) {
            // We already added this geometry -> skip
            return;
        }

        GeoJsonLayer layer;
        // The layer is bound to the live map but draws nothing until addLayerToMap at the end,
        // after all styles are set.
        layer = new GeoJsonLayer(map, geoMapFeature.getGeoJson());

        // Registered before styling, so handleGeoFeatureClick and removeMapGeometry can find this
        // layer by its MapGeometry key.
        addedGeometries.put(geoMapFeature, layer);

        // style of the whole geometry
        GeoJsonPolygonStyle defaultPolygonStyle = layer.getDefaultPolygonStyle();
        GeoJsonLineStringStyle defaultLineStringStyle = layer.getDefaultLineStringStyle();
        // The geometry-wide style goes onto the layer defaults, which features without their own
        // style use.
        GeometryStyles.applyStyle(geoMapFeature, geometriesZIndexTranslator, context, defaultPolygonStyle,
                defaultLineStringStyle);

        // style of every feature, taken from its properties
        for (GeoJsonFeature feature : layer.getFeatures()) {
            // Properties are filtered to Map.Entry items so they can be copied into a map for the
            // JSONObject used by StrokeStyle.
            List<Map.Entry> properties = new ArrayList<>();
            for (Object property : feature.getProperties()) {
                if (property instanceof Map.Entry) {
                    properties.add((Map.Entry) property);
                }
            }
            // Sizes the LinkedHashMap from the property count with a floor of 16. For example, 3
            // properties give a computed capacity well under 16, so 16 is used, while 20
            // properties give 26.
            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(properties, 10));
            if (capacity < 16) {
                capacity = 16;
            }
            Map propertyMap = new LinkedHashMap<>(capacity);
            for (Map.Entry entry : properties) {
                propertyMap.put(entry.getKey(), entry.getValue());
            }
            // Per-feature styling comes from the feature's own properties wrapped as JSON, and is
            // applied after the layer defaults.
            StrokeStyle featureStyle = new StrokeStyle(new JSONObject(propertyMap));
            GeoJsonPolygonStyle polygonStyle = feature.getPolygonStyle();
            // A missing per-feature style is created and attached first, so applyStyle always has
            // objects to write into.
            if (polygonStyle == null) {
                polygonStyle = new GeoJsonPolygonStyle();
                feature.setPolygonStyle(polygonStyle);
            }
            GeoJsonLineStringStyle lineStringStyle = feature.getLineStringStyle();
            if (lineStringStyle == null) {
                lineStringStyle = new GeoJsonLineStringStyle();
                feature.setLineStringStyle(lineStringStyle);
            }
            GeometryStyles.applyStyle(featureStyle, geometriesZIndexTranslator, context, polygonStyle, lineStringStyle);
        }

        // The layer puts its features on the map only once.
        layer.addLayerToMap();
    }

    @Override
    public void removeMapGeometry(MapGeometry mapFeature) {
        // Removing the entry first means a repeated call finds nothing and does nothing; unknown
        // geometries are ignored too.
        GeoJsonLayer layer = addedGeometries.remove(mapFeature);
        if (layer != null) {
            layer.removeLayerFromMap();
        }
    }

    /**
     * Adds p to the marker's list of LocationParams. The cast fails for non-location markers, and
     * that exception, like any other here, is swallowed so the call becomes a no-op.
     */
    private void addMoreLocationParams(LocationParams p, BaseMarker marker) {
        // can't handle for journeys at the moment
        if (p == null) {
            return;
        }

        try {
            LocationMarker locationMarker = (LocationMarker) marker;
            Context context = this.context;
            // Locks the marker while its list is created lazily and extended, so concurrent
            // additions share one list.
            synchronized (locationMarker) {
                if (locationMarker.locationParamsList == null) {
                    locationMarker.locationParamsList = new LinkedList<>();
                }
                locationMarker.locationParamsList.add(p);
                // The icon is refreshed only while hitCount is positive; addMarker raises the
                // count before calling this method.
                if (locationMarker.hitCount > 0) {
                    locationMarker.updateIcon(context);
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Mirror of addMoreLocationParams: a null p, as passed by removeMarker(Location) and clear(),
     * leaves the marker's list untouched, and cast or other failures are swallowed.
     */
    private void removeMoreLocationParams(LocationParams p, BaseMarker marker) {
        // can't handle for journeys at the moment
        if (p == null) {
            return;
        }

        try {
            ((LocationMarker) marker).removeLocation(context, p);
        } catch (Exception ignored) {
        }

    }

    /**
     * Builds the key for the location marker maps. It falls back to the name when createKey
     * returns null, and if both are null, string concatenation yields "null" followed by the class
     * name.
     */
    public final String buildLocationID(Location location) {
        String locationKey = location.createKey();
        if(locationKey == null) {
            // Appending the canonical class name separates, for example, two Location subclasses
            // whose keys are both "X" into two different map keys.
            locationKey = location.getName();
        }
        // make it unique for different types of location with the same location key
        return locationKey + location.getClass().getCanonicalName();
    }

    /**
     * Linear scan over added journey markers comparing native marker handles; delayed markers have
     * no handle on the map, so they are never matched.
     */
    public final MatchingJourney findJourneyToMarker(Marker marker) {
        for (ShapeMarker shapeMarker : addedMarkerMapJourneys.values()) {
            if (shapeMarker.getNativeShape() != null && shapeMarker.getNativeShape().equals(marker)
                    && shapeMarker.getJourneyParams() != null) {
                return shapeMarker.getJourneyParams().getJourney();
            }
        }
        return null;
    }

    /**
     * Same scan as findJourneyToMarker, over added location markers; it returns null when no
     * marker matches.
     */
    public final LocationParams findLocationParamsToMarker(Marker marker) {
        for (ShapeMarker shapeMarker : addedMarkerMapLocations.values()) {
            if (shapeMarker.getNativeShape() != null && shapeMarker.getNativeShape().equals(marker)) {
                return shapeMarker.getLocationParams();
            }
        }
        return null;
    }

    public final Location findLocationToMarker(Marker marker) {
        for (ShapeMarker shapeMarker : addedMarkerMapLocations.values()) {
            if (shapeMarker.getNativeShape() != null && shapeMarker.getNativeShape().equals(marker)
                    && shapeMarker.getLocationParams() != null) {
                return shapeMarker.getLocationParams().getLocation();
            }
        }
        return null;
    }

    /**
     * Only locations from JourneyMapData or RouteMapData entries count. TRAFFIC entries are
     * skipped, and when the USE_MAP_FLYOUT_IN_DETAIL_MAP config flag is true the method returns
     * false for every location.
     */
    public final boolean isLocationInJourneyOrConnection(Location location) {
        String locationID = buildLocationID(location);
        for (Map.Entry<MapData, List<LocationParams>> entry : addedMapDataLocations.entrySet()) {
            if (!(entry.getKey() instanceof JourneyMapData) && !(entry.getKey() instanceof RouteMapData)) {
                continue;
            }
            for (LocationParams params : entry.getValue()) {
                if (locationID.equals(buildLocationID(params.getLocation())) && params.getType() != LocationParamsType.TRAFFIC
                        && !MainConfig.instance.getBoolean("USE_MAP_FLYOUT_IN_DETAIL_MAP", false)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public MapMarker addMarker(LocationParams params) {
        // Identical locations map to one key, so the added map and then the delayed map are
        // checked before a new marker is built.
        String locationID = buildLocationID(params.getLocation());

        BaseMarker baseMarker = addedMarkerMapLocations.get(locationID);
        if (baseMarker != null) {
            // Reference count raised for each extra request; removeMarker lowers it and removes
            // the marker only once it reaches zero or less.
            baseMarker.hitCount++;

            addMoreLocationParams(params, baseMarker);

            return baseMarker;
        }

        baseMarker = delayedMarkerMapLocations.get(locationID);
        if (baseMarker != null) {
            baseMarker.hitCount++;

            addMoreLocationParams(params, baseMarker);

            return baseMarker;
        }

        baseMarker = new LocationMarker(
                params,
                null,
                this
        );

        // A bitmap takes precedence over a resource id; with neither set, no icon is assigned
        // here.
        if(params.getBitmap() != null) {
            baseMarker.setIcon(params.getBitmap());
        } else if (params.getResource() != 0) {
            baseMarker.setIcon(params.getResource());
        }

        // Anchor offsets come from the LocationParamsType, so each type can pin its icon at a
        // different point.
        baseMarker.setAnchor(params.getType().getAnchorX(context), params.getType().getAnchorY(context));
        baseMarker.setFlat(false);

        GoogleMap googleMap = this.getGoogleMap();
        // With a live map the marker is drawn now; otherwise it waits in the delayed map until
        // setUpMap draws it.
        if (googleMap != null) {
            baseMarker.addToMap(googleMap);
            addedMarkerMapLocations.put(locationID, baseMarker);
        } else {
            delayedMarkerMapLocations.put(locationID, baseMarker);
        }

        return baseMarker;
    }

    /**
     * Adds a {@link NearbyJourneyMarker} to the map.
     *
     * @param params The {@link NearbyJourneyParams} to use for the creation of the marker
     * @return The created {@link NearbyJourneyMarker}
     */
    @Override
    public MapMarker addMarker(NearbyJourneyParams params) {
        // The key must match the one in removeMarker(MatchingJourney); a journey already present
        // returns its existing marker without changes.
        MatchingJourney journey = params.getJourney();
        String key = journey.getName() + journey.getHandle().getData();

        if (addedMarkerMapJourneys.containsKey(key)) {
            return addedMarkerMapJourneys.get(key);
        }

        if (delayedMarkerMapJourneys.containsKey(key)) {
            return delayedMarkerMapJourneys.get(key);
        }

        // Both bitmap and resource icons are scaled to the live-map product icon size from
        // resources.
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_livemap_product_icon_size);

        Bitmap mainBitmap = null;
        if (params.getBitmap() != null) {
            mainBitmap = GraphicUtils.scale(params.getBitmap(), iconSize);
        } else if (params.getResource() != 0) {
            mainBitmap = GraphicUtils.getScaledBitmapOrNull(context, params.getResource(), iconSize);
        }

        // The main icon is mandatory: with neither a bitmap nor a resource, or if loading the
        // resource fails, an IllegalArgumentException is thrown before anything is stored.
        if (mainBitmap == null) {
            throw new IllegalArgumentException("NearbyJourneyParams must define an icon");
        }

        // The arrow bitmap is optional and may stay null; unlike the main icon it is not scaled.
        Bitmap arrowBitmap = null;
        if (params.getBitmapArrow() != null) {
            arrowBitmap = params.getBitmapArrow();
        } else if (params.getResourceArrow() != 0) {
            arrowBitmap = GraphicUtils.getBitmapOrNull(context, params.getResourceArrow());
        }

        NearbyJourneyMarker marker = new NearbyJourneyMarker(
                params,
                mainBitmap,
                arrowBitmap,
                this
        );
        // Centered, flat markers lie on the map surface, so they rotate with it instead of facing
        // the screen.
        marker.setAnchor(0.5f, 0.5f);
        marker.setFlat(true);

        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap != null) {
            marker.addToMap(googleMap);
            addedMarkerMapJourneys.put(key, marker);
        } else {
            delayedMarkerMapJourneys.put(key, marker);
        }
        return marker;
    }

    /**
     * keepPinned true is passed by removeMapData and clear(); it resets inMapData so pinned
     * markers become removable. Delayed markers are removed outright, while added markers stay
     * while selected, pinned, or still referenced.
     */
    private void removeMarker(Location abstractLocation, boolean keepPinned, LocationParams params) {
        String key = buildLocationID(abstractLocation);

        BaseMarker delayedMarker = delayedMarkerMapLocations.get(key);
        if (delayedMarker != null) {
            if (keepPinned) {
                delayedMarker.inMapData = false;
            }

            delayedMarker.hitCount--;

            removeMoreLocationParams(params, delayedMarker);

            // A delayed marker should have no native marker yet, but any handle is removed before
            // the entry is dropped.
            Marker marker = delayedMarker.markerHandle;
            if (marker != null) {
                marker.remove();
            }
            delayedMarkerMapLocations.remove(key);
        }
        BaseMarker addedMarker = addedMarkerMapLocations.get(key);
        if (addedMarker != null) {
            if (keepPinned) {
                addedMarker.inMapData = false;
            }

            addedMarker.hitCount--;

            removeMoreLocationParams(params, addedMarker);

            // Example: a marker added by addMapData and by one addMarker call survives
            // removeMarker(Location), because inMapData stays true, and goes once removeMapData
            // clears the flag and the count reaches zero or less.
            if (!addedMarker.selected && !addedMarker.inMapData && addedMarker.hitCount <= 0) {
                Marker marker = addedMarker.markerHandle;
                if (marker != null) {
                    marker.remove();
                }
                addedMarkerMapLocations.remove(key);
            }
        }
    }

    @Override
    public void removeMarker(MatchingJourney journey) {
        // Must match the key built in addMarker(NearbyJourneyParams).
        String key = journey.getName() + journey.getHandle().getData();

        if (delayedMarkerMapJourneys.containsKey(key)) {
            NearbyJourneyMarker nearbyMarker = delayedMarkerMapJourneys.get(key);
            if (nearbyMarker != null) {
                // clear() on the marker runs before its two native markers, the icon and the
                // rotated arrow, are removed from the map.
                nearbyMarker.clear();

                Marker marker = nearbyMarker.markerHandle;
                if (marker != null) {
                    marker.remove();
                }
                Marker rotatedMarker = nearbyMarker.rotatedMarkerHandle;
                if (rotatedMarker != null) {
                    rotatedMarker.remove();
                }
            }
            delayedMarkerMapJourneys.remove(key);
        }
        if (addedMarkerMapJourneys.containsKey(key)) {
            NearbyJourneyMarker nearbyMarker = addedMarkerMapJourneys.get(key);
            if (nearbyMarker != null) {
                nearbyMarker.clear();

                Marker marker = nearbyMarker.markerHandle;
                if (marker != null) {
                    marker.remove();
                }

                Marker rotatedMarker = nearbyMarker.rotatedMarkerHandle;
                if (rotatedMarker != null) {
                    rotatedMarker.remove();
                }
            }

            addedMarkerMapJourneys.remove(key);
        }
    }

    private void addCircle(MapCircle circle) {
        // Circles get no z-index from zIndexTranslator; the component is built with 0.
        BaseShapeWrapper wrapper = new ShapeWrapper(new CircleShapeComponent(circle, 0));
        GoogleMap googleMap = this.getGoogleMap();

        if (googleMap == null) {
            delayedMapObjects.put(circle, wrapper);
        } else {
            ((ShapeWrapper) wrapper).applyToMap(context, googleMap);
            addedMapObjects.put(circle, wrapper);
        }
    }

    private void addLine(MapLine line) {
        // The outline sits 0.001 below the main line so it is drawn underneath. For example, a
        // translated z-index of 1003.0 gives an outline at 1002.999.
        float translatedZIndex = zIndexTranslator.nextValue(line.getZIndex());
        float translatedOutlineZIndex = translatedZIndex - 0.0010f;

        float lineWidth = line.getWidth();
        // A width of zero or less, or NaN, falls back to the highlight or normal route width from
        // resources.
        if (!(lineWidth > 0)) {
            lineWidth = context.getResources().getDimension(line.getHighlight() ? R.dimen.haf_map_route_highlight_width : R.dimen.haf_map_route_width);
        }
        float lineOutlineWidth = context.getResources().getDimension(R.dimen.haf_map_route_background_width);

        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap == null) {
            // Without a map, the component holds no polylines, so the widths, z-indices and
            // visibility are stored in its fallback fields. The null checks on mainShape and
            // outlineShape only act if the component already holds polylines.
            LineShapeComponent shapeHelper = new LineShapeComponent(line, null, null, this);
            shapeHelper.fallbackWidth = lineWidth;
            Polyline mainPolyline = shapeHelper.mainShape;
            if (mainPolyline != null) {
                mainPolyline.setWidth(lineWidth);
            }
            shapeHelper.fallbackOutlineWidth = lineOutlineWidth;
            Polyline outlinePolyline = shapeHelper.outlineShape;
            if (outlinePolyline != null) {
                outlinePolyline.setWidth(lineOutlineWidth);
            }
            shapeHelper.fallbackZIndex = translatedZIndex;
            mainPolyline = shapeHelper.mainShape;
            if (mainPolyline != null) {
                mainPolyline.setZIndex(translatedZIndex);
            }
            shapeHelper.fallbackOutlineZIndex = translatedOutlineZIndex;
            outlinePolyline = shapeHelper.outlineShape;
            if (outlinePolyline != null) {
                outlinePolyline.setZIndex(translatedOutlineZIndex);
            }
            shapeHelper.fallbackVisible = true;
            mainPolyline = shapeHelper.mainShape;
            if (mainPolyline != null) {
                mainPolyline.setVisible(true);
            }
            outlinePolyline = shapeHelper.outlineShape;
            if (outlinePolyline != null) {
                outlinePolyline.setVisible(true);
            }
            shapeHelper.outlineEnabled = true;
            shapeHelper.setStyle(line.getStyle());

            delayedMapObjects.put(line, new ShapeWrapper(shapeHelper));

        } else {
            // Both polylines are geodesic and use the same width and z-index rules, but only the
            // main line gets the dash pattern for the line style. The outline uses the background
            // color and a wider, resource-defined width.
            PolylineOptions mainOptions = new PolylineOptions();
            mainOptions.width(lineWidth);
            mainOptions.geodesic(true);
            mainOptions.color(line.getColorFg());
            mainOptions.zIndex(translatedZIndex);
            mainOptions.pattern(LineShapeComponent.styleToPattern(line.getStyle()));

            PolylineOptions outlineOptions = new PolylineOptions();
            outlineOptions.width(lineOutlineWidth);
            outlineOptions.geodesic(true);
            outlineOptions.color(line.getColorBg());
            outlineOptions.zIndex(translatedOutlineZIndex);

            Polyline mainLine = googleMap.addPolyline(mainOptions);
            Polyline outlineLine = googleMap.addPolyline(outlineOptions);

            LineShapeComponent shapeHelper = new LineShapeComponent(line, mainLine, outlineLine, this);
            shapeHelper.setStyle(line.getStyle());
            // Points are set after creation through the component's toLatLngs conversion, and the
            // same coordinates go to both polylines so the outline follows the main line.
            shapeHelper.points = line.getLineAsList();
            Polyline mainPolyline = shapeHelper.mainShape;
            if (mainPolyline != null) {
                List<LatLng> latLngs = shapeHelper.toLatLngs();
                mainPolyline.setPoints(latLngs);
            }
            Polyline outlinePolyline = shapeHelper.outlineShape;
            if (outlinePolyline != null) {
                List<LatLng> latLngs = shapeHelper.toLatLngs();
                outlinePolyline.setPoints(latLngs);
            }
            addedMapObjects.put(line, new ShapeWrapper(shapeHelper));
        }
    }

    @Override
    public void addShape(MapShape shape) {
        // Shapes already known in either map are left as they are, which makes repeated addShape
        // calls idempotent.
        BaseShapeWrapper wrapper = addedMapObjects.get(shape);
        if(wrapper != null) {
            return;
        }

        wrapper = delayedMapObjects.get(shape);
        if(wrapper != null) {
            return;
        }

        // Only MapLine and MapCircle are handled; other MapShape types are silently not added.
        if(shape instanceof MapLine) {
            addLine((MapLine) shape);
        }
        if(shape instanceof MapCircle) {
            addCircle((MapCircle) shape);
        }
    }

    @Override
    public void removeShape(MapShape mapShape) {
        // Checks both maps, since a shape lives in exactly one of them depending on whether the
        // map existed when it was added.
        removeShapeFromMap(mapShape, delayedMapObjects);
        removeShapeFromMap(mapShape, addedMapObjects);
    }

    private void removeShapeFromMap(MapShape mapShape, Map<MapShape, BaseShapeWrapper> map) {
        BaseShapeWrapper shapeWrapper = map.get(mapShape);
        if (shapeWrapper != null) {
            // The shape's z-index is removed from the generator's generatedValues before the shape
            // itself is removed and forgotten.
            float zIndex = shapeWrapper.getMapObjectComponent().getZIndex();
            zIndexTranslator.generatedValues.remove(zIndex);
            shapeWrapper.remove();
            map.remove(mapShape);
        }
    }

    @Override
    public void addLayer(TileUrlProvider tileProvider) {
        // Adapts the provider to the SDK's UrlTileProvider, reordering the arguments from (x, y,
        // zoom) to the provider's (zoom, x, y).
        TileProvider transformedTileProvider = new UrlTileProvider(tileProvider.getTileWidth(), tileProvider.getTileHeight()) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                return tileProvider.getTileUrl(zoom, x, y);
            }
        };

        TileOverlayOptions tileOptions = new TileOverlayOptions();
        Preconditions.checkNotNull(transformedTileProvider, "tileProvider must not be null.");
        tileOptions.tileProvider(transformedTileProvider);
        tileOptions.zIndex(tileProvider.getZIndex());
        // Alpha is converted to the SDK's transparency. For example, alpha 0.8 gives transparency
        // 0.2; an alpha above 1 makes transparency negative and checkArgument throws
        // IllegalArgumentException.
        float transparency = 1.0f - tileProvider.getAlpha();
        Preconditions.checkArgument(transparency >= 0.0f && transparency <= 1.0f,
                "Transparency must be in the range [0..1]");
        tileOptions.transparency(transparency);

        // We need to wait for the map to be alive in order to add the layer. So schedule it depending on the map state:
        // We either add it once the map is already available or we add it once the map is known to be ready.
        // Also we must track the layer to not add it twice.
        mapHandler.post(new ActionRunnable(this, tileProvider, tileOptions));
    }

    /**
     * Queues the options while the map is missing, or adds the overlay once when it exists; a
     * provider already in the matching map is not added twice. The provider is marked enabled in
     * every case.
     */
    private void lambdaAddLayer(TileUrlProvider ref, TileOverlayOptions options) {
        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap == null && !delayedTileOverlayMap.containsKey(ref)) {
            delayedTileOverlayMap.put(ref, options);
        } else if (googleMap != null && !addedTileOverlayMap.containsKey(ref)) {
            addedTileOverlayMap.put(ref, googleMap.addTileOverlay(options));
        }

        ref.setEnabled(true);
    }

    @Override
    public void removeLayer(TileUrlProvider ref) {
        // Removing a delayed entry is enough, because no overlay was ever created for it.
        if (delayedTileOverlayMap.containsKey(ref)) {
            delayedTileOverlayMap.remove(ref);
        }

        if (addedTileOverlayMap.containsKey(ref)) {
            TileOverlay nOverlay = addedTileOverlayMap.get(ref);
            if (nOverlay != null) {
                // The overlay is handed to mapHandler inside a TaggedRunnable instead of being
                // touched here, while the tracking entry is dropped at once.
                mapHandler.post(new TaggedRunnable(nOverlay));
            }

            addedTileOverlayMap.remove(ref);
        }
        ref.setEnabled(false);

    }

    @Override
    public void removeMapData(MapData data) {
        // Uses the copies stored by addMapData, with keepPinned true so pinned markers can
        // actually go when their count allows.
        List<LocationParams> locations = addedMapDataLocations.get(data);
        if (locations != null) {
            for (LocationParams location : locations) {
                removeMarker(location.getLocation(), true, location);
            }
            addedMapDataLocations.remove(data);
        }

        List<MapShape> lines = addedMapDataLines.get(data);
        if (lines != null) {
            for (MapShape line : lines) {
                removeShape(line);
            }
            addedMapDataLines.remove(data);
        }
    }

    @Override
    public void removeMarker(Location location) {
        // keepPinned false leaves inMapData unchanged, so markers pinned by map data stay on the
        // map.
        removeMarker(location, false, null);
    }

    @Override
    public List<Location> getAddedLocations() {
        // Reads each MapData's current getLocations() rather than the stored copies. LABELED
        // entries are skipped, and a location in several data sets appears several times.
        ArrayList<Location> res = new ArrayList<>();
        for (MapData x : addedMapDataLocations.keySet()) {
            List<LocationParams> temp = x.getLocations();
            for (LocationParams locationParams : temp) {
                // we just want the user set location stops, labels are stops as well
                if (locationParams.getType() != LocationParamsType.LABELED) {
                    res.add(locationParams.getLocation());
                }
            }
        }
        return res;
    }

    @Override
    public void clear() {
        // Markers are marked invalid before removal. Delayed and added entries are merged into one
        // copy, with added entries overwriting delayed ones of the same key, so removeMarker can
        // change the real maps while the copy is iterated.
        for(ShapeMarker shapeMarker : delayedMarkerMapLocations.values()) {
            shapeMarker.markInvalid();
        }
        HashMap<String, BaseMarker> allMarkers = new HashMap<>(delayedMarkerMapLocations);
        for (Map.Entry<String, BaseMarker> entry : addedMarkerMapLocations.entrySet()) {
            entry.getValue().markInvalid();
            allMarkers.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, BaseMarker> entry : allMarkers.entrySet()) {
            // null params means the markers' LocationParams lists are left alone; selected markers
            // may survive removeMarker but are dropped by the map clears below.
            removeMarker(entry.getValue().getLocationParams().getLocation(), true, null);
        }
        allMarkers.clear();

        // Delayed journey markers are only marked invalid here and are dropped by the final clear,
        // because they are never added to allMarkers.
        for(ShapeMarker shapeMarker : delayedMarkerMapJourneys.values()) {
            shapeMarker.markInvalid();
        }

        // allMarkers is reused after being emptied, so from here on it holds only the added
        // journey markers.
        for (Map.Entry<String, NearbyJourneyMarker> entry : addedMarkerMapJourneys.entrySet()) {
            entry.getValue().markInvalid();
            allMarkers.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, BaseMarker> entry : allMarkers.entrySet()) {
            removeMarker(entry.getValue().getJourneyParams().getJourney());
        }

        for(BaseShapeWrapper baseShape : delayedMapObjects.values()) {
            baseShape.markInvalid();
            // no further remove, because the shape was not added
        }

        // The keys are copied first because removeShape removes entries from addedMapObjects,
        // which would break iteration over its own key set.
        List<MapShape> mapShapes = new ArrayList<>(addedMapObjects.keySet());
        for (Map.Entry<MapShape, BaseShapeWrapper> entry : addedMapObjects.entrySet()) {
            entry.getValue().markInvalid();
        }

        for (MapShape mapShape : mapShapes) {
            removeShape(mapShape);
        }

        // Copied for the same reason: removeLayer removes entries from both tile maps while this
        // list is being walked.
        List<TileUrlProvider> layers = new ArrayList<>(delayedTileOverlayMap.keySet());
        layers.addAll(addedTileOverlayMap.keySet());

        for (TileUrlProvider tileProvider : layers) {
            removeLayer(tileProvider);
        }

        // Final reset of every collection, including markers that removeMarker kept because they
        // were selected.
        addedMarkerMapLocations.clear();
        delayedMarkerMapLocations.clear();
        addedMarkerMapJourneys.clear();
        delayedMarkerMapJourneys.clear();
        delayedMapObjects.clear();
        addedMapObjects.clear();
        delayedTileOverlayMap.clear();
        addedTileOverlayMap.clear();
        // Geometry layers are taken off the map before their map is cleared; there is no delayed
        // form of them.
        for (GeoJsonLayer layer : addedGeometries.values()) {
            layer.removeLayerFromMap();
        }
        addedGeometries.clear();
        addedMapDataLocations.clear();
        addedMapDataLines.clear();
    }

    @Override
    public GeoPoint getCenter() {
        // Returns null before the map exists, which adjustBounds passes on to
        // GeoUtils.isPointInRect.
        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap != null) {
            LatLng center = googleMap.getCameraPosition().target;
            return new GeoPoint(center.latitude, center.longitude);
        }
        return null;
    }

    @Override
    public float getZoomLevel() {
        GoogleMap googleMap = this.getGoogleMap();
        // Returns 0 when no map exists; getBearing and getTilt below do the same.
        return googleMap != null ? googleMap.getCameraPosition().zoom : 0;
    }

    @Override
    public GeoRect getMaxBoundingBox() {
        // Returns the stored box, or null if none was set.
        return maxBoundingBox;
    }

    public float getBearing() {
        GoogleMap googleMap = this.getGoogleMap();
        return googleMap != null ? googleMap.getCameraPosition().bearing : 0;
    }

    public float getTilt() {
        GoogleMap googleMap = this.getGoogleMap();
        return googleMap != null ? googleMap.getCameraPosition().tilt : 0;
    }

    @Override
    public MapMode getMapMode() {
        return mapMode;
    }

    @Override
    public boolean isTiltEnabled() {
        return isTiltGestureEnabled;
    }

    @Override
    public void zoom(final ZoomPositionBuilder builder) {
        moveCamera(new LocationCameraEvent(builder));
    }

    @Override
    public void resetViewport() {
        // Keeps the current center and zoom but resets bearing and tilt to 0 with an animated
        // move; it does nothing before the map exists.
        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap == null) {
            return;
        }
        CameraPosition oldPosition = googleMap.getCameraPosition();

        LatLng latLng = oldPosition.target;
        moveCamera(new LocationCameraEvent(new ZoomPositionBuilder()
                .setBounds(new GeoPoint(latLng.latitude, latLng.longitude))
                .setZoom(oldPosition.zoom)
                .setBearing(0)
                .setTilt(0)
                .setIsAnimated(true)));
    }

    @Override
    public void setMyLocationEnabled(boolean isEnabled) {
        isMyLocationEnabled = isEnabled;
    }

    @Override
    public void setRotationEnabled(boolean isEnabled) {
        // The flag is kept for setUpMap and applied to the map at once when one exists;
        // setTiltEnabled below works the same way.
        isRotationGestureEnabled = isEnabled;
        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap != null) {
            googleMap.getUiSettings().setRotateGesturesEnabled(isRotationGestureEnabled);
        }
    }

    @Override
    public void setTiltEnabled(boolean isEnabled) {
        isTiltGestureEnabled = isEnabled;
        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap != null) {
            googleMap.getUiSettings().setTiltGesturesEnabled(isTiltGestureEnabled);
        }
    }

    @Override
    public boolean isRotationEnabled() {
        return isRotationGestureEnabled;
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
        GoogleMap googleMap = this.getGoogleMap();
        // Indoor mode is not remembered, so a call before the map exists is lost.
        if (googleMap == null) {
            return;
        }
        googleMap.setIndoorEnabled(enabled);
    }

    @Override
    public void setBearingUpdateMode(BearingUpdateMode mode) {
        myLocationHelper.updateBearingMode(mode);
    }

    @Override
    public void setAlternateMyLocationIcon(int iconResId, int iconSize) {
        Drawable drawable;
        // A resource id of 0 selects the default rotation helper instead of a custom icon;
        // requireContext throws if the fragment is not attached.
        if (iconResId != 0) {
            drawable = ContextCompat.getDrawable(requireContext(), iconResId);
        } else {
            drawable = null;
        }
        // The old helper is detached from the lifecycle and stopped before the new one is built,
        // so only one helper is driven by lifecycle events.
        GoogleMapMyLocationMarkerRotationHelper oldHelper = this.myLocationHelper;
        getLifecycle().removeObserver(oldHelper);
        oldHelper.stop();
        if (drawable != null) {
            Bitmap bitmap = GraphicUtils.toBitmap(drawable);
            this.myLocationHelper = new GoogleMapCustomLocationMarkerHelper(bitmap, iconSize);
        } else {
            this.myLocationHelper = new GoogleMapMyLocationMarkerRotationHelper();
        }
        GoogleMapMyLocationMarkerRotationHelper newHelper = this.myLocationHelper;
        // map may still be null here; setUpMap later assigns the live map to whichever helper is
        // current.
        newHelper.mapLocationProvider = map;
        newHelper.context = context;
        if (newHelper.bearingListener == null) {
            newHelper.registerBearingListener();
        }
        newHelper.start();
        getLifecycle().addObserver(newHelper);
    }

    @Override
    public boolean hasJourneyMarker(MapMarker marker) {
        // containsValue scans both journey maps and compares markers with equals.
        return addedMarkerMapJourneys.containsValue(marker) || delayedMarkerMapJourneys.containsValue(marker);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onResume() {
        super.onResume();
        // Restores the camera and padding saved in onPause; setCameraParameters returns early if
        // the map is not set yet.
        if (cameraPosition != null) {
            setCameraParameters(cameraPosition, null);
        }
        if (map != null) {
            // Passing false when permissions are missing or the flag is off also turns off a dot
            // that was enabled before.
            map.setMyLocationEnabled(locationPermissionChecker.areAllPermissionsGranted() && isMyLocationEnabled);
        }
    }

    /**
     * Camera updates need a laid-out view; zero width or height means bounds-based moves cannot be
     * computed yet.
     */
    private boolean mapHasSize() {
        return getView() != null && getView().getWidth() > 0 && getView().getHeight() > 0;
    }

    private Bundle getCameraParameters() {
        Bundle cameraParameters = new Bundle();
        GoogleMap googleMap = this.getGoogleMap();
        // An empty Bundle signals that nothing could be read, and onPause then keeps the
        // previously saved position.
        if (googleMap == null) {
            return cameraParameters;
        }
        CameraPosition position = googleMap.getCameraPosition();

        cameraParameters.putDouble("campos.latitude", position.target.latitude);
        cameraParameters.putDouble("campos.longitude", position.target.longitude);
        cameraParameters.putFloat("campos.zoom", position.zoom);
        cameraParameters.putFloat("campos.bearing", position.bearing);
        cameraParameters.putFloat("campos.tilt", position.tilt);

        // The map mode is stored as JSON via the shared Gson instance and parsed back in
        // setCameraParameters.
        cameraParameters.putString("campos.type", JourneySerializer.getGson().toJson(mapMode));

        // getBounds returns northeast then southwest, so indices 0 and 1 hold the northeast and 2
        // and 3 the southwest corner, as E6 integers.
        GeoPoint[] bounds = getBounds();
        if (bounds != null && bounds.length >= 2) {
            int[] array = new int[4];
            array[0] = bounds[0].getLatitudeE6();
            array[1] = bounds[0].getLongitudeE6();
            array[2] = bounds[1].getLatitudeE6();
            array[3] = bounds[1].getLongitudeE6();
            cameraParameters.putIntArray("campos.bounds", array);
        }
        cameraParameters.putInt("padding.left", paddingLeft);
        cameraParameters.putInt("padding.top", paddingTop);
        cameraParameters.putInt("padding.right", paddingRight);
        cameraParameters.putInt("padding.bottom", paddingBottom);
        return cameraParameters;
    }

    private void setCameraParameters(Bundle cameraParameters, Runnable onFinished) {
        final GoogleMap googleMap = this.getGoogleMap();
        if (googleMap == null) {
            return;
        }
        // Reapplies the saved map mode before the camera is moved.
        mapMode = JourneySerializer.getGson().fromJson(cameraParameters.getString("campos.type"), MapMode.class);
        setMapMode(mapMode);
        final CameraPosition position = googleMap.getCameraPosition();
        // Missing keys fall back to the map's current camera values, so a partial Bundle only
        // changes what it contains.
        double latitude = cameraParameters.getDouble("campos.latitude", position.target.latitude);
        double longitude = cameraParameters.getDouble("campos.longitude", position.target.longitude);
        float zoom = cameraParameters.getFloat("campos.zoom", position.zoom);
        float bearing = cameraParameters.getFloat("campos.bearing", position.bearing);
        float tilt = cameraParameters.getFloat("campos.tilt", position.tilt);

        int[] arrayOfInt = cameraParameters.getIntArray("campos.bounds");
        GeoPoint[] bounds = null;
        if (arrayOfInt != null && arrayOfInt.length >= 4) {
            bounds = new GeoPoint[2];
            bounds[0] = new GeoPoint(arrayOfInt[0], arrayOfInt[1]);
            bounds[1] = new GeoPoint(arrayOfInt[2], arrayOfInt[3]);
        }
        // Missing padding keys fall back to 0; setPadding also writes these values back into the
        // saved Bundle.
        setPadding(cameraParameters.getInt("padding.left", 0), cameraParameters.getInt("padding.top", 0),
                cameraParameters.getInt("padding.right", 0), cameraParameters.getInt("padding.bottom", 0));

        ZoomPositionEvent event = new ZoomPositionEvent(new GeoPoint(latitude, longitude), new ZoomPositionBuilder()
                .setZoom(zoom)
                .setBearing(bearing)
                .setTilt(tilt)
                .setBounds(bounds)
                .setIsAnimated(false));
        final View mapView = getView();

        // The move is done synchronously only on the main thread with a sized view. Otherwise it
        // goes through moveCamera, which posts a task or leaves the event pending.
        boolean isUIThread = Looper.getMainLooper() == Looper.myLooper();
        if (!(isUIThread && this.mapHasSize() && mapView != null)) {
            this.moveCamera(event, onFinished);
            return;
        }

        // The update is computed from the view size and the max bounding box, then applied without
        // animation; onFinished runs even when no update was produced.
        event.moveCamera(context, maxBoundingBox, mapView.getWidth(), mapView.getHeight(), new CameraUpdateListener() {
            @Override
            public void onCameraUpdate(CameraUpdate cameraUpdate) {
                if (cameraUpdate != null) {
                    googleMap.moveCamera(cameraUpdate);
                }
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        });

    }

    /**
     * Called once a GoogleMap is set. It configures UI settings, style and listeners, then moves
     * every delayed marker, shape and tile overlay onto the map. Finally it restores the camera,
     * with a pending event taking priority over a saved position, and applies the stored padding.
     */
    @SuppressLint("MissingPermission")
    public final void setUpMap() {
        final GoogleMap googleMap = this.getGoogleMap();
        if (googleMap == null) {
            return;
        }

        UiSettings update = googleMap.getUiSettings();
        update.setZoomControlsEnabled(false);
        update.setCompassEnabled(false);
        update.setMyLocationButtonEnabled(false);
        update.setIndoorLevelPickerEnabled(false);
        update.setRotateGesturesEnabled(isRotationGestureEnabled);
        update.setTiltGesturesEnabled(isTiltGestureEnabled);
        update.setMapToolbarEnabled(false);

        // The configuration values are applied after the field values, so they are the ones in
        // effect after setup.
        update.setTiltGesturesEnabled(configuration.isTiltEnabled());
        update.setRotateGesturesEnabled(configuration.isRotationEnabled());

        // Applies the mode stored before the map existed, for example by setMapMode or
        // setCameraParameters.
        this.setMapMode(mapMode);

        if (locationPermissionChecker.areAllPermissionsGranted()) {
            googleMap.setMyLocationEnabled(isMyLocationEnabled);
        }

        // register custom location marker rotation

        myLocationHelper.mapLocationProvider = googleMap;
        // Registering the bearing listener only when none exists keeps repeated setup from adding
        // a second one.
        myLocationHelper.context = context;
        if (myLocationHelper.bearingListener == null) {
            myLocationHelper.registerBearingListener();
        }
        myLocationHelper.start();
        getLifecycle().addObserver(myLocationHelper);

        // load the map style from the raw resource
        int styleResource = R.raw.google_maps_style;
        // The style JSON is read from the raw resource in 1024-byte chunks into memory and decoded
        // as UTF-8.
        Parcelable.Creator<MapStyleOptions> creator = MapStyleOptions.CREATOR;
        InputStream stream = context.getResources().openRawResource(styleResource);
        MapStyleOptions styleOptions;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    int read = stream.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
            } catch (Throwable e) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
                try {
                    output.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            try {
                output.close();
            } catch (IOException ignored) {
            }
            styleOptions = new MapStyleOptions(new String(output.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            throw new Resources.NotFoundException("Failed to read resource " + styleResource + ": " + e);
        }
        googleMap.setMapStyle(styleOptions);

        // register listeners
        googleMap.setOnMarkerClickListener(new MapListenerAdapter(this, 0));

        GoogleMapComponent.MapClickListener mapClickListener = new GoogleMapComponent.MapClickListener();
        googleMap.setOnMapClickListener(mapClickListener);
        googleMap.setOnMapLongClickListener(mapClickListener);

        GoogleMapComponent.MapCameraListener mapCameraListener = new GoogleMapComponent.MapCameraListener();
        googleMap.setOnCameraChangeListener(mapCameraListener);

        googleMap.setOnPolylineClickListener(new MapListenerAdapter(this, 1));

        googleMap.setOnPolygonClickListener(new MapListenerAdapter(this, 2));

        GoogleMapComponent.MapIdleListener mapIdleListener = new GoogleMapComponent.MapIdleListener();
        googleMap.setOnCameraIdleListener(mapIdleListener);

        // This listener also serves updateLayer and lambdaUpdateLayer: tile cache clears requested
        // before the first camera move are queued in it.
        mapLoadedClearCacheListener = new GoogleMapComponent.MapLoadedCacheListener();
        googleMap.setOnCameraMoveListener(mapLoadedClearCacheListener);

        // add queued items

        List<String> clearTmp = new LinkedList<>();

        // Keys are gathered and removed after the loop, since removing from a HashMap while
        // iterating its entry set would throw ConcurrentModificationException.
        for (Map.Entry<String, BaseMarker> entry : delayedMarkerMapLocations.entrySet()) {
            entry.getValue().addToMap(googleMap);
            addedMarkerMapLocations.put(entry.getKey(), entry.getValue());
            clearTmp.add(entry.getKey());
        }
        for (String item : clearTmp) {
            delayedMarkerMapLocations.remove(item);
        }

        List<String> clearTmpMarkers = new LinkedList<>();

        for (Map.Entry<String, NearbyJourneyMarker> entry : delayedMarkerMapJourneys.entrySet()) {
            entry.getValue().addToMap(googleMap);
            addedMarkerMapJourneys.put(entry.getKey(), entry.getValue());
            clearTmpMarkers.add(entry.getKey());
        }
        for (String item : clearTmpMarkers) {
            delayedMarkerMapJourneys.remove(item);
        }

        List<MapShape> maps = new LinkedList<>();

        for (Map.Entry<MapShape, BaseShapeWrapper> entry : delayedMapObjects.entrySet()) {
            // Delayed shapes are materialized with build, which receives the context and the map.
            entry.getValue().build(context, googleMap);
            addedMapObjects.put(entry.getKey(), entry.getValue());
            maps.add(entry.getKey());
        }
        for (MapShape obj : maps) {
            delayedMapObjects.remove(obj);
        }
        List<TileUrlProvider> layers = new LinkedList<>();

        for (Map.Entry<TileUrlProvider, TileOverlayOptions> entry : delayedTileOverlayMap.entrySet()) {
            // The options saved by lambdaAddLayer now produce real overlays tracked in the added
            // map.
            addedTileOverlayMap.put(entry.getKey(), googleMap.addTileOverlay(entry.getValue()));
            layers.add(entry.getKey());
        }
        for (TileUrlProvider layer : layers) {
            delayedTileOverlayMap.remove(layer);
        }

        Runnable onFinished = new MapRunnable(this, 1);

        // A saved position is used only when no explicit camera event is pending; with neither,
        // onFinished runs at once.
        if (cameraPosition != null && pendingCameraEvent == null) {
            setCameraParameters(cameraPosition, onFinished);
        } else if (pendingCameraEvent != null) {
            moveCamera(pendingCameraEvent, onFinished);
        } else {
            onFinished.run();
        }

        // set map padding that was given before the map had been drawn the first time

        googleMap.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Runs the first runnable unconditionally and the second only if it is non-null.
     */
    private static void lambdaMoveCamera(Runnable onFinished1, Runnable onFinished2) {
        onFinished1.run();
        if(onFinished2 != null) {
            onFinished2.run();
        }
    }

    private void lambdaSetUpMap() {
        // The flag is set before the lock is taken. Each queued runnable runs on the main handler
        // and is waited for in turn, in queue order, before the queue is emptied.
        mapLoaded = true;
        synchronized (mapLoadedRunnables) {
            for (Runnable runnable : mapLoadedRunnables) {
                AppUtils.runOnUiThreadAndWait(mapHandler, runnable);
            }
            mapLoadedRunnables.clear();
        }
    }

    private void lambdaUpdateLayer(TileOverlay tileOverlay) {
        GoogleMapComponent.MapLoadedCacheListener listener = this.mapLoadedClearCacheListener;
        // Locks the same listener monitor as onCameraMove, so an overlay is either cleared now or
        // queued before the listener's first move drains the queue.
        synchronized(listener) {
            if (listener.loaded) {
                tileOverlay.clearTileCache();
            } else {
                listener.tileOverlayRefs.add(new WeakReference<>(tileOverlay));
            }
        }
    }

    /**
     * Pulls the camera back when its center leaves maxBoundingBox, then limits the camera target
     * to that box, or removes the limit when the box is null.
     */
    private void adjustBounds() {
        // check if camera is out of bounds
        if (!GeoUtils.isPointInRect(getCenter(), maxBoundingBox)) {
            // get the best position to zoom to
            GeoRect bounds = initialBoundingBox != null ? initialBoundingBox : this.maxBoundingBox;
            // Zooms to the initial box when one is set, otherwise to the max box, with no padding
            // and animation.
            this.zoom(new ZoomPositionBuilder().setBounds(bounds.toArray()).setIsAnimated(true).setPadding(0));
        }

        LatLngBounds latLngBounds = null;

        if (maxBoundingBox != null) {
            // LatLngBounds needs its southwest corner first, so lower latitude and left longitude
            // come before upper latitude and right longitude.
            latLngBounds = new LatLngBounds(new LatLng(maxBoundingBox.getLowerLatitude(), maxBoundingBox.getLeftLongitude()), new LatLng(maxBoundingBox.getUpperLatitude(), maxBoundingBox.getRightLongitude()));
        }

        map.setLatLngBoundsForCameraTarget(latLngBounds);
    }

    private GeoPoint[] getBounds() {
        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap == null) {
            return null;
        }
        Projection projection = googleMap.getProjection();
        VisibleRegion visibleRegion;
        visibleRegion = projection.getVisibleRegion();
        LatLngBounds bounds = visibleRegion.latLngBounds;
        // Order is northeast then southwest; getCameraParameters and the camera events built from
        // this array rely on it.
        return new GeoPoint[]{
                new GeoPoint(bounds.northeast.latitude, bounds.northeast.longitude),
                new GeoPoint(bounds.southwest.latitude, bounds.southwest.longitude),
        };
    }

    @Override
    public GeoPoint fromPixels(float x, float y) {
        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap == null) {
            return null;
        }
        Projection projection = googleMap.getProjection();
        // Screen coordinates are truncated to whole pixels, so 10.7 becomes 10.
        Point point = new Point((int) x, (int) y);
        LatLng latLng;
        latLng = projection.fromScreenLocation(point);
        return latLng != null ? new GeoPoint(latLng.latitude, latLng.longitude) : null;
    }

    @Override
    public Point toPixels(GeoPoint geo, Point reusePoint) {
        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap == null || geo == null) {
            return null;
        }
        Projection projection = googleMap.getProjection();
        LatLng latLng = new LatLng(geo.getLatitude(), geo.getLongitude());
        Point point;
        point = projection.toScreenLocation(latLng);
        // When a Point is passed in, its coordinates are overwritten and the same object is
        // returned instead of the new Point.
        if (reusePoint != null) {
            reusePoint.set(point.x, point.y);
            return reusePoint;
        }
        else {
            return point;
        }
    }

    /**
     * @return {@code true} if map is fully initialized yet, {@code false} otherwise.
     */
    @Override
    public boolean isMapLoaded() {
        // Reports the flag set by lambdaSetUpMap, not merely whether a GoogleMap object exists.
        return mapLoaded;
    }

    @Override
    public void runWhenMapIsLoaded(Runnable runnable) {
        // Checking and queueing under the lock used by lambdaSetUpMap's drain keeps a runnable
        // from being queued after the queue was already drained.
        synchronized (mapLoadedRunnables) {
            if (isMapLoaded()) {
                mapHandler.post(runnable);
            } else {
                mapLoadedRunnables.add(runnable);
            }
        }
    }

    /**
     * Shares this object's monitor with setGoogleMap.
     */
    public synchronized GoogleMap getGoogleMap() {
        return map;
    }

    @Override
    public void setMaxZoomLevel(float f) {
        runWhenMapIsLoaded(new MapFloatRunnable(this, f, 1));
    }

    private void lambdaSetMaxZoomLevel(float f) {
        // A value of zero or less, or NaN, reuses the map's current maximum. If the camera is
        // above the new limit, the limit is reported; for example, max 15 with the camera at 17
        // reports zoom 15.
        if (!(f > 0)) { // keep previous value
            f = map.getMaxZoomLevel();
        }
        map.setMaxZoomPreference(f);
        if (map.getCameraPosition().zoom > f) {
            notifyZoomLevelChange(f);
        }
    }

    @Override
    public void setMinZoomLevel(float f) {
        runWhenMapIsLoaded(new MapFloatRunnable(this, f, 0));
    }

    private void lambdaSetMinZoomLevel(float f) {
        float minZoom;
        // A value of zero or less reuses the current minimum. With f = 10 and the camera at 8,
        // zoom 10 is reported to the callback.
        if (f > 0) {
            minZoom = f;
        } else { // keep previous value
            minZoom = map.getMinZoomLevel();
        }
        map.setMinZoomPreference(minZoom);
        if (map.getCameraPosition().zoom < f) {
            notifyZoomLevelChange(f);
        }
    }

    private void lambdaOnDestroy() {
        // Drops queued and posted work, so nothing runs against a map that is about to be
        // released.
        mapLoadedRunnables.clear();
        mapHandler.removeCallbacksAndMessages(null);
        mapLoaded = false;
        setGoogleMap(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View mapView = getView();
        if (mapView != null) {
            final ViewParent viewParent = mapView.getParent();
            // The map view is detached from its parent so the view can be attached again later.
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mapView);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Map objects are cleared while the map is still set, before the fragment tears down; the
        // final runnable then runs on the main handler and is waited for.
        clear();
        super.onDestroy();
        AppUtils.runOnUiThreadAndWait(mapHandler, new MapRunnable(this, 0));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is saved only when the view is laid out and the map returned a non-empty
        // Bundle, so an earlier saved state is not overwritten by an empty one.
        if (mapHasSize()) {
            final Bundle nCameraParameters = getCameraParameters();
            if (nCameraParameters != null && !nCameraParameters.isEmpty()) {
                cameraPosition = nCameraParameters;
            }
        }
    }

    public final void notifyCameraChange() {
        // -1 tells notifyZoomLevelChange to report the camera's own zoom.
        notifyZoomLevelChange(-1);
    }

    /**
     * A zoom below 0 means the current camera zoom is reported; otherwise the given value, such as
     * a new zoom limit, is reported.
     */
    private void notifyZoomLevelChange(float zoom) {
        if (map != null && callback != null) {
            final CameraPosition cameraPosition = map.getCameraPosition();
            // do not handle the initial camera position of the map, because this is absurd null island position
            if (Math.abs(cameraPosition.target.latitude) < 5 && Math.abs(cameraPosition.target.longitude) < 5) {
                // For example, a target at latitude 3 and longitude -2 is treated as the initial
                // position and not reported.
                return;
            }
            float curZoom = zoom < 0 ? cameraPosition.zoom : zoom;
            callback.onCameraChange(new ZoomPositionEvent(
                    new GeoPoint(cameraPosition.target.latitude, cameraPosition.target.longitude),
                    new ZoomPositionBuilder()
                            .setZoom(curZoom)
                            .setBearing(cameraPosition.bearing)
                            .setTilt(cameraPosition.tilt)
                            .setBounds(getBounds())));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is requested once the activity exists; MapReadyListener passes the result to the
        // main-thread handler.
        getMapAsync(new MapReadyListener());
    }

    @Override
    public void setMapCallback(MapEventCallback callback) {
        this.callback = callback;
    }

    /**
     * @param shapeOrMarker a marker object or polyline
     */
    public final void handleGeoFeatureClick(Object shapeOrMarker) {
        // Stops at the first layer that owns the clicked object, so one click reports one geometry
        // at most.
        for(Map.Entry<MapGeometry, GeoJsonLayer> entry : addedGeometries.entrySet()) {
            Feature kmlFeature = entry.getValue().getFeature(shapeOrMarker);
            if(kmlFeature == null) {
                continue;
            }

            if(callback != null) {
                callback.onMapGeometryClicked(entry.getKey());
            }
            break;
        }
    }

    @Override
    public boolean hasMapData(MapData mapData) {
        // True once either the locations or the shapes of this data were recorded by addMapData.
        return addedMapDataLines.containsKey(mapData) || addedMapDataLocations.containsKey(mapData);
    }

    @Override
    public void setMapMode(MapMode mapMode) {
        // The mode is stored even without a map and is applied later by setUpMap.
        this.mapMode = mapMode;
        GoogleMap googleMap = this.getGoogleMap();
        if (googleMap != null) {
            int mapType;
            // Translates the mode into the SDK's integer map type constants; unlisted types use
            // the same value as NORMAL.
            switch (mapMode.getMapType()) {
                case NORMAL:
                    mapType = 1;
                    break;
                case SATELLITE:
                    mapType = 4;
                    break;
                case EMPTY:
                    mapType = 0;
                    break;
                default:
                    mapType = 1;
            }
            googleMap.setMapType(mapType);
        }
    }

    private void moveCamera(CameraEvent2 cameraEvent) {
        moveCamera(cameraEvent, null);
    }

    private void moveCamera(CameraEvent2 cameraEvent, Runnable onFinished) {
        // A running task is canceled and its event becomes pending, and its onFinished is wrapped
        // together with the new one in a UiTaskRunnable.
        if (currentMoveTask != null) {
            currentMoveTask.cancel();
            pendingCameraEvent = currentMoveTask.cameraEvent;
            if(currentMoveTask.onFinished!= null) {

                onFinished = new UiTaskRunnable(currentMoveTask.onFinished, onFinished);
            }
            currentMoveTask = null;
        }

        GoogleMap googleMap = this.getGoogleMap();
        // Without a map, the newest event replaces any pending one; setUpMap replays it.
        if (googleMap == null) {
            pendingCameraEvent = cameraEvent;
            return;
        }

        // The task is posted rather than run directly, so it runs on the main thread and checks
        // the view state at that point.
        currentMoveTask = new CameraMoveTask(googleMap, cameraEvent, onFinished);

        // As the CameraEvent might execute a Camera Update on a view, we need to make sure that the view is actually valid, because
        // otherwise we might get some IllegalStateExceptions.
        zoomHandler.post(currentMoveTask);
    }

    public class MapCameraListener implements GoogleMap.OnCameraChangeListener {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Each camera change enforces the bounding box first and then notifies the callback.
            adjustBounds();
            notifyCameraChange();
        }
    }

    public class MapIdleListener implements GoogleMap.OnCameraIdleListener {

        @Override
        public void onCameraIdle() {
            // Reports the final camera state once movement stops.
            runNotifyCameraChangeLambda(GoogleMapComponent.this);
        }
    }

    public class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {

        public MapLayoutListener() {
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // unused
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // On detach both registrations are removed, so the listener does not outlive the view.
            v.removeOnAttachStateChangeListener(this);
            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            View mapView = getView();
            if (mapView == null) {
                return;
            }

            // unregister listener, we only need to deal with the first layout pass
            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // Only a visible, sized view replays the pending event; if the check fails the event
            // stays pending for setUpMap or a later move.
            if (mapHasSize() && mapView.getVisibility() == View.VISIBLE && pendingCameraEvent != null) {
                moveCamera(pendingCameraEvent);
            }
        }
    }

    public class MapClickListener implements GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {
        /**
         * Clicks are converted to GeoPoints and forwarded only when a callback is set.
         */
        public final GoogleMapComponent component = GoogleMapComponent.this;
        @Override
        public void onMapClick(LatLng latLng) {
            if (callback != null) {
                callback.onMapClicked(new MapClickEvent(new GeoPoint(latLng.latitude, latLng.longitude)));
            }
        }

        @Override
        public void onMapLongClick(LatLng latLng) {
            if (callback != null) {
                callback.onMapLongClicked(new MapClickEvent(new GeoPoint(latLng.latitude, latLng.longitude)));
            }
        }
    }

    /**
     * Defers tile cache clearing until the camera has moved once. Overlays are held through weak
     * references, so this queue does not keep them alive.
     */
    public static class MapLoadedCacheListener implements GoogleMap.OnCameraMoveListener {
        public boolean loaded;
        public final List<WeakReference<TileOverlay>> tileOverlayRefs;

        public MapLoadedCacheListener() {
            this.tileOverlayRefs = new LinkedList<>();
        }

        @Override
        public void onCameraMove() {
            // The flag is checked again inside the lock, so the queued overlays are cleared once
            // even when moves race with lambdaUpdateLayer.
            if (!this.loaded) {
                synchronized(this) {
                    if (!this.loaded) {
                        this.loaded = true;
                        for (WeakReference<TileOverlay> weakReference : this.tileOverlayRefs) {
                            TileOverlay tileOverlay = weakReference.get();
                            if (tileOverlay != null) {
                                tileOverlay.clearTileCache();
                            }
                        }
                    }
                }
            }
        }
    }

    public class MapReadyListener implements OnMapReadyCallback {
        public final GoogleMapComponent mapComponent = GoogleMapComponent.this;
        @Override
        public void onMapReady(final GoogleMap googleMap) {
            // The delivered map is handed to the main-thread handler instead of being used inside
            // this callback.
            mapHandler.post(new UiTaskRunnable(this, googleMap));
        }
    }

    /**
     * A single camera move bound to the map it was created for; canceling it in moveCamera turns
     * its run into a no-op.
     */
    public class CameraMoveTask extends CancelableTask {
        public final GoogleMapComponent component = GoogleMapComponent.this;

        public final CameraEvent2 cameraEvent;
        public final Runnable onFinished;
        public final GoogleMap googleMap;

        public CameraMoveTask(GoogleMap googleMap, CameraEvent2 cameraEvent, Runnable onFinished) {
            this.cameraEvent = cameraEvent;
            this.onFinished = onFinished;
            this.googleMap = googleMap;
        }

        @Override
        public void run() {
            // A detached fragment keeps the event pending, so a later moveCamera or setUpMap can
            // replay it.
            if (isCanceled()) {
                return;
            } else if (!GoogleMapComponent.this.isAdded()) {
                pendingCameraEvent = cameraEvent;
                return;
            }

            final View mapView = getView();

            // Without a size the event is parked and layout listeners are registered, so the first
            // layout pass can replay it.
            if (!(mapHasSize() && mapView != null)) {
                pendingCameraEvent = cameraEvent;
                zoomIfVisible();
                return;
            }

            // Cleared before moving, so a pending event is not replayed after this task has
            // handled it.
            pendingCameraEvent = null;

            // The animated flag of the event selects which of two CameraAnimationCallback variants
            // wraps the update.
            CameraAnimationCallback callback = cameraEvent.isAnimated() ? new CameraAnimationCallback(this, 0) : new CameraAnimationCallback(this, 1);
            cameraEvent.moveCamera(context, maxBoundingBox, mapView.getWidth(), mapView.getHeight(), new ActionDispatcher(this, callback));
        }

    }

    /**
     * As the CameraEvent might execute a Camera Update on a view, we need to bind this Task to the View in order for it to be valid.
     * If the view is not valid, we should keep the CameraEvent and should later check that if we should run it, if it's valid.
     */
    private void zoomIfVisible() {
        // Registers for both layout and detach events, so the listener removes itself after the
        // first layout or when the view goes away.
        if (getView() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            getView().addOnAttachStateChangeListener(layoutListener);
        }
    }

    // Static accessors used by the callback and runnable classes

    public static void runUpdateLayerLambda(GoogleMapComponent mapComponent, TileOverlay tileOverlay) { mapComponent.lambdaUpdateLayer(tileOverlay); }
    /**
     * Public static bridges that let the runnable and listener classes in other packages call this
     * component's private methods. Two of them, the geo-feature and map-object click bridges, both
     * lead to handleGeoFeatureClick.
     */
    public static void runSetMaxZoomLambda(GoogleMapComponent mapComponent, float f) { mapComponent.lambdaSetMaxZoomLevel(f); }
    public static void runSetUpMapLambda(GoogleMapComponent mapComponent) { mapComponent.lambdaSetUpMap(); }
    public static void runGeoFeatureClickLambda(GoogleMapComponent mapComponent, Object shapeOrMarker) { mapComponent.handleGeoFeatureClick(shapeOrMarker); }
    public static void runOnDestroyLambda(GoogleMapComponent mapComponent) { mapComponent.lambdaOnDestroy(); }
    public static void runMoveCameraLambda(Runnable userLambda1, Runnable userLambda2) { lambdaMoveCamera(userLambda1, userLambda2); }
    public static void runAddLayerLambda(GoogleMapComponent mapComponent, TileUrlProvider ref, TileOverlayOptions options) { mapComponent.lambdaAddLayer(ref, options); }
    public static void runMapObjectClickLambda(GoogleMapComponent mapComponent, Object shapeOrMarker) { mapComponent.handleGeoFeatureClick(shapeOrMarker); }
    public static void runSetMinZoomLambda(GoogleMapComponent mapComponent, float f) { mapComponent.lambdaSetMinZoomLevel(f); }
    public static void runAdjustBoundsLambda(GoogleMapComponent mapComponent) { mapComponent.adjustBounds(); }
    public static void runNotifyCameraChangeLambda(GoogleMapComponent mapComponent) { mapComponent.notifyCameraChange(); }
}
