package androidx.lifecycle;

import java.util.HashMap;

/**
 * The app's cache of map location sources, kept by class name; R8 placed it under this name.
 * Only the members the app uses.
 */
public final class f0_2 {
    /** The one cache, created on first use. */
    public static f0_2 g;

    /** Source instances by class name. */
    public final HashMap<String, Object> f = new HashMap<>();

    /** R8's number for the merged class this instance stands for. */
    public final int kind;

    public f0_2(int kind) {
        this.kind = kind;
    }
}
