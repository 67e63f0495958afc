package de.talnolor.app.menu.navigationactions

import de.talnolor.common.R

/**
 * The traffic news: current disruptions on the map, shown with the map configuration
 * "trafficnews".
 */
object TrafficNews : MapNavigationAction(
    "trafficnews",
    R.string.haf_nav_title_trafficnews,
    de.talnolor.android.R.drawable.haf_menu_tripmap,
    "trafficnews"
)
