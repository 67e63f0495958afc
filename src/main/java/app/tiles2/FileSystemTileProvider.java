/*
 * Loads map tiles from the on-disk tile cache on a pool sized by the TILES_THREADS_FILESYSTEM
 * setting (default 8). Each loader maps a tile key to a file under the cache directory, named by
 * the source's tile path plus ".tile". It decodes that file under the source's read lock and marks
 * tiles older than the configured maximum age by replacing their state array. A missing file or
 * any failure yields null, which the base loader reports as a failed tile.
 */
package app.tiles2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import de.talnolor.app.MainConfig;

import java.io.File;

import app.journey3.CommonUtils;
import app.maps.tiles.TileSource;
import app.tiles.TileLoadListener;
import util.common.DurationUnit;
import util.common.StatefulBitmapDrawable;
import util.common.TripKey;

/**
 * A tile loader that tries to retrieve tiles from the file system cache.
 *
 *
 */
public class FileSystemTileProvider extends TileProvider {

    /**
     * Maximum cache age, fetched once at construction and compared against file modification times
     * in loadTile.
     */
    public final DurationUnit cacheConfig;

    public FileSystemTileProvider(Context context, TileSource tileSource, TileLoadListener listener) {
        super(context, MainConfig.instance.settings.getInt("TILES_THREADS_FILESYSTEM", 8), listener, tileSource);
        cacheConfig = CommonUtils.getTileCacheMaxAge();
    }

    @Override
    public Runnable createLoader() {
        return new FileSystemTileLoader(context);
    }

    public class FileSystemTileLoader extends TileLoader {
        public FileSystemTileLoader(Context context) {
            super(context);

        }

        @Override
        public BitmapDrawable loadTile(TripKey tile) {
            // abort if no layer is set
            if (tileSource == null) {
                return null;
            }

            File cacheDir = CommonUtils.getTileCacheDir(context);

            String path = tileSource.getTilePath(tile);
            File file = new File(cacheDir, path + ".tile");

            if (file.exists()) {
                try {
                    // lock!!!
                    tileSource.lock.readLock().lock();

                    BitmapDrawable drawable;

                    try {
                        drawable = tileSource.decodeFile(file.getPath());
                    } finally {
                        // Unlocking in finally means a decode failure never leaves the read lock
                        // held.
                        tileSource.lock.readLock().unlock();
                    }

                    // find old tiles
                    long expiredTime = System.currentTimeMillis() - cacheConfig.millis;
                    // With a 7-day maximum age, a file last modified 8 days ago falls before now
                    // minus 7 days and is marked expired; the drawable is still returned.
                    boolean expired = file.lastModified() < expiredTime;
                    if (expired) {
                        // The cast assumes decodeFile yields a StatefulBitmapDrawable; if it does
                        // not, or it returned null, the exception is caught below and null is
                        // returned.
                        StatefulBitmapDrawable stateful = ((StatefulBitmapDrawable) drawable);
                        stateful.states = new int[]{-1};
                    }
                    return drawable;
                } catch (java.lang.Exception ex) {
                    ex.getMessage();
                }
            }
            return null;
        }
    }
}
