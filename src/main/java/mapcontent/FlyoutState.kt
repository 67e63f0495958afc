package mapcontent

import de.talnolor.maps.flyout.Flyout

/**
 * The flyout to show over the map, and whether it is shown animated.
 */
data class FlyoutState(val flyout: Flyout, val animated: Boolean)
