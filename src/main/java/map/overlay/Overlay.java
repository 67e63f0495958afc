package map.overlay;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import de.talnolor.haconmap.view.MapView;

/**
 * Base for map overlays. Only draw is required; the other hooks do nothing by default, and onTouch
 * claims no touch.
 */
public abstract class Overlay {

    public boolean visible = true;

    /**
     * Defaults to the largest float. CircleOverlay replaces it with the value from its style.
     */
    public float zIndex = Float.MAX_VALUE;

    public float getZIndex() {
        return this.zIndex;
    }

    public void onAdd() {
    }

    public void onAttach(MapView mapView) {
    }

    public boolean onTouch(MotionEvent e, MapView mapView) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public void setHighlighted(boolean highlighted) {
    }

    public void onStop(MapView mapView) { }

    /**
     * @param canvas  Canvas to draw on
     * @param mapView MapView on which the overlay is drawn.
     * @param shadow  Whether we're drawing a shadow layer or the content layer
     */
    public abstract void draw(Canvas canvas, MapView mapView, boolean shadow);

    /**
     * No-op by default. InfoBalloon overrides it to draw its bubble.
     */
    public void drawTop(Canvas c, MapView mapView, boolean shadow) {
    }
}
