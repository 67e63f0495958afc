/*
 * Shows walk circles around the user's last known location. updateVisibleCircles picks the
 * configured circles whose zoom range contains the current zoom and posts them, tied to that
 * location, to mutableCircles, which is this loader's live data. Three things trigger it: the zoom
 * LiveData through ZoomCallback, location updates that moved far enough, and a change of the
 * WALK_CIRCLE setting. start obtains the location service, requests locations and attaches the
 * settings listener and zoom observer; stop cancels the request and detaches them.
 */
package app.livemap2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.journey3.HciUtils;
import app.map2.MobilityMapController;
import app.map2.WalkCircleItem;
import app.map2.WalkCircleMapData;
import de.talnolor.android.map.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.pojo.WalkCircle;
import de.talnolor.maps.pojo.WalkCircleConf;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.GraphicUtils;
import map.ui.MapDataCallback;

import java.util.ArrayList;
import java.util.List;

public final class WalkCircleOverlay extends AbstractLiveMapLoader<WalkCircleItem, WalkCircleMapData> {
    public final MapConfiguration config;
    public final boolean enabled;

    // Posts the walk circles matching the zoom level around the last known location.
    public static final void updateVisibleCircles(WalkCircleOverlay overlay, float zoomLevel) {
        // Called first so that a request cancelled by a location error is issued again.
        overlay.requestLocation();
        // With the setting off or no location yet, an empty list is posted, which clears all
        // circles.
        if (overlay.mapSettings.walkCirclesEnabled && overlay.lastLocation != null) {
            WalkCircleConf iOutdoorCircles = overlay.config.getWalkCircles();
            // Without a circle configuration nothing is posted, and the current circles stay.
            if (iOutdoorCircles != null) {
                androidx.lifecycle.MutableLiveData liveDataBase = overlay.mutableCircles;
                Iterable circles2 = iOutdoorCircles.getCircles();
                ArrayList arrayList = new ArrayList<>();
                for (Object t : circles2) {
                    WalkCircle it = (WalkCircle) t;
                    float min = it.getMinZoomLevel();
                    float max = it.getMaxZoomLevel();
                    // The range is inclusive: at zoom 15 a circle with range 12 to 15 is kept,
                    // while at 15.5 it is dropped.
                    if (zoomLevel >= min && zoomLevel <= max) {
                        arrayList.add(t);
                    }
                }
                ArrayList arrayList2 = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                for (WalkCircle c : (ArrayList<WalkCircle>) arrayList) {
                    GeoPositioning location = overlay.lastLocation;
                    arrayList2.add(new WalkCircleItem(c, location != null ? location.getPoint() : null));
                }
                // postValue delivers on the main thread; several posts made before delivery leave
                // only the last.
                liveDataBase.postValue(arrayList2);
            }
        } else {
            overlay.mutableCircles.postValue(kotlin.collections.EmptyList.INSTANCE);
        }
    }

    @Override
    public void stop() {
        super.stop();
        LocationServiceRequest locationServiceRequest = this.locationRequest;
        if (locationServiceRequest != null) {
            LocationService locationService = this.locationService;
            if (locationService != null) {
                locationService.cancelRequest(locationServiceRequest);
            }
        }
        // Cleared so that requestLocation issues a fresh request after the next start.
        this.locationRequest = null;
        LiveData<Float> zoomLevel = this.zoomLevel;
        kotlin.jvm.functions.Function1 zoomCallback = (kotlin.jvm.functions.Function1) this.zoomListener;
        Object observer = zoomCallback;
        zoomLevel.removeObserver((Observer) (observer != null ? new CallbackObserver(zoomCallback) : observer));
        this.mapSettings.removeListener(this.settingsListener);
    }

    @Override
    public void start(Context context, LifecycleOwner owner, kotlin.jvm.functions.Function1 onFirstChanged, kotlin.jvm.functions.Function1 onSecondChanged) {
        super.start(context, owner, onFirstChanged, onSecondChanged);
        // The service must be set before requestLocation, which does nothing without one.
        this.locationService = LocationServiceFactory.getLocationService(context);
        requestLocation();
        this.mapSettings.addListener(this.settingsListener);
        LiveData<Float> zoomLevel = this.zoomLevel;
        kotlin.jvm.functions.Function1 zoomCallback = (kotlin.jvm.functions.Function1) this.zoomListener;
        Object observer = zoomCallback;
        // With an active owner, LiveData delivers the current zoom at once, so circles are
        // computed as soon as the loader starts.
        zoomLevel.observe(owner, (Observer) (observer != null ? new CallbackObserver(zoomCallback) : observer));
    }

    /**
     * Issues a request only when none is outstanding and a service exists, with interval 1000.
     */
    public final void requestLocation() {
        if (this.locationRequest == null) {
            LocationService locationService = this.locationService;
            if (locationService != null) {
                this.locationRequest = new LocationServiceRequest(this.locationListener).setInterval(1000);
                locationService.requestLocation(this.locationRequest);
            }
        }
    }

