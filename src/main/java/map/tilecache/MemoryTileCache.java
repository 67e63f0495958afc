package map.tilecache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;

import androidx.collection.LruCache;
import util.common.TripKey;

/**
 * MemoryTileCache is the in-memory LRU cache for tiles. Bitmaps of removed entries are
 * copied into the [BitmapPool] for reuse.
 */

public class MemoryTileCache extends LruCache<TripKey, BitmapDrawable> {

    public BitmapPool bitmapPool;

    public MemoryTileCache(Context context, BitmapPool bitmapPool) {

        // Capacity is in kilobytes to match sizeOf: one seventh of the memory class in MB times
        // 1024, using the large-heap class when the app requests it. For example, 192 MB gives
        // 196,608 / 7 = 28,086 KB.
        super((((context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0) ?  // using large heap
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass() :
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass())
                * 1024 / 7);

        this.bitmapPool = bitmapPool;
    }

    @Override
    public void entryRemoved(boolean evicted, TripKey key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        // A mutable ARGB_8888 copy of a removed entry's bitmap goes into the pool, so
        // reuseBitmap's isMutable check accepts it. The drawable's own bitmap is not pooled.
        if (bitmapPool != null && oldValue.getBitmap() != null) {
            BitmapPool pool = bitmapPool;
            Bitmap bitmap = oldValue.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            if (bitmap != null) {
                pool.entries.add(new SoftReference<>(bitmap));
            }
        }
    }

    /**
     * Integer division, so a bitmap under 1 KB counts as 0. A 256x256 ARGB_8888 tile (262,144
     * bytes) counts as 256.
     */
    @Override
    public int sizeOf(TripKey key, BitmapDrawable drawable) {
        // The cache size will be measured in kilobytes rather than number of items.
        return drawable.getBitmap().getAllocationByteCount() / 1024;
    }
}
