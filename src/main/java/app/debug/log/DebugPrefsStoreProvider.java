/*
 * Creates the key-value store named "DEBUG". DebugPrefsKt's lazy uses the single INSTANCE to build
 * its shared debug preferences the first time they are needed.
 */
package app.debug.log;

import app.storage.StorageFactory;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DebugPrefsStoreProvider extends Lambda implements Function0 {

    public static final DebugPrefsStoreProvider INSTANCE = new DebugPrefsStoreProvider();

    @Override
    public Object invoke() {
        return StorageFactory.createStore("DEBUG");
    }

    public DebugPrefsStoreProvider() {
        super(0);
    }
}
