/*
 * Coordinates tile loading across a chain of tile-source modules and a shared tile cache. loadTile
 * serves cached tiles; otherwise it marks the tile pending with the current request token and asks
 * the first module in the list. onModuleFailed passes the tile on to the next module, and
 * onTileLoaded unmarks it, caches it and signals the invalidate handler. Modules are created on
 * demand by activateModule, at most one per ModuleType, and get an executor right away only while
 * started is true. shutdown stops the executors, clears started and empties both the cache and the
 * pending set.
 */
package app.tiles;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.map.input.TileCoverage;
import app.map.input.ViewInvalidateHandler;

import app.maps.tiles.TileSource;

import app.tiles2.FileSystemTileProvider;
import app.tiles2.NetworkTileProvider;
import app.tiles2.PlaceholderTileProvider;
import app.tiles2.TileProvider;
import app.tiles2.ZipTileProvider;

import de.talnolor.haconmap.view.MapView;

import map.tilecache.TileCache;

import util.common.StatefulBitmapDrawable;
import util.common.TripKey;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ModuleTileManager extends TileProviderBase {
    /**
     * Tiles handed to a module and not yet loaded; used to drop duplicate requests and to ignore
     * callbacks for tiles nobody waits for. Compound check-then-add steps lock on this queue.
     */
    public final
    ConcurrentLinkedQueue<TripKey> pendingTiles = new ConcurrentLinkedQueue<TripKey>();

    /**
     * Active modules in request order: the first is asked first, and each failure moves the tile
     * to the next.
     */
    public final
    List<TileProvider> modules = new LinkedList<>();

    /**
     * Every ModuleType is registered with null here; activateModule only creates a provider for a
     * type that is present and still null, so each type is activated at most once.
     */
    public final
    Map<ModuleType, TileProvider> moduleByType = new HashMap<>();
    /**
     * Created in the constructor but not added to modules in this class; activateModule removes it
     * from the list after each successful add.
     */
    public final
    TileProvider defaultModule;
    public boolean started;
    /**
     * Stamped onto each requested tile and compared by reference when the tile comes back, so
     * results stamped with an earlier token object are ignored.
     */
    public Object requestToken;

    public
    ModuleTileManager(Context context, TileSource tileSource, MapView mapView) {
        super(context, tileSource, mapView, new ViewInvalidateHandler(mapView), new TileCache(context));
        moduleByType.put(ModuleType.FILESYSTEM, null);
        moduleByType.put(ModuleType.DOWNLOAD, null);
        moduleByType.put(ModuleType.ZIPFILE, null);
        defaultModule = new PlaceholderTileProvider(context, tileSource, this);
    }

    @Override
    public
    boolean activateModule(ModuleType type) {
        boolean add = false;
        // Activating a type that is already active skips creation and returns false.
        if (moduleByType.containsKey(type) && moduleByType.get(type) == null) {
            TileProvider moduleTileProvider = null;
            Context context = this.context;
            TileSource tileSource = this.tileSource;
            switch (type) {
                case FILESYSTEM:
                    moduleTileProvider = new FileSystemTileProvider(context, tileSource, this);
                    break;
                case ZIPFILE:
                    // A failing ZipTileProvider constructor is logged and turns into a false
                    // return instead of an exception.
                    try {
                        moduleTileProvider = new ZipTileProvider(context, tileSource, this);
                    } catch (Exception e) {
                        Log.w("Talnolor Log", "Activation of module 'zip' failed!");
                    }

                    break;
                case DOWNLOAD:

                    moduleTileProvider = new NetworkTileProvider(context, tileSource, this);
                    break;
            }
            // Check if failed
            if (moduleTileProvider == null) {
                return false;
            }
            moduleByType.put(type, moduleTileProvider);
            add = modules.add(moduleTileProvider);
            // If the manager is already running, the new module starts its executor immediately;
            // otherwise it gets none here.
            if (add && started) {
                moduleTileProvider.ensureExecutor();
            }
        }
        if (add) {
            // Remove placeholder on modules change
            modules.remove(defaultModule);
        }
        return add;
    }


    /**
     * Shutdown background activities
     */
    @Override
    public
    void shutdown(boolean clearQueue) {
        // Executors are shut down and dropped per module; with clearQueue, each module also
        // discards its queued requests.
        for (TileProvider module : modules) {
            if (module.executor != null) {
                module.executor.shutdown();
            }
            module.executor = null;
            if (clearQueue) {
                module.clearQueues();
            }
        }
        started = false;
        // The cache and the pending set are cleared under the queue lock, so loadTile cannot add a
        // tile partway through the reset.
        synchronized (pendingTiles) {
            clearCache();
            pendingTiles.clear();
        }

    }

    @Override
    public
    Drawable loadTile(TripKey tile) {
        boolean shouldRequest;
        Drawable drawable = cache.getDrawable(tileSource, tile);
        // A cached drawable is returned directly unless containsEnabledState is true for it, in
        // which case it is handled like a cache miss.
        if (drawable != null && !StatefulBitmapDrawable.containsEnabledState(drawable)) return drawable;
        // Bail if not started
        if (!started) {
            // Before start, misses return null without requesting anything.
            return null;
        }
        // Mark the tile with the current request token; only tiles carrying
        // the current token are put in the cache once loaded
        tile.tag = requestToken;
        synchronized (pendingTiles) {
            shouldRequest = !pendingTiles.contains(tile);
        }
        if (shouldRequest) {
            // The contains check is repeated inside this second lock because another thread may
            // add the tile between the two synchronized blocks; only the caller that adds it
            // issues the request.
            synchronized (pendingTiles) {
                // Bail if pending
                if (pendingTiles.contains(tile)) {
                    return null;
                }
                // Mark as pending
                pendingTiles.add(tile);
            }
            // Request download
            if (!modules.isEmpty()) {
                // Only the first module is asked here; later modules receive the tile through
                // onModuleFailed.
                modules.get(0).requestTile(tile);
            }
        }
        return null;
    }

    /**
     * For a tile that is not pending, nothing happens; a pending tile is always unmarked, and it
     * is cached only if its stamp is still the current requestToken.
     */
    public
    void onTileLoaded(TripKey tile, BitmapDrawable result) {
        // Ignore tiles that are not pending
        if (!pendingTiles.contains(tile)) {
            return;
        }

        // Unmark the tile before notifying the handler
        synchronized (pendingTiles) {
            pendingTiles.remove(tile);
        }
        // Reference comparison: true only if the tile carries the exact token object that is
        // current now.
        boolean tileRequestStillValid = tile.tag == requestToken;

        if (tileRequestStillValid) {
            // Check if this matches the current camera view
            boolean matchesCurrentView = false;
            TileCoverage camera = mapView.camera;

            // Only tiles at the current zoom can match the view. For example, a tile with start
            // 12, end 5 and index 7 matches while the zoom is 12 and the camera lists a tile with
            // end 5 and index 7.
            if (tile.start == mapView.getZoom()) {
                List<TripKey> tiles = camera.tiles;
                if (tiles == null) {
                    // If the camera has no tile list yet, it is built first and then read again
                    // from the map view.
                    camera.buildTiles("");
                    tiles = mapView.camera.tiles;
                }
                // Check camera for matching tile
                for (int i = 0; i < tiles.size(); i++) {
                    TripKey tileInView = tiles.get(i);
                    if (tileInView.end == tile.end && tileInView.index == tile.index) {
                        matchesCurrentView = true;
                        break;
                    }
                }
            }

            // Both branches cache the bitmap; the last putDrawable flag is false for tiles outside
            // the view and true for visible ones, and messages 2 and 0 tell the handler which case
            // occurred.
            if (!matchesCurrentView) {
                // Tile is outside the current view: report "not needed"
                loader.sendEmptyMessage(2);
                cache.putDrawable(tileSource, tile, result, false);
            } else {
                // Report success
                loader.sendEmptyMessage(0);
                cache.putDrawable(tileSource, tile, result, true);
            }
        }
    }

    public
    void onModuleFailed(TripKey tile, TileProvider module) {
        // Ignore tiles that are not pending
        if (!pendingTiles.contains(tile)) {
            return;
        }

        // Tiles stamped with an older token are neither retried nor reported.
        boolean tileRequestStillValid = tile.tag == requestToken;

        if (tileRequestStillValid) {
            // Try the next module, or report the failure after the last one
            final int indexOf = modules.indexOf(module);
            if (indexOf == modules.size() - 1 || indexOf == -1) {
                loader.sendEmptyMessage(1);
            } else {
                modules.get(indexOf + 1).requestTile(tile);
            }
        }
    }
}
