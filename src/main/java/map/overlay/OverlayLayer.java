package map.overlay;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.tiles.TileLayer;

import de.talnolor.haconmap.view.MapView;

/**
 * The overlays of a {@link MapView}: the base tile layer and, above it, the list of overlays
 * (markers, shapes, further tile layers), drawn in the order of their z-index.
 */
public class OverlayLayer implements Iterable<Overlay> {

    /**
     * The base map tiles, drawn below every overlay.
     */
    public TileLayer tileLayer;
    public final List<Overlay> overlayList = new ArrayList<>();
    /**
     * Lower z-indexes are drawn first, so higher ones end up on top.
     */
    public final Comparator<Overlay> overlayComparator = new Comparator<Overlay>() {
        @Override
        public int compare(Overlay o1, Overlay o2) {
            return Float.compare(o1.getZIndex(), o2.getZIndex());
        }
    };

    public OverlayLayer(TileLayer tileLayer) {
        this.tileLayer = tileLayer;
    }

    /**
     * Adds the overlay once; adding it again does nothing.
     */
    public void add(Overlay overlay) {
        synchronized (overlayList) {
            if (overlayList.contains(overlay)) {
                return;
            }
            overlayList.add(overlay);
        }
        overlay.onAdd();
    }

    public void remove(Overlay overlay) {
        synchronized (overlayList) {
            overlayList.remove(overlay);
        }
    }

    /**
     * @return a copy of the overlay list, so overlays may be added or removed while it is walked
     */
    public List<Overlay> getOverlays() {
        synchronized (overlayList) {
            return new ArrayList<>(overlayList);
        }
    }

    @Override
    public Iterator<Overlay> iterator() {
        return getOverlays().iterator();
    }

    /**
     * Clears the highlight of every overlay and redraws the map. May be called off the UI thread.
     */
    public void invalidate(MapView mapView) {
        for (Overlay overlay : getOverlays()) {
            overlay.setHighlighted(false);
        }
        mapView.postInvalidate();
    }

    /**
     * Stops the base layer and every overlay when the map view leaves the window.
     */
    public void onDetach(MapView mapView) {
        if (tileLayer != null) {
            tileLayer.onStop(mapView);
        }
        for (Overlay overlay : getOverlays()) {
            overlay.onStop(mapView);
        }
    }
}
