package cache;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

import app.maps.tiles.TileSource;
import util.common.TripKey;

/**
 * A cache that keeps map tiles as files: tiles are written from their downloaded stream and read
 * back as drawables.
 */
public abstract class FileWriterCache {

    /** Tells the kinds of file caches apart; set by the subclass. */
    public final int kind;

    protected FileWriterCache(int kind) {
        this.kind = kind;
    }

    /** Deletes every cached tile. */
    public abstract void clear();

    /** The cached tile of the source, or null if it is not cached or can no longer be used. */
    public abstract Drawable get(TileSource source, TripKey tripKey);

    /** Writes the tile data of the stream to the cache; false if that failed. */
    public abstract boolean saveStream(TileSource source, TripKey tripKey, InputStream stream);
}
