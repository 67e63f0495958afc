package de.talnolor.app.menu.navigationactions

import de.talnolor.common.R

/**
 * The live map: the vehicles on their way, shown with the map configuration "livemap".
 */
object LiveMap : MapNavigationAction(
    "livemap",
    R.string.haf_nav_title_livemap,
    de.talnolor.android.R.drawable.haf_menu_tripmap,
    "livemap"
)
