package mapcontent

import app.lormetor.FlyoutPage

/**
 * The flyout to show over the map, and whether it is shown animated.
 */
data class FlyoutState(val flyout: FlyoutPage, val animated: Boolean)
