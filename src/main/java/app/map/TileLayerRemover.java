/*
 * Removes the single tile layer passed as the argument from the map component of the outer
 * controller's screen, then returns Unit.
 */
package app.map;

import de.talnolor.maps.TileUrlProvider;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class TileLayerRemover<I, O> implements Function1 {
    public final TileLayerController outer;

    public TileLayerRemover(TileLayerController outer) {
        this.outer = outer;
    }

    @Override
    public Object invoke(Object o) {
        TileUrlProvider layerToRemove = (TileUrlProvider) o;
        outer.screen.getMapComponent().removeLayer(layerToRemove);
        return Unit.INSTANCE;
    }
}
