package map.tilecache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Maintains a pool of Bitmaps that are able to be recycled.
 */
public class BitmapPool {
    /**
     * Each call is synchronized, but iterating still requires holding the set's lock, as
     * reuseBitmap does.
     */
    public final Set<SoftReference<Bitmap>> entries;

    public BitmapPool() {
        entries = Collections.synchronizedSet(new HashSet<>());
    }
}
