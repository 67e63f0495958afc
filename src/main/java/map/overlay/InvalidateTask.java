/*
 * Runnable that invalidates an OverlayLayer for a map view and then, if an overlay was given,
 * marks that overlay highlighted.
 */
package map.overlay;

import de.talnolor.haconmap.view.MapView;

public class InvalidateTask implements Runnable {
    public final OverlayLayer ol;
    public final MapView mv;
    public final Overlay overlay;

    public InvalidateTask(OverlayLayer ol, MapView mv, Overlay overlay) {
        super();
        this.ol = ol;
        this.mv = mv;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        this.ol.invalidate(this.mv);
        // A null overlay only invalidates the layer.
        if (this.overlay != null) {
            this.overlay.setHighlighted(true);
        }
    }
}
