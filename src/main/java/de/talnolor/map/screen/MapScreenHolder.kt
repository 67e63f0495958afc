package de.talnolor.map.screen

/**
 * Gives access to the map screen currently shown, for actions that outlive a single screen.
 */
interface MapScreenHolder {

    /** The current map screen; fetched on every use. */
    fun getScreen(): MapScreen
}
