/*
 * Base for tile managers: holds the cache, tile source, map view, invalidate handler and context
 * that subclasses share, and declares tile loading, shutdown and module activation.
 */
package app.tiles;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.map.input.ViewInvalidateHandler;

import app.maps.tiles.TileSource;

import de.talnolor.haconmap.view.MapView;

import map.tilecache.TileCache;

import util.common.TripKey;

public abstract class TileProviderBase implements TileLoadListener {
    public final
    TileCache cache;
    public
    TileSource tileSource;
    public
    MapView mapView;
    public
    ViewInvalidateHandler loader;
    public
    Context context;

    public
    TileProviderBase(Context context, TileSource tileSource, MapView mapView, ViewInvalidateHandler loader, TileCache cache) {
        // A null cache is replaced by a new TileCache for the context.
        if (cache == null)
            this.cache = new TileCache(context);
        else
            this.cache = cache;

        this.mapView = mapView;
        this.loader = loader;
        this.tileSource = tileSource;
        // Registers this provider with the tile source, so tileSource must not be null.
        this.tileSource.sizeProvider = this;
        this.context = context;
    }

    public
    void clearCache() {
        // The write lock keeps other cache users out while the memory and file caches are both
        // emptied.
        cache.lock.writeLock().lock();

        cache.memoryCache.trimToSize(-1);
        cache.fileCache.clear();

        cache.lock.writeLock().unlock();
    }

    public abstract
    Drawable loadTile(TripKey tile);

    public abstract
    void shutdown(boolean clearQueues);

    public abstract
    boolean activateModule(ModuleType type);

    public enum ModuleType {
        FILESYSTEM,
        DOWNLOAD,
        ZIPFILE
    }
}
