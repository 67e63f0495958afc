/*
 * Declares three navigation menus as extension functions on NavigationMenuBuilder. Each adds its
 * actions in the order listed, and that order sets their priorities. Only the bottom navigation
 * replaces icons; the shortcuts and side drawer keep the icon each action supplies.
 */
package de.talnolor.app.menu

import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Info
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.app.menu.navigationactions.StationTable

fun NavigationMenuBuilder.bottomNavigation() {

    // The init block runs after ActionBuilder has copied the action's own icon, so this assignment
    // overrides that default.
    action(ConnectionSearch.INSTANCE) {
        icon = R.drawable.haf_bottom_navigation_planner
    }

    action(StationTable.INSTANCE) {
        icon = R.drawable.haf_bottom_navigation_timetable
    }

    action(Settings.INSTANCE) {
        icon = R.drawable.haf_bottom_navigation_setting
    }

}

fun NavigationMenuBuilder.homeModuleShortcuts() {

    action(ConnectionSearch.INSTANCE)
    action(StationTable.INSTANCE)
    action(Settings.INSTANCE)

}

fun NavigationMenuBuilder.sideDrawer() {

    action(ConnectionSearch.INSTANCE)
    action(StationTable.INSTANCE)

    action(MobilityMap)

    action(Push.INSTANCE)
    action(Settings.INSTANCE)
    action(Info.INSTANCE)

}
