package de.talnolor.map.screen

import app.binding.ToolbarDialogFragment
import app.livemap2.ObserverSource
import app.livemap2.RouteMarkerManager
import app.map2.MobilityMapController
import de.talnolor.map.viewmodel.MapViewModel

/**
 * Base of the map screens: holds the screen's map view model, its mobility map settings, the
 * marker manager and the sources feeding map data and geometries into the map.
 */
open class TimedNavigationMap : ToolbarDialogFragment() {

    /** The map view model of this screen, taken from the scope its arguments name. */
    val viewModel: MapViewModel by lazy { MapViewModel.forScreen(requireActivity(), this) }

    /** Mobility map settings of the current configuration, set once it is known. */
    lateinit var settings: MobilityMapController

    /** Places the selection, highlight and current position markers; built with the map component. */
    lateinit var locationManager: RouteMarkerManager

    /** Sources of map data; each is stopped when the screen is destroyed. */
    @JvmField
    val mapDataSources: MutableList<ObserverSource<*>> = mutableListOf()

    /** Sources of geometries; each is stopped when the screen is destroyed. */
    @JvmField
    val geometrySources: MutableList<ObserverSource<*>> = mutableListOf()

    /** Set while a long click on the map waits for its location lookup. */
    var longClickPending = false
}
