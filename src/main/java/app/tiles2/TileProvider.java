/*
 * Base for tile providers that load tiles on a fixed thread pool. requestTile records a key in the
 * insertion-ordered queuedTiles set and submits one loader per request. Each loader repeatedly
 * claims a queued tile not yet in loadingTiles, calls the subclass's loadTile and reports the
 * outcome to the listener, which must be a ModuleTileManager. queuedTiles is guarded by its own
 * monitor, while loadingTiles is a concurrent queue. A tile leaves both through removeTile, and
 * clearQueues empties both.
 */
package app.tiles2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import de.talnolor.app.MainConfig;

import java.net.UnknownHostException;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.map.input.PriorityThreadFactory;
import app.maps.tiles.TileSource;
import app.tiles.ModuleTileManager;
import app.tiles.TileLoadListener;
import util.common.StatefulBitmapDrawable;
import util.common.TripKey;

public abstract class TileProvider {

    public Context context;
    public TileSource tileSource;
    public final TileLoadListener listener;

    /**
     * Insertion-ordered pending tiles; every access synchronizes on this set.
     */
    public final LinkedHashSet<TripKey> queuedTiles;
    /**
     * Tiles claimed by a running loader, kept so that other loaders skip them until they are
     * removed.
     */
    public final ConcurrentLinkedQueue<TripKey> loadingTiles;

    public final int threadCount;
    public ExecutorService executor;


    public TileProvider(Context context, int threadCount, TileLoadListener listener,
                        TileSource tileSource) {
        this.executor = Executors.newFixedThreadPool(threadCount,
                new PriorityThreadFactory(Thread.NORM_PRIORITY));
        this.loadingTiles = new ConcurrentLinkedQueue<TripKey>();
        this.context = context;
        this.threadCount = threadCount;
        this.listener = listener;
        this.tileSource = tileSource;
        this.queuedTiles = new LinkedHashSet<TripKey>();
    }

    /**
     * Replaces the pool when it is missing or fully terminated; a pool that is shut down but still
     * finishing tasks is kept.
     */
    public void ensureExecutor()
    {
        if(executor == null || executor.isTerminated())
        {
            this.executor = Executors.newFixedThreadPool(threadCount,
                    new PriorityThreadFactory(Thread.NORM_PRIORITY));
        }
    }

    public abstract Runnable createLoader();

    /**
     * Zoom bounds come from the source when it is set, otherwise from settings with defaults of 0
     * and 22.
     */
    public int getMinimumZoomLevel() {
        return tileSource != null ? tileSource.minZoom : MainConfig.instance.settings
                .getInt("TILES_MINIMUM_ZOOMLEVEL", 0);
    }

    public int getMaximumZoomLevel() {
        return tileSource != null ? tileSource.maxZoom : MainConfig.instance.settings
                .getInt("TILES_MAXIMUM_ZOOMLEVEL", 22);
    }

    /**
     * The set is cleared under its lock; the concurrent queue needs no lock.
     */
    public final void clearQueues() {
        synchronized (queuedTiles) {
            queuedTiles.clear();
        }

        loadingTiles.clear();
    }

    /**
     * Combines the class hash with the source hash times 17, so providers of the same class and
     * source hash alike.
     */
    @Override
    public int hashCode() {
        int hash = getClass().hashCode();
        return (java.util.Objects.hashCode(tileSource) * 17) + hash;
    }

    /**
     * Equality requires the same simple class name and equal sources, where two null sources count
     * as equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof TileProvider
              && getClass().getSimpleName().equals(obj.getClass().getSimpleName())
                && java.util.Objects.equals(tileSource, ((TileProvider) obj).tileSource);
    }

    /**
     * Adding a key that is already queued leaves the set unchanged, but a loader is still
     * submitted; surplus loaders exit once they find nothing to claim.
     */
    public void requestTile(TripKey tile) {
        synchronized (queuedTiles) {
            queuedTiles.add(tile);
        }

        try {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(threadCount,
                        new PriorityThreadFactory(Thread.NORM_PRIORITY));
            }

            // A terminated pool is not replaced here, so the tile stays queued until
            // ensureExecutor runs and a later request submits a loader. Exceptions such as a
            // rejected submission are dropped.
            if (!executor.isTerminated()) {
                executor.execute(createLoader());
            }
        } catch (Exception ex) {
            ex.getClass().toString();
            ex.getMessage();
        }
    }

    public void removeTile(TripKey tile) {
        synchronized (queuedTiles) {
            queuedTiles.remove(tile);
        }

        loadingTiles.remove(tile);
    }

    public void setTileSource(TileSource tileSource) {
        if (tileSource == null) {
            throw new IllegalArgumentException(
                    "the tilesource can not be null");
        }

        this.tileSource = tileSource;
    }

    public abstract class TileLoader implements Runnable {

        public Context context;

        public TileLoader(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            while (true) {
                TripKey tile = null;
                // The scan keeps overwriting tile, so it ends with the most recently queued tile
                // that is not loading. For example, with A, B and C queued and C loading, B is
                // claimed.
                synchronized (queuedTiles) {
                    Iterator<TripKey> iterator = queuedTiles.iterator();
                    while (iterator.hasNext()) {
                        try {
                            final TripKey current = iterator.next();
                            if (!loadingTiles.contains(current)) {
                                tile = current;
                            }
                        }
                        catch (java.util.ConcurrentModificationException ex)
                        {
                            // restart the iteration unless a tile was already found
                            if(tile == null && iterator != null)
                            {
                                iterator = queuedTiles.iterator();
                            }
                            else
                            {
                                break;
                            }

                        }
                    }

                    if (tile != null) {
                        // Claiming inside the same lock as the scan keeps two loaders from taking
                        // the same tile.
                        loadingTiles.add(tile);
                    }
                }

                if (tile != null) {
                    BitmapDrawable result = null;
                    try {
                        result = loadTile(tile);
                    } catch (UnknownHostException e) {
                        // An unknown host stops all pending work: both queues are cleared, and
                        // because result is still null, this tile is reported failed below.
                        Log.e("TileProviderModule", "Tile loader can't continue: " + e.getMessage());
                        clearQueues();
                    } catch (Throwable th) {
                        new StringBuilder().append("Error downloading tile: ").append(tile);
                        result = null;
                    }

                    // There are three outcomes. A null result removes the tile and reports
                    // failure. A drawable with an enabled state is delivered and also reported
                    // failed, and the tile stays in both sets, so loaders skip it until removeTile
                    // or clearQueues. Any other drawable is removed and delivered.
                    if (result == null) {
                        removeTile(tile);
                        ((ModuleTileManager) listener).onModuleFailed(tile, TileProvider.this);
                    } else
                        if (StatefulBitmapDrawable.containsEnabledState(result)) {
                            ((ModuleTileManager) listener).onTileLoaded(tile, result);
                            ((ModuleTileManager) listener).onModuleFailed(tile, TileProvider.this);
                        } else {
                            removeTile(tile);
                            ((ModuleTileManager) listener).onTileLoaded(tile, result);
                        }
                } else {
                    // No unclaimed tile is left, so this loader ends and its pool thread is freed.
                    break;
                }
            }
        }

        /**
         * Returns the tile image, or null on failure; throwing UnknownHostException makes run
         * clear the provider's queues.
         */
        public abstract BitmapDrawable loadTile(TripKey tile) throws UnknownHostException;
    }

}