    /**
     * A single function reference, wrapped in a CallbackObserver when the zoom LiveData is
     * observed or released.
     */
    public final kotlin.reflect.KFunction<kotlin.Unit> zoomListener = new ZoomCallback(this);
    public final ILocationServiceListener locationListener = new ILocationServiceListener() {
        @Override
        public void onError(ILocationServiceListener.ErrorType type) {
            // On error the request is cancelled and forgotten, so requestLocation can issue a new
            // one.
            LocationServiceRequest request = locationRequest;
            if (request != null) {
                LocationService service = locationService;
                if (service != null) {
                    service.cancelRequest(request);
                }
            }
            locationRequest = null;
        }

        @Override
        public void onLocationFound(GeoPositioning location) {
            if (location == null) {
                return;
            }
            GeoPositioning previous = lastLocation;
            if (previous != null) {
                GeoPoint point = previous.getPoint();
                if (point != null) {
                    GeoPoint newPoint = location.getPoint();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(newPoint, "location.point");
                    int distance = GeoUtils.distance(point, newPoint);
                    // Ignore moves within the reported accuracy or below 10 m
                    if (GeoPositioning.AccuracyType.METERS == location.getAccuracyType() && distance <= location.getAccuracy() || distance < 10) {
                        return;
                    }
                }
            }
            // A first location, or one whose predecessor had no point, is always taken.
            lastLocation = location;
            Float zoom = zoomLevel.getValue();
            // Circles are recomputed only once a zoom value is known.
            if (zoom != null) {
                updateVisibleCircles(WalkCircleOverlay.this, zoom);
            }
        }

        // A timeout keeps the request and the last location unchanged.
        @Override
        public void onTimeout() {}
    };
    public GeoPositioning lastLocation;
    public LocationService locationService;
    public LocationServiceRequest locationRequest;
    /**
     * Written only by updateVisibleCircles; circles exposes the same object as read-only LiveData,
     * returned by getLiveData.
     */
    public final androidx.lifecycle.MutableLiveData<List<WalkCircleItem>> mutableCircles = new androidx.lifecycle.MutableLiveData<>();
    public final LiveData<List<WalkCircleItem>> circles = mutableCircles;
    public final MapDataCallback dataConverter;
    public final LiveData<Float> zoomLevel;
    /**
     * Supplies the walkCirclesEnabled flag, the pendingIndex fallback and the settings listeners.
     */
    public final MobilityMapController mapSettings;
    public final MobilityMapController.ChangeListener settingsListener = new MobilityMapController.ChangeListener() {
        @Override
        public final void onSettingChanged(String key) {
            // Only the WALK_CIRCLE key is acted on; other settings are ignored.
            if (kotlin.jvm.internal.Intrinsics.areEqual("WALK_CIRCLE", key)) {
                Float zoom = zoomLevel.getValue();
                if (zoom == null) {
                    // Without a zoom value, pendingIndex converted to float stands in for it.
                    zoom = (float) mapSettings.pendingIndex;
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(zoom, "zoomLevel.value ?: mapSe\u2026urrentZoomlevel.toFloat()");
                updateVisibleCircles(WalkCircleOverlay.this, zoom);
            }
        }
    };

    /**
     * config, mapSettings and zoomLevel must be non-null, while dataConverter may be null. enabled
     * is always true, so canObserve always allows observing.
     */
    public WalkCircleOverlay(MapConfiguration config, MobilityMapController mapSettings, MapDataCallback dataConverter, LiveData<Float> zoomLevel) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(config, "config");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mapSettings, "mapSettings");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(zoomLevel, "zoomLevel");
        this.config = config;
        this.mapSettings = mapSettings;
        this.dataConverter = dataConverter;
        this.zoomLevel = zoomLevel;
        this.enabled = true;
    }

    @Override
    public boolean canObserve() {
        return this.enabled;
    }

    @Override
    public LiveData<List<WalkCircleItem>> getLiveData() {
        return this.circles;
    }

    /**
     * Builds the map data from the stroke colors and width in resources, the circle's text
     * resource (empty when missing) and the configured icon, then refreshes it before returning.
     */
    @Override
    public WalkCircleMapData toMapData(WalkCircleItem walkCircle, Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(walkCircle, "$this$toMapData");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        MapDataCallback mapDataCallback = this.dataConverter;
        int strokeColor = context.getColor(R.color.haf_map_circle_stroke);
        int strokeBackgroundColor = context.getColor(R.color.haf_map_circle_stroke_bg);
        float strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_map_circle_width);
        String text = HciUtils.getResourceStringOrDefault(context, walkCircle.circle.getTextResName(), "");
        WalkCircleConf walkCircles = this.config.getWalkCircles();
        // With no circle configuration, the icon name passed is null.
        Drawable icon = GraphicUtils.getDrawableByName(context, walkCircles != null ? walkCircles.getIconResName() : null);
        WalkCircleMapData data = new WalkCircleMapData(context, mapDataCallback, walkCircle, strokeColor, strokeBackgroundColor, strokeWidth, text, icon);
        data.refresh();
        return data;
    }

    // Forwards zoom level changes to updateVisibleCircles.
    static final class ZoomCallback extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        ZoomCallback(WalkCircleOverlay overlay) {
            super(1, overlay, WalkCircleOverlay.class, "updateVisibleCircles", "updateVisibleCircles(F)V", 0);
        }

        @Override
        public Object invoke(Object zoom) {
            // The LiveData delivers a boxed Float, read here as a Number.
            float floatValue = ((Number) zoom).floatValue();
            updateVisibleCircles((WalkCircleOverlay) receiver, floatValue);
            return kotlin.Unit.INSTANCE;
        }
    }
}
