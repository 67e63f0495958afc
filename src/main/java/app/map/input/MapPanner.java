/*
 * Moves the map view's scroll position to a geographic point, either animated through the shared
 * TileCoverage scroller or at once with scrollTo. Points are converted to pixels at the view's
 * current zoom, so a later zoom change shifts where they land. centerWhenSized covers a view that
 * has not been laid out yet.
 */
package app.map.input;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.MapAnimationCallback;

public class MapPanner {
    public final MapView mapView;
    public final Handler handler;
    public final TileCoverage state;

    public MapPanner(MapView m, TileCoverage s) {
        mapView = m;
        handler = new Handler(Looper.getMainLooper());
        state = s;
    }

    /**
     * The scroll runs by the target pixel minus the current scroll; e.g. scroll (100, 200) and
     * target (400, 150) give a delta of (300, -50). The callback is stored on the view before the
     * scroll begins.
     */
    public void animateTo(final GeoPoint p, final MapAnimationCallback callback) {
        final int x = mapView.getScrollX();
        final int y = mapView.getScrollY();
        Point target = mapView.projection.toPixelAtZoom(p, null, mapView.getZoom());

        mapView.setMapAnimationCallback(callback);
        state.scroller.startScroll(x, y, target.x - x, target.y - y);
        mapView.postInvalidate();
    }

    public final boolean scrollIfSized(final GeoPoint p) {
        // Both sides must be positive; otherwise nothing moves and false is returned.
        if ((mapView.getWidth() > 0) && (mapView.getHeight() > 0)) {
            final Point target = mapView.projection.toPixelAtZoom(p, null, mapView.getZoom());
            mapView.scrollTo(target.x, target.y);
            return true;
        } else {
            return false;
        }
    }

    /** Centers on the point now, or retries after a second while the view has no width yet */
    public void centerWhenSized(final GeoPoint p) {
        // Only the width is checked here. The retry runs once, after 1000 ms on the main looper;
        // if the view still has no size then, scrollIfSized returns false and no further retry is
        // posted.
        if (mapView.getWidth() <= 0) {
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    scrollIfSized(p);
                }
            };
            handler.postDelayed(r, 1000);
        } else {
            scrollIfSized(p);
        }
    }
}
