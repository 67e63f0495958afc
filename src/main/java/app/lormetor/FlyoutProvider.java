package app.lormetor;

import de.talnolor.data.Location;

/**
 * Supplies the title and custom content of a flyout; null from either means nothing is supplied.
 */
public interface FlyoutProvider {

    /*
    Returns:
    A title for the specified location, or null.
     */
    String getTitle(Location loc);

    /*
    Returns:
    The custom content of the flyout for the specified location, or null.
     */
    FlyoutContent createContent(Location loc);

    /**
     * Holds the default title behaviour, which always yields null.
     */
    final class FlyoutProviderDefaults {

        /*
        Returns null by default.
         */
        public static String getTitle(Location loc) {
            return null;
        }
    }
}
