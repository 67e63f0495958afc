package de.talnolor.map.screen

import de.talnolor.data.Location
import de.talnolor.tracking.Webbug

/**
 * Action that is used to handle when a nearby station is
 * selected on the map by the user.
 */
internal class NearbyLocationSelectAction(private val owner: MapScreenHolder) : (Location) -> Unit {

    override fun invoke(destination: Location) {
        Webbug.trackEvent("lormetor-nearby-location-selected")
        
        // The screen is fetched on every call, so the current screen's view model is used.
        val screen = owner.getScreen()
        screen.viewModel.select(destination, true)
    }
}
