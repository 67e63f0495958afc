/*
 * Holds the debug preference store, which is created lazily on first access. It also tests
 * individual debug flags against that store.
 */
package app.debug.log;

import app.storage.KeyValueStorage;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class DebugPrefsKt {

    public static final Lazy debugPrefs = LazyKt.lazy(DebugPrefsStoreProvider.INSTANCE);

    /**
     * A flag counts as set only when its stored string equals "1". A missing key (null) or "0"
     * gives false.
     */
    public static final boolean isDebugFlagSet(String prefKey) {
        return Intrinsics.areEqual(((KeyValueStorage) debugPrefs.getValue())
                .getString(prefKey), "1");
    }
}
