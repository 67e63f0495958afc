package app.map;

import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.TileUrlProvider;

public final class TileLayerRemover2 extends dg.k_2 implements cg.l_2 {
    public final MapScreen screen;

    public TileLayerRemover2(MapScreen screen) {
        super(1);
        this.screen = screen;
    }

    @Override
    public Object o(Object provider) {
        t7.b_2.g((TileUrlProvider) provider, "it");
        this.screen.getMapComponent().removeLayer((TileUrlProvider) provider);
        return tf.s_2.a;
    }
}
