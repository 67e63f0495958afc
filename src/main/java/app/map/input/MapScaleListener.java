/*
 * Handles pinch zoom in two phases. During the gesture the factor is only multiplied into
 * startScale and written, with a pivot, into the shared TileCoverage, so drawing scales the canvas
 * while the integer zoom stays put; focusPoint tracks the center the map should have afterwards.
 * At the end the canvas scale is reset and the factor is rounded to whole zoom levels and applied.
 * onScaleBegin must run first to reset startScale and the focus.
 */
package app.map.input;

import android.graphics.Rect;
import android.view.ScaleGestureDetector;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.utils.GeoUtils;

public class MapScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public MapView mapView;
    public TileCoverage state;
    public float startScale;
    public GeoPoint focusPoint;
    public int focusX;
    public int focusY;

    public MapScaleListener(MapView m, TileCoverage s) {
        mapView = m;
        state = s;
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        startScale *= detector.getScaleFactor();
        // log2 of the accumulated factor; e.g. startScale 2 at zoom 10 gives 11.0. A factor that
        // would reach or pass the min or max zoom is divided back out in the else branch.
        double newZoom = mapView.getZoom() + (Math.log(startScale) / Math.log(2));
        if (newZoom > mapView.getMinZoom() && newZoom < mapView.getMaxZoom()) {
            Rect visibleRect = mapView.projection.mapView.getVisibleRect(null);

            state.scale = startScale;
            // Offsets the screen focus by the visible rect so the canvas scales around the pinch
            // point.
            state.pivotX = visibleRect.left + focusX;
            state.pivotY = visibleRect.top + focusY;

            // new center: the old one pulled towards the focus by the scale factor
            focusPoint = mapView.getCenter();
            GeoPoint values = mapView.projection.toGeoPointAtZoom(focusX, focusY, mapView.getZoom());
            int dist = GeoUtils.distance(values, focusPoint);
            double bearing = GeoUtils.bearing(values, focusPoint);

            // Pulls the center towards the focus by the scale factor; e.g. a center 1000 m from
            // the focus with startScale 2 ends 500 m from it on the same bearing.
            focusPoint = GeoUtils.destination(values, dist / (double) startScale, (float) bearing);
            mapView.postInvalidate();
        } else {
            startScale /= detector.getScaleFactor();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        startScale = 1.0f;
        focusX = (int) detector.getFocusX();
        focusY = (int) detector.getFocusY();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        state.scale = 1.0f;
        state.pivotX = 0.0f;
        state.pivotY = 0.0f;

        // Rounded log2 of the factor; e.g. 1.6 gives 0.68 and one level, while 1.3 gives 0.38 and
        // zero levels, so only a redraw follows.
        int newZoom = (int) Math.round((Math.log(startScale) / Math.log(2)));
        if (mapView.getZoom() + newZoom >= mapView.getMinZoom() && mapView.getZoom() + newZoom <= mapView.getMaxZoom()) {
            if (newZoom != 0) {
                // Recenters at the old zoom, then changes the zoom. Sums outside the zoom range
                // skip both, as well as the camera update.
                mapView.panHandler.centerWhenSized(focusPoint);
                mapView.panHandler.mapView.setZoom(mapView.getZoom() + newZoom);
            } else {
                mapView.postInvalidate();
            }
            mapView.requestCameraUpdate();
        }
    }
}
