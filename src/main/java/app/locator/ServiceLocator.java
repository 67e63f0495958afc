package app.locator;

import app.util2.LocationParser;
import kotlin.jvm.internal.Intrinsics;

/**
 * Utility class that provides locator instances
 * 
 * 
 */
public final class ServiceLocator {

    /**
     * Returns the holder's instance, passing "instance" to LocationParser.throwUninitialized when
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
