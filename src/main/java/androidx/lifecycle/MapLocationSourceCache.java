package androidx.lifecycle;

import java.util.HashMap;

/**
 * The app's cache of map location sources, kept by class name; R8 placed it in this package.
 * Only the members the app uses.
 */
public final class MapLocationSourceCache {
    /** The one cache, created on first use. */
    public static MapLocationSourceCache instance;

    /** Source instances by class name. */
    public final HashMap<String, Object> sources = new HashMap<>();

    /** R8's number for the merged class this instance stands for. */
    public final int kind;

    public MapLocationSourceCache(int kind) {
        this.kind = kind;
    }
}
