/*
 * Maps GestureDetector callbacks onto the map view. Scroll and fling vectors are first rotated by
 * the inverse of the shared TileCoverage rotation, so the map moves in screen direction, and tap
 * events are transformed by TileCoverage.matrix before they become geo points. A double tap pans
 * to the tapped point through MapPanner and steps the zoom up one level. A confirmed single tap
 * goes to the topmost hit overlay, or else to the map click listener. Each call to getMapView
 * clears the view's animation callback, even where its result is discarded.
 */
package app.map.input;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.map.projection.MapProjection;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.haconmap.view.MapView;
import map.overlay.InvalidateTask;
import map.overlay.Overlay;
import map.overlay.OverlayLayer;

import java.util.List;
import java.util.Objects;

public class MapGestureListener implements GestureDetector.OnDoubleTapListener,
                                           GestureDetector.OnGestureListener {
    public final MapView mapView;
    public final MapPanner panner;
    public final TileCoverage state;

    public MapGestureListener(MapView view, TileCoverage s) {
        mapView = view;
        panner = view.panHandler;
        state = s;
    }

    /**
     * Rotates a screen vector by minus the rotation in degrees; with rotation 90, (10, 0) becomes
     * (0, -10).
     */
    public final float[] rotateVector(float x, float y) {
        float[] coords = {x, y};
        Matrix  matrix = new Matrix();
        matrix.setRotate(state.rotation * -1.f);
        matrix.mapPoints(coords);
        return coords;
    }

    public final MapView getMapView() {
        mapView.setMapAnimationCallback(null);
        return mapView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The event is copied before it is transformed, so the caller's event stays as it was;
        // with no rotation the original is used as is.
        MotionEvent m = e;
        if (state.rotation != 0.f) {
            m = MotionEvent.obtain(e);
            m.transform(state.matrix);
        }

        // overlays are not notified of this gesture, null entries are rejected
        OverlayLayer overlayManager = getMapView().overlayManager;
        getMapView();
        for (Overlay entry : overlayManager.getOverlays()) {
            Objects.requireNonNull(entry);
        }
        GeoPoint point = getMapView().projection.toGeoPoint((int) m.getX(), (int) m.getY());
        // Starts an animated scroll from the current scroll position to the tapped point, with no
        // completion callback.
        panner.animateTo(point, null);
        MapView view = panner.mapView;
        int zoomLimit = view.getMaxZoom();
        boolean canZoomIn;
        // getMaxZoom() is the limit a zoom-in may not pass. A running animation that already
        // targets it also blocks the step.
        if (view.zoom >= zoomLimit) {
            canZoomIn = false;
        } else {
            boolean animating = view.animating.get();
            // Both operands are evaluated, and only the pair "animating and target at or past the
            // limit" blocks; e.g. zoom 15, max 18, animating towards 18 gives false.
            canZoomIn = !(view.targetZoom.get() >= zoomLimit & animating);
        }
        // A zoom step starts only when no animation runs; e.g. zoom 12 with max 18 sets targetZoom
        // to 13 and marks animating before zoomInAnimation starts.
        if (canZoomIn && !view.animating.get()) {
            view.targetZoom.set(view.zoom + 1);
            view.animating.set(true);
            view.startAnimation(view.zoomInAnimation);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        OverlayLayer overlayManager = getMapView().overlayManager;
        getMapView();
        for (Overlay entry : overlayManager.getOverlays()) {
            Objects.requireNonNull(entry);
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Marks every down event as handled.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1,
                           MotionEvent e2,
                           float velocityX,
                           float velocityY
    ) {
        float[] coords = rotateVector(velocityX, velocityY);
        velocityX = coords[0];
        velocityY = coords[1];

        OverlayLayer overlayManager = getMapView().overlayManager;
        getMapView();
        for (Overlay entry : overlayManager.getOverlays()) {
            Objects.requireNonNull(entry);
        }

        // A running scroll or fling is stopped where it is before the new fling starts.
        if (!state.scroller.isFinished()) {
            state.scroller.forceFinished(true);
        }

        MapProjection projection = getMapView().projection;
        int           zoom       = getMapView().getZoom();
        // tileSize << zoom is the world width in pixels; e.g. 256 << 3 = 2048, so the fling keeps
        // scroll within [-2048, 2048] on both axes. Velocities are negated because the scroll
        // offset moves against the finger.
        int tileSize = projection.tileSize << zoom;

        state.scroller.fling(getMapView().getScrollX(),
            getMapView().getScrollY(),
            (int) -velocityX,
            (int) -velocityY,
            -tileSize,
            tileSize,
            -tileSize,
            tileSize
        );

        // postInvalidate requests a redraw and may be called from any thread.
        getMapView().postInvalidate();

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        OverlayLayer overlayManager = getMapView().overlayManager;
        getMapView();
        for (Overlay entry : overlayManager.getOverlays()) {
            Objects.requireNonNull(entry);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1,
                            MotionEvent e2,
                            float distanceX,
                            float distanceY
    ) {
        float[] coords = rotateVector(distanceX, distanceY);
        distanceX = coords[0];
        distanceY = coords[1];

        OverlayLayer overlayManager = getMapView().overlayManager;
        getMapView();
        for (Overlay entry : overlayManager.getOverlays()) {
            Objects.requireNonNull(entry);
        }

        // The detector's distances are previous minus current position, so adding them to the
        // scroll makes the map follow the finger.
        getMapView().scrollBy((int) distanceX, (int) distanceY);

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        OverlayLayer overlayManager = getMapView().overlayManager;
        getMapView();
        for (Overlay entry : overlayManager.getOverlays()) {
            Objects.requireNonNull(entry);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        MotionEvent m = e;
        if (state.rotation != 0.f) {
            m = MotionEvent.obtain(e);
            m.transform(state.matrix);
        }

        boolean triggered = false;
        OverlayLayer overlayManager = getMapView().overlayManager;
        MapView view = getMapView();
        // the enabled overlay hit by the tap with the highest z-index wins
        float topZIndex = -Float.MAX_VALUE;
        Overlay top = null;
        List<Overlay> overlays = overlayManager.getOverlays();
        for (Overlay entry : overlays) {
            if (entry.visible && entry.onTouch(m, view) && entry.getZIndex() > topZIndex) {
                topZIndex = entry.getZIndex();
                top = entry;
            }
        }
        if (top != null) {
            OnMarkerClickListener markerClickHandler = view.onMarkerClickListener;
            if (markerClickHandler != null) {
                // The listener gets the whole overlay list and the winner's index in it.
                markerClickHandler.onMarkerHit(overlays, overlays.indexOf(top));
            }
            triggered = true;
        }
        if (triggered) {
            return true;
        } else {
            // Reached only when no overlay took the tap.
            GeoPoint point = getMapView().projection.toGeoPoint((int) m
                .getX(), (int) m.getY());
            MapView activeMapView = getMapView();
            OnMapClickListener mapClickHandler = activeMapView.onMapClickListener;
            if (mapClickHandler != null) {
                mapClickHandler.onMapClick(point);
                // After the map click, InvalidateTask runs over the overlay layer on a new thread.
                new Thread(new InvalidateTask(activeMapView.overlayManager, activeMapView, null)).start();
                triggered = true;
            }
            if (triggered) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps are handled in onSingleTapConfirmed, which waits until a double tap is ruled out.
        return false;
    }
}
