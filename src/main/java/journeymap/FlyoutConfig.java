/*
 * Holds the flyout page to show and whether a tap dismisses it, and the three-argument constructor
 * lets a defaults mask force the dismiss flag on.
 */
package journeymap;

import app.lormetor.FlyoutPage;

public final class FlyoutConfig {
    public final FlyoutPage flyoutViewProvider;
    public final boolean dismissOnTap;

    /* Bit 2 of defaultsMask selects the default dismissOnTap = true */
    public FlyoutConfig(FlyoutPage flyoutViewProvider, boolean dismissOnTap, int defaultsMask) {
        // Example: a mask of 2 or 3 gives true whatever was passed, while 0 or 1 keeps the given
        // flag.
        this(flyoutViewProvider, (defaultsMask & 2) != 0 ? true : dismissOnTap);
    }

    public FlyoutConfig(FlyoutPage flyoutViewProvider, boolean dismissOnTap) {
        this.flyoutViewProvider = flyoutViewProvider;
        this.dismissOnTap = dismissOnTap;
    }
}
