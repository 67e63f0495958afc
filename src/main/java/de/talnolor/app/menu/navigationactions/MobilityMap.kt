package de.talnolor.app.menu.navigationactions

import de.talnolor.common.R

/**
 * The mobility map: stations and mobility offers around the user, shown with the map
 * configuration "mobilitymap".
 */
object MobilityMap : MapNavigationAction(
    "mobilitymap",
    R.string.haf_nav_title_mobilitymap,
    de.talnolor.android.R.drawable.haf_menu_tripmap,
    "mobilitymap"
)
