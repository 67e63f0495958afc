package app.map;

import de.talnolor.map.screen.MapScreen;

/**
 * Keeps the screen whose map component the tile layer updaters and removers change.
 */
public final class TileLayerController {
    public final MapScreen screen;

    public TileLayerController(MapScreen screen) {
        this.screen = screen;
    }
}
