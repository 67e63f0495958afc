package app.locator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Utility class that provides locator instances
 * 
 * 
 */
public final class ServiceLocator {

    /**
     * Returns the holder's instance; throws UninitializedPropertyAccessException for "instance" when
     * it is unset.
     */
    public static Locatable getInstance() {
        Locatable locatable = Locatable.InstanceHolder.instance;
        if (locatable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
        }
        return locatable;
    }

}
