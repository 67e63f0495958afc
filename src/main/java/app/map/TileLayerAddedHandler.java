/*
 * A Kotlin one-argument function that takes a set of tile URL providers and adds each one to the
 * screen's current map component as a layer, then returns Unit. An empty set adds nothing.
 */
package app.map;

import kotlin.jvm.functions.Function1;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.TileUrlProvider;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.Set;

public final class TileLayerAddedHandler extends Lambda implements Function1 {
    public final MapScreen screen;

    public TileLayerAddedHandler(MapScreen screen) {
        super(1);
        this.screen = screen;
    }

    @Override
    public Object invoke(Object o) {
        Set<TileUrlProvider> providers = (Set<TileUrlProvider>) o;
        for (TileUrlProvider provider : providers) {
            screen.getMapComponent().addLayer(provider);
        }

        return Unit.INSTANCE;
    }
}
