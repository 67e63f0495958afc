package app.map.input;

import java.util.List;

import map.overlay.Overlay;

/**
 * Told when a tap hits the overlays of the map.
 */
public interface OnMarkerClickListener {

    /**
     * @param items the overlays that were tested
     * @param index the index of the hit overlay in items, or -1 if none was hit
     * @return true if the click was consumed
     */
    boolean onMarkerHit(List<Overlay> items, int index);
}
