/*
 * Passes the single tile layer given as the argument to the map component of the outer
 * controller's screen as an update, then returns Unit.
 */
package app.map;

import de.talnolor.maps.TileUrlProvider;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class TileLayerUpdater<I, O> implements Function1 {
    public final TileLayerController outer;

    public TileLayerUpdater(TileLayerController outer) {
        this.outer = outer;
    }

    @Override
    public Object invoke(Object o) {
        TileUrlProvider layerToUpdate = (TileUrlProvider) o;
        outer.screen.getMapComponent().updateLayer(layerToUpdate);
        return Unit.INSTANCE;
    }
}
