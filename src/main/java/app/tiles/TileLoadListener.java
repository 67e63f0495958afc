package app.tiles;

import android.graphics.drawable.BitmapDrawable;

import app.tiles2.TileProvider;

import util.common.TripKey;

/**
 * Told by a {@link TileProvider} module how a requested tile turned out.
 */
public interface TileLoadListener {

    void onTileLoaded(TripKey tile, BitmapDrawable result);

    /**
     * The module could not deliver the tile; the next module may try it.
     */
    void onModuleFailed(TripKey tile, TileProvider module);
}
