/*
 * Creates one PlatformKit reflectively from PlatformKitImpl when the class is first initialized
 * and shares it through a static field.
 */
package app.location;

import de.talnolor.platform.PlatformKit;
import de.talnolor.platform.PlatformKitImpl;

public final class PlatformKitHolder {
  public static final PlatformKit platformKit;

  static {
    try {
      Object instance = PlatformKitImpl.class.asSubclass(PlatformKit.class).newInstance();
      platformKit = (PlatformKit) instance;
    } catch (Throwable throwable) {
      // The throw statement makes the final field definitely assigned on every path.
      throw rethrow(throwable);
    }
  }

  // Rethrows the throwable unchanged, checked exceptions included
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
