package de.talnolor.app.menu

import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Info
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.app.menu.navigationactions.StationTable

/**
 * Entries appear in call order. Only this menu sets its own icons.
 */
fun NavigationMenuBuilder.bottomNavigation() {

    action(ConnectionSearch) {
        icon = R.drawable.haf_bottom_navigation_planner
    }

    action(StationTable) {
        icon = R.drawable.haf_bottom_navigation_timetable
    }

    action(Settings) {
        icon = R.drawable.haf_bottom_navigation_setting
    }

}

/**
 * Without an init block, each action keeps its default icon.
 */
fun NavigationMenuBuilder.homeModuleShortcuts() {

    action(ConnectionSearch)
    action(StationTable)
    action(Settings)

}

fun NavigationMenuBuilder.sideDrawer() {

    action(ConnectionSearch)
    action(StationTable)

    action(MobilityMap)

    action(Push)
    action(Settings)
    action(Info)

}
