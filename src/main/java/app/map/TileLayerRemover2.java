/*
 * One-argument Kotlin function, the counterpart of TileLayerAdder, that removes the given
 * TileUrlProvider's layer from the map component. A null argument, or one that is not a
 * TileUrlProvider, throws before the map is touched.
 */
package app.map;

import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.TileUrlProvider;

public final class TileLayerRemover2 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final MapScreen screen;

    public TileLayerRemover2(MapScreen screen) {
        super(1);
        this.screen = screen;
    }

    @Override
    public Object invoke(Object provider) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((TileUrlProvider) provider, "it");
        this.screen.getMapComponent().removeLayer((TileUrlProvider) provider);
        return kotlin.Unit.INSTANCE;
    }
}
