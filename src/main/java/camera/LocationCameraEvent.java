package camera;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;


import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.GeoUtils;

import java.lang.ref.WeakReference;


/**
 * Moves the camera to the device location, to a single given point, or to the builder's bounds.
 * Only the latest location request is kept: a new call cancels the previous one.
 */
public class LocationCameraEvent implements CameraEvent2 {

    /**
     * Held weakly, so this reference does not keep the task reachable. Once the task has been
     * collected, a later call has nothing to cancel.
     */
    public WeakReference<CancelableTask> pendingTask = new WeakReference<>(null);

    public ZoomPositionBuilder positionBuilder;

    public LocationCameraEvent(ZoomPositionBuilder positionBuilder) {
        this.positionBuilder = positionBuilder;
    }

    /**
     * Moves the map either to the given bounds or, if requested, to the current location with the
     * zoom level. If the current location isn't inside the current bounds, the map is moved to the
     * current bounds instead. Cancels the pending task if this method gets called again.
     *
     * @param context    the context that shall be used to retrieve resources
     * @param bounds  bounds of the current mapview
     * @param width   width of the mapview
     * @param height  height of the mapview
     */
    @Override
    public void moveCamera(Context context, GeoRect bounds, int width, int height,
                           CameraUpdateListener updateListener) {

        // if last moveTask is running, discard it in favor of the current task
        CancelableTask cancelableTask = pendingTask.get();
        if (cancelableTask != null) {
            cancelableTask.cancel();
            pendingTask.clear();
        }

        // A single bounds point still goes through getLastLocation. The callback then ignores the
        // location and centers on that point. In the direct path, the bounds update goes straight
        // to updateListener.
        if (!positionBuilder.zoomCurrentPosition() &&
                (positionBuilder.getBounds() == null || positionBuilder.getBounds().length != 1)) {
            // do move to bounds right away and return
            CameraUpdate cameraUpdate = createBoundsUpdate(width, height);
            updateListener.onCameraUpdate(cameraUpdate);
            return;
        }

        // callback receives the last known location, or null if none is available
        LocationService.LastLocationCallback locationCallback = new LocationService
                .LastLocationCallback() {
            // Runs when the last location arrives. It uses the bounds, width and height captured
            // from the call that started this request.
            @Override
            public void set(GeoPositioning position) {

                LatLng latLng;
                float zoom = 0;

                // A null position, meaning no last location is known, falls through to the
                // single-point or bounds branch.
                if (positionBuilder.zoomCurrentPosition() && position != null) {
                    if (!GeoUtils.isPointInRect(position.getPoint(), bounds)) {
                        // location outside of the current bounds: keep the map at the current bounds
                        LatLng southwest = new LatLng(bounds.getLowerLatitude(), bounds.getLeftLongitude());
                        // Padding 0 keeps the update at exactly the current visible bounds.
                        LatLng northeast = new LatLng(bounds.getUpperLatitude(), bounds.getRightLongitude());
                        updateListener.onCameraUpdate(
                                CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southwest, northeast), 0));
                        return;
                    }

                    GeoPoint geo = position.getPoint();
                    latLng = new LatLng(geo.getLatitude(), geo.getLongitude());
                    Preconditions.checkNotNull(latLng, "location must not be null.");
                } else {
                    // move to a single given point, otherwise to the bounds
                    if (positionBuilder.getBounds() != null &&
                            positionBuilder.getBounds().length == 1) {
                        GeoPoint geo = positionBuilder.getBounds()[0];
                        latLng = new LatLng(geo.getLatitude(), geo.getLongitude());
                        Preconditions.checkNotNull(latLng, "location must not be null.");
                    } else {
                        updateListener.onCameraUpdate(createBoundsUpdate(width, height));
                        return;
                    }
                }

                float bearing = positionBuilder.getBearing() != null ?
                        positionBuilder.getBearing().floatValue() :
                        0;
                float tilt =
                        positionBuilder.getTilt() != null ? positionBuilder.getTilt().floatValue() :
                                0;

                // Unlike ZoomPositionEvent, a negative zoom is used as given here. Only a missing
                // zoom becomes 0.
                if (positionBuilder.getZoom() != null) {
                    zoom = positionBuilder.getZoom().floatValue();
                }

                updateListener
                        .onCameraUpdate(
                                CameraUpdateFactory.newCameraPosition(
                                        new CameraPosition(
                                                latLng,
                                                zoom,
                                                tilt,
                                                bearing
                                        )
                                )
                        );
            }
        };

        // keep the task so that a following call can cancel it
        pendingTask = new WeakReference<>(
                LocationServiceFactory.getLocationService(context).getLastLocation(locationCallback));
    }

    @Override
    public MapAnimationCallback getCallback() {
        return positionBuilder.getCallback();
    }

    /**
     * Creates a CameraUpdate for the bounds of the position builder.
     *
     * @param width       the width of the mapview
     * @param height      the height of the mapview
     *
     * @return a CameraUpdate to move the map to the bounds, or null if fewer than two points are given
     */
    public final CameraUpdate createBoundsUpdate(int width, int height) {
        // Fewer than two points cannot span an area.
        if (positionBuilder.getBounds() == null ||
                positionBuilder.getBounds().length <= 1) { //invalid bounds
            return null;
        }

        int padding;
        if (positionBuilder.getPadding() != null) {
            padding = positionBuilder.getPadding();
        } else {// shorter side of map * 10%
            // Example for a 1080 x 1920 view: min(108.0, 192.0) gives 108 px. The cast truncates,
            // so 55 x 99 gives 5.
            padding = (int) Math.min(0.1 * width, 0.1 * height);
        }

        // These start values lie outside every latitude and longitude range, so the first non-null
        // point sets all four extremes. Null points are skipped.
        double minLatitude = Integer.MAX_VALUE;
        double maxLatitude = Integer.MIN_VALUE;
        double minLongitude = Integer.MAX_VALUE;
        double maxLongitude = Integer.MIN_VALUE;

        for (GeoPoint point : positionBuilder.getBounds()) {
            if (point != null) {
                minLatitude = Math.min(minLatitude, point.getLatitude());
                minLongitude = Math.min(minLongitude, point.getLongitude());
                maxLatitude = Math.max(maxLatitude, point.getLatitude());
                maxLongitude = Math.max(maxLongitude, point.getLongitude());
            }
        }

        LatLng northeast = new LatLng(maxLatitude, maxLongitude);
        LatLng southwest = new LatLng(minLatitude, minLongitude);

        // A missing zoom, or one of exactly 14.5, fits the camera to the bounds with padding. Any
        // other zoom centers on the bounds at that zoom and ignores the padding.
        if (positionBuilder.getZoom() == null || positionBuilder.getZoom().floatValue() == 14.5f) {
            LatLngBounds withBounds = new LatLngBounds(southwest, northeast);
            return CameraUpdateFactory.newLatLngBounds(withBounds, padding);
        }

        LatLngBounds bounds = new LatLngBounds(southwest, northeast);
        double centerLat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;

        double w = bounds.southwest.longitude;
        double e = bounds.northeast.longitude;

        // bounds crossing the antimeridian have their east edge west of their west edge
        double centerLng = (((w <= e) ? e : e + 360) + w) / 2;

        // Example: latitudes 48 and 52 give 50. Longitudes w = 10 and e = 30 give 20. w = 170 and
        // e = -170 give (190 + 170) / 2 = 180.
        LatLng center = new LatLng(centerLat, centerLng);

        // getZoom() is non-null here, because the null case returned above.
        float zoom = positionBuilder.getZoom();
        Preconditions.checkNotNull(center, "latLng must not be null");
        // A RemoteException of the map is rethrown unchecked as RuntimeRemoteException.
        return CameraUpdateFactory.newLatLngZoom(center, zoom);
    }

    @Override
    public boolean isAnimated() {
        return positionBuilder.isAnimated();
    }
}
