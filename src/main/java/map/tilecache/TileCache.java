package map.tilecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.maps.tiles.TileSource;
import cache.FileWriterCache;
import androidx.collection.LruCache;
import util.common.TripKey;

/**
 * Interface to the local map tile cache. This class has methods to obtain a Drawable for a
 * provided tile and to store one.
 */
public class TileCache {

    /**
     * Guards memoryCache. getDrawable holds the read side for its memory lookup and any promotion
     * from disk. putDrawable takes the write side only around its memory put.
     */
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    public final LruCache<TripKey, BitmapDrawable> memoryCache;
    public final FileWriterCache fileCache;
    public final BitmapPool bitmapPool;
    /**
     * Off by default, so getDrawable then only consults memory. putDrawable writes files whether
     * or not this is set.
     */
    public boolean diskCacheEnabled = false;

    public TileCache(Context context) {
        bitmapPool = new BitmapPool();

        memoryCache = new MemoryTileCache(context, bitmapPool);
        fileCache = new FileTileCache(context);
    }

    /**
     * Sets options.inBitmap to a pooled mutable bitmap whose size equals options.outWidth and
     * outHeight, and only when inSampleSize is 1. If nothing matches, inBitmap is left untouched,
     * but inMutable is set in every case.
     */
    public void reuseBitmap(BitmapFactory.Options options) {
        options.inMutable = true;

        Bitmap bitmap = null;
        // The unlocked emptiness check is only a shortcut. The scan below holds the set's own
        // lock, which a synchronized set requires while iterating.
        if (!bitmapPool.entries.isEmpty()) {
            try {
                synchronized (bitmapPool.entries) {
                    Iterator<SoftReference<Bitmap>> iterator = bitmapPool.entries.iterator();
                    while (iterator.hasNext()) {
                        Bitmap candidate = iterator.next().get();
                        // Cleared soft references and immutable bitmaps are pruned from the pool
                        // during the scan.
                        if (candidate == null || !candidate.isMutable()) {
                            iterator.remove();
                            continue;
                        }
                        // Only a bitmap of the same size can be reused without scaling
                        if (candidate.getWidth() == options.outWidth
                                && candidate.getHeight() == options.outHeight && options.inSampleSize == 1) {
                            bitmap = candidate;
                            // Taken out of the pool so the same bitmap is never handed to two
                            // decodes.
                            iterator.remove();
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (bitmap != null) {
            options.inBitmap = bitmap;
        }
    }

    /**
     * @param source The TileSource from which the tile is
     * @param tripKey  The tripKey of the tile that is requested
     *
     * @return A BitmapDrawable containing the tile requested, or null if none was found.
     */
    public Drawable getDrawable(TileSource source, TripKey tripKey) {
        lock.readLock().lock();
        try {
            Drawable drawable = memoryCache.get(tripKey);

            if (diskCacheEnabled && drawable == null) {
                // Reads of the tile file run under the source's read lock, so they cannot overlap
                // the saveStream call that putDrawable makes under its write lock.
                source.lock.readLock().lock();
                try {
                    drawable = fileCache.get(source, tripKey);
                } finally {
                    source.lock.readLock().unlock();
                }

                // If drawable is still null, fail
                if (drawable == null) {
                    return null;
                }

                // Else, save it to the memory cache before returning
                if (drawable instanceof BitmapDrawable) {
                    // Only BitmapDrawables are promoted to memory. Other drawable types are
                    // returned without being cached.
                    memoryCache.put(tripKey, (BitmapDrawable) drawable);
                }
            }
            return drawable;

        } finally {
            lock.readLock().unlock();
        }
    }


    /**
     * Store a drawable for an associated TripKey in the cache
     *
     * @param source The TileSource from which this tile was obtained
     * @param tripKey  The TripKey for which this tile applies
     * @param drawable The BitmapDrawable to put in the cache
     * @param isMemoryCacheAllowed True if the tile is allowed to be put in memory cache, else False.
     */
    public void putDrawable(TileSource source, TripKey tripKey, BitmapDrawable drawable, boolean isMemoryCacheAllowed) {
        // A null drawable changes neither cache.
        if (drawable != null) {
            // Put the drawable in the memory cache (if it is allowed)
            if (isMemoryCacheAllowed) {
                lock.writeLock().lock();
                try {
                    memoryCache.put(tripKey, drawable);
                } finally {
                    lock.writeLock().unlock();
                }
            }

            // Save the drawable to the file system
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect. The whole tile is
            // encoded before the file lock is taken, so the lock is not held during compression.
            drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapData = baos.toByteArray();

            source.lock.writeLock().lock();

            try {
                fileCache.saveStream(source, tripKey, new ByteArrayInputStream(bitmapData));
            } finally {
                source.lock.writeLock().unlock();
            }
        }
    }
}
