package de.talnolor.map.screen

import android.view.LayoutInflater
import android.view.ViewGroup
import android.os.Bundle
import app.actions.StopSelector
import app.journey.LocationResultRegistrar
import app.map4.MobilityMapSettingsFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import app.binding.MapViewModelListener
import app.lormetor.DataGridProvider
import app.lormetor.FlyoutContentFactory
import app.lormetor.FlyoutPage
import app.lormetor.FlyoutProvider
import app.lormetor.LocationFlyout
import app.lormetor.MapGeometryFlyout
import app.search2.NavigationTarget
import de.talnolor.maps.flyout.Flyout
import journeymap.FlyoutConfig
import app.livemap2.AnimateLiveJourneysTask
import app.livemap2.OverlayContext
import app.livemap2.FloatObserver
import app.livemap2.GeoRectObserver
import app.livemap2.LiveMapZoomObserver
import app.livemap2.ObserverAdapter
import de.talnolor.data.GeoRect
import app.livemap2.LocationMapLayer
import app.livemap2.MapDataLoader
import app.livemap2.WalkCircleOverlay
import app.livemap2.MapHintManager
import app.map2.HintQueueWorker
import app.map2.MapHintTask
import de.talnolor.data.TalnolorDataTypes.MapHintType
import mapsupport.BackgroundTaskMessage
import app.livemap2.ObserverSource
import app.map.MapDataAddedHandler
import app.map.MapDataListener
import app.map.MapDataRemovedHandler
import de.talnolor.maps.data.MapData
import app.livemap.MapCameraController
import app.map2.MobilityMapController
import de.talnolor.maps.data.LiveMapState
import de.talnolor.maps.component.BearingUpdateMode
import journeymap.PositionIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import map.ui.MapDataCallback
import app.map.BearingModeObserver
import app.map.LocationIconObserver
import app.map.LocationSearchMenuObserver
import app.map.MapConfigObserver
import app.map.MapContentCheckCallback
import app.map.MapStateObserver
import app.map.MarkPositionMenuObserver
import app.map.SettingsMenuObserver
import android.view.View
import android.content.Context
import android.content.Intent
import ar.ArActivity
import permission.CameraPermissionChecker
import permission.PermissionRequester
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.data.MapGeometry
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.LocationParams
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.events.JourneyGeoEvent
import de.talnolor.maps.events.LocationGeoEvent
import de.talnolor.maps.events.MapClickEvent
import de.talnolor.maps.listener.MapEventCallback
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import location.lookup.LocationResolver
import app.accessibility.ScreenReaderDelegate
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.ui.view.RequestScreenMapInputLayout

open class MapScreen : TimedNavigationMap() {

    /** The map configuration this screen shows, set once it is known. */
    lateinit var configuration: MapConfiguration

    /** The map component built for [configuration]; the markers and overlays draw into it. */
    lateinit var mapComponent: MapComponent

    /** The layout around the map that handles panning, dragging and the center marker. */
    @JvmField
    var inputLayout: RequestScreenMapInputLayout? = null

    /** Holds notifications shown above the map, e.g. the offline message. */
    @JvmField
    var notificationView: ViewGroup? = null

    /** Accessibility delegate of the screen's view; null for the planner map and before API 26. */
    @JvmField
    var bottomSheetHolder: ScreenReaderDelegate? = null

    /** Map center of the last camera event, used to tell whether the map was moved. */
    @JvmField
    var lastCenter: GeoPoint? = null

    /** Zoom of the last camera event. */
    @JvmField
    var lastZoom: Float = 0f

    /** The settings action of the menu, added once the map settings are known. */
    @JvmField
    var menuItemMapMode: SimpleMenuAction? = null

    /** The location search action of the menu. */
    @JvmField
    var menuItemSecondary: SimpleMenuAction? = null

    /** The mark position action of the menu. */
    @JvmField
    var menuItemTertiary: SimpleMenuAction? = null

    /** Moves the live map's vehicle markers; built with the screen components. */
    lateinit var liveMapController: AnimateLiveJourneysTask

    /** Context of the live map's journey popups and their jobs; built with the screen components. */
    lateinit var journeyFlyoutHelper: OverlayContext

    /** The hint queues of the map's notifications. */
    private val hintManager by lazy { MapHintManager(requireContext().applicationContext) }

    /** Runs the map's background tasks one after the other; ended when the screen is destroyed. */
    private var hintWorker: HintQueueWorker? = null

    /** The view lifecycle the live map parts and the started map data sources were built for. */
    private var partsOwner: LifecycleOwner? = null

    /** The map data sources started for [partsOwner]'s view. */
    private var startedSources: List<ObserverSource<*>> = emptyList()

    /** Registered once the settings are known; see [ScreenDestroyObserver]. */
    private val destroyObserver = ScreenDestroyObserver(this)

    /**
     * Redraws the mobility layer when a setting changes; one instance, so adding it again changes
     * nothing.
     */
    private val settingsListener = MobilityMapController.ChangeListener {
        viewModel.liveMapState.value?.let { updateMobilityMapLayer(it) }
    }

    /** Registered once the live map parts are built; see [ScreenLifecycleObserver]. */
    private val pauseObserver = ScreenLifecycleObserver(this)

    /**
     * The screen's view: the map container, which takes the map component's view once the
     * settings are known, and the notification area over the map.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.haf_screen_map, container, false)
        inputLayout = view.findViewById(R.id.frag_map_container)
        notificationView = view.findViewById(R.id.container_map_notifications)
        flyout = view.findViewById(R.id.view_map_flyout)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        flyout?.registerHost(this)
        observeViewModel()
    }

    /**
     * Connects the screen to its view model for the lifetime of its view: the configuration builds
     * the map component, the settings set up the screen components, and the menu entries, the
     * bearing mode and the position icon follow their view model values. Subclasses add their own
     * observers after this.
     */
    open fun observeViewModel() {
        viewModel.mapConfiguration.observe(viewLifecycleOwner, MapConfigObserver<MapConfiguration>(this))
        viewModel.mapController.observe(viewLifecycleOwner, MapStateObserver<MobilityMapController>(this))
        viewModel.settingsMenuVisible.observe(viewLifecycleOwner, SettingsMenuObserver<Boolean>(this))
        viewModel.locationSearchMenuVisible.observe(viewLifecycleOwner, LocationSearchMenuObserver<Boolean>(this))
        viewModel.markPositionMenuVisible.observe(viewLifecycleOwner, MarkPositionMenuObserver<Boolean>(this))
        viewModel.bearingUpdateMode.observe(viewLifecycleOwner, BearingModeObserver<BearingUpdateMode>(this))
        viewModel.positionIcon.observe(viewLifecycleOwner, LocationIconObserver<PositionIcon>(this))
        viewModel.zoomToDefault.observe(viewLifecycleOwner) { location ->
            if (location != null) {
                viewModel.zoomToDefault.value = null
                viewModel.zoom(location, true)
            }
        }
        // The trip search button over the map posts this click.
        viewModel.setMapModeFromSelection.observe(viewLifecycleOwner) { event ->
            if (event?.claim(MapScreen::class.java.name) != null) {
                openStartScreen()
            }
        }
        // The settings button over the map posts this click.
        viewModel.showSettingsEvent.observe(viewLifecycleOwner) { event ->
            if (event?.claim(MapScreen::class.java.name) != null) {
                openSettings()
            }
        }
        // A preview map tells screen readers what it shows and that a tap opens it.
        viewModel.previewMapContentDescription.observe(viewLifecycleOwner) { inputLayout?.contentDescription = it }
        viewModel.flyoutState.observe(viewLifecycleOwner) { state ->
            showFlyoutProvider(state?.let { FlyoutConfig(it.flyout, false, 2) })
        }
        // The camera follows the zoom requests of the view model (default area, data, selection).
        viewModel.zoomPosition.observe(viewLifecycleOwner) { event ->
            if (this::mapComponent.isInitialized) {
                event?.claim(MapScreen::class.java.name)?.let { mapComponent.zoom(it) }
            }
        }
        // The map mode of the configuration (or the one chosen) is the base map the component draws.
        viewModel.mapModeSelection.observe(viewLifecycleOwner) { selection -> mapComponent.setMapMode(selection.mode) }
        // A background task of the map (e.g. the mobility layer's loader) runs in the hint queue's
        // worker, which shows its hint over the map meanwhile.
        viewModel.message.observe(viewLifecycleOwner) { message ->
            if (message is BackgroundTaskMessage) {
                val queue = hintManager.hintQueuesByType[MapHintType.BACKGROUND_TASK]!!
                if (hintWorker == null) {
                    hintWorker = HintQueueWorker(requireContext(), MapHintType.BACKGROUND_TASK, queue,
                        hintManager.getHintView(MapHintType.BACKGROUND_TASK, notificationView!!)).also { it.start() }
                }
                queue.add(MapHintTask(message.type, message.text, message.runnable))
            }
        }
        // The AR entry of the mode toggle opens the augmented reality view once the camera may be used.
        viewModel.showOverviewEvent.observe(viewLifecycleOwner) { event ->
            if (event?.claim(MapScreen::class.java.name) != null) {
                PermissionRequester(this, CameraPermissionChecker(requireContext()), null, MapContentCheckCallback(this)).checkAndRequest()
            }
        }
    }

    /**
     * Called once the mobility map settings are known (and again for each new settings object):
     * places the map and the content over it, builds the live map parts on first use and listens
     * to setting changes, which refresh the mobility map layer. Subclasses add their own
     * components after this.
     */
    open fun setupScreenComponents() {
        // The map component's view fills the map container, and the content with the map's
        // buttons lies over it; each is placed once per component and view.
        if (childFragmentManager.findFragmentById(R.id.frag_map_container) !== mapComponent.mapFragment) {
            childFragmentManager.beginTransaction().replace(R.id.frag_map_container, mapComponent.mapFragment).commitNow()
            // A map made again (the screen's view made anew, e.g. after Back) starts where the
            // map of this view model was.
            if (viewModel.lastCameraEventTime.get() > 0) {
                viewModel.getLastZoomPosition()?.let { mapComponent.zoom(it) }
            } else {
                // A first map takes the zoom requested before its component was there, which the
                // zoomPosition observer passed over.
                viewModel.zoomPosition.value?.claim(MapScreen::class.java.name)?.let { mapComponent.zoom(it) }
            }
        }
        val content = getMapContent()
        if (content.parent !== viewScreen) {
            (content.parent as? ViewGroup)?.removeView(content)
            // right over the map, below the notifications and the flyout
            viewScreen.addView(content, viewScreen.indexOfChild(inputLayout) + 1)
            content.bind(viewLifecycleOwner, childFragmentManager, viewModel)
            // The content over the map follows the display mode, e.g. hides its map buttons over the
            // list; observed once bound, so its mode toggle shows the current mode.
            viewModel.displayMode.observe(viewLifecycleOwner) { mode -> content.onModeChanged(mode) }
            // Once the map is there, a selection (also one made before) zooms to its location and
            // shows its flyout where it asks for them.
            viewModel.selectedLocation.observe(viewLifecycleOwner) { selection ->
                if (selection?.zoomTo == true) {
                    viewModel.zoom(selection.location, true)
                }
                if (selection?.showFlyout == true) {
                    showLocationFlyout(selection.location, true)
                }
            }
        }
        // Built for each view of the screen, with its map component and lifecycle: the parts of an
        // earlier view end with it.
        if (partsOwner !== viewLifecycleOwner) {
            if (this::liveMapController.isInitialized) {
                liveMapController.stop(true)
            }
            for (source in startedSources) {
                source.stop()
            }
            mapDataSources.removeAll(startedSources)
            // the hints and background tasks of the map show in this view's notification area
            hintWorker?.interrupt()
            hintWorker = null
            partsOwner = viewLifecycleOwner
            // One camera controller follows the selected vehicle for both.
            val cameraController = MapCameraController(viewModel, mapComponent)
            liveMapController = AnimateLiveJourneysTask(requireContext(), mapComponent, viewModel, cameraController)
            journeyFlyoutHelper = OverlayContext(requireContext(), viewModel, cameraController)
            // The live map's vehicles: each fetch of their positions updates the markers; a
            // selected vehicle moves at once, a camera change fetches the new area at once.
            viewModel.journeysData.observe(viewLifecycleOwner, LiveMapZoomObserver<Any?>(liveMapController))
            viewModel.selectedJourneyId.observe(viewLifecycleOwner, ObserverAdapter<String>(liveMapController))
            viewModel.visibleBounds.observe(viewLifecycleOwner, GeoRectObserver<GeoRect>(journeyFlyoutHelper))
            viewModel.currentZoom.observe(viewLifecycleOwner, FloatObserver<Float>(journeyFlyoutHelper))
            // The nearby stops of the mobility layer join the screen's map data sources, which
            // now hand their map data to the component.
            mapDataSources.add(MapDataLoader(viewModel, configuration, settings, MapDataListener(viewModel, null, getMapDataFactory())))
            // the locations added to the view model (a stop, a booked bike) as markers
            mapDataSources.add(LocationMapLayer(viewModel.locations, MapDataListener(viewModel, null, getMapDataFactory())))
            // the walk circles of the settings around the device's position
            mapDataSources.add(WalkCircleOverlay(configuration, settings, MapDataListener(viewModel, null, getMapDataFactory()), viewModel.currentZoom))
            for (source in mapDataSources) {
                @Suppress("UNCHECKED_CAST")
                (source as ObserverSource<MapData>).start(requireContext(), viewLifecycleOwner,
                    MapDataAddedHandler(this) as (Set<MapData>) -> Unit, MapDataRemovedHandler(this) as (Set<MapData>) -> Unit)
            }
            startedSources = mapDataSources.toList()
        }
        // Each observer is a single instance, so registering it again for a new settings object
        // changes nothing.
        lifecycle.addObserver(destroyObserver)
        lifecycle.addObserver(pauseObserver)
        settings.addListener(settingsListener)
        viewModel.liveMapState.value?.let { updateMobilityMapLayer(it) }
    }

    /**
     * Runs the live map while [state] enables it; otherwise stops it, removes its markers and
     * cancels its pending popups.
     */
    fun updateMobilityMapLayer(state: LiveMapState) {
        if (!this::liveMapController.isInitialized || !this::journeyFlyoutHelper.isInitialized) {
            return
        }
        if (state.enabled) {
            liveMapController.setPaused(false)
            journeyFlyoutHelper.setPaused(false)
        } else {
            liveMapController.stop(true)
            journeyFlyoutHelper.setPaused(true)
        }
    }

    /** The lookup started by the last [selectLocationAt]; a drag cancels it. */
    @JvmField
    var pendingJob: Job? = null

    /** The screen's root view. */
    val viewScreen: ViewGroup
        get() = requireView() as ViewGroup

    /**
     * Looks up the location at [point] in the background and selects it on the map, or shows it in
     * a flyout when [showAsFlyout] is set. A lookup still running is cancelled first, so only the
     * last one changes the map.
     */
    fun selectLocationAt(point: GeoPoint, showAsFlyout: Boolean, useHighlightMarker: Boolean, toggleHighlightMarker: Boolean) {
        pendingJob?.cancel()
        pendingJob = viewModel.viewModelScope.launch(Dispatchers.Main) {
            fetchPoint(point, showAsFlyout, useHighlightMarker, toggleHighlightMarker)
        }
    }

    /**
     * Handles a tap on the map, on a location or on a journey: the event goes to the view model,
     * whose observers react to it. Subclasses add their own handling.
     */
    open fun handleGeoEvent(event: GeoEvent) {
        // A preview map (one given a preview description) opens the full map on a tap.
        if (viewModel.previewMapContentDescription.value != null) {
            viewModel.expandMap()
            return
        }
        viewModel.sendGeoEvent(event)
        // A tapped location becomes the selection.
        if (event is LocationGeoEvent) {
            viewModel.select(event.location)
        }
    }

    /** The content over the map, made on first use; see [getMapContent]. */
    private var defaultMapContent: BasicMapContent? = null

    /**
     * The buttons and views laid over the map, made once per screen on first use. Screens with
     * their own controls give their own content.
     */
    open fun getMapContent(): BasicMapContent {
        return defaultMapContent ?: DefaultMapContent(requireContext()).also { defaultMapContent = it }
    }

    /** Opens the augmented reality view of the stations around; the camera permission is granted. */
    fun startArActivity(context: Context) {
        context.startActivity(Intent(context, ArActivity::class.java))
    }

    /** Keeps the map's content clear of the given edges, e.g. of cards over the map. */
    open fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        viewModel.setMapPadding(left, top, right, bottom)
    }

    /**
     * An extra receiver of the map data events of the screen's overlays; none here, screens with
     * their own map data give one.
     */
    open fun getMapDataFactory(): MapDataCallback? = null

    /**
     * Shows the simple flyout of [location], with the buttons the screen's arguments allow.
     */
    fun showLocationFlyout(location: Location, animated: Boolean) {
        val flyout = LocationFlyout(requireActivity(), viewNavigator, location, this, viewModel, mapComponent, viewModel.simpleFlyoutButtonMask)
        viewModel.showFlyout(flyout, animated)
    }

    /**
     * The flyout over the map that shows the view model's flyout pages; null while the screen
     * has none laid out.
     */
    @JvmField
    var flyout: Flyout? = null

    /**
     * The screen that shows this map as a part of itself, set while the map is shown there.
     */
    @JvmField
    var mapListener: MapViewModelListener? = null

    /**
     * The providers of a location flyout's title and content, asked in list order: the location's
     * content template, its website, then its data grids.
     */
    open fun createFlyoutProviders(): List<FlyoutProvider> = listOf(
        FlyoutContentFactory(requireActivity(), viewNavigator),
        FlyoutContentFactory(requireContext()),
        DataGridProvider(requireContext())
    )

    /**
     * Closes the flyout when it is open. Returns whether it was open, so the caller knows the
     * back press or tap was used up.
     */
    open fun closeFlyoutIfOpen(): Boolean {
        val current = flyout
        if (current != null && current.state != Flyout.FlyoutState.CLOSED) {
            current.hidePanel(false)
            return true
        }
        return false
    }

    /**
     * Opens the trip search from the map's trip search button. The planner map opens its own
     * search flyout instead.
     */
    open fun openStartScreen() {
        NavigationTarget.NavigationBuilder().navigate(viewNavigator, false)
    }

    /**
     * The location search of the search menu entry; a location found is selected on the map.
     */
    lateinit var locationSearch: StopSelector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationSearch = LocationResultRegistrar(this, viewNavigator, "mapScreenLocationSearch")
        locationSearch.setLocationListener { location -> viewModel.select(location, true) }
    }

    /**
     * Opens the map settings from the settings menu entry, for this screen's map and zoom.
     */
    fun openSettings() {
        viewNavigator.showViewAt(MobilityMapSettingsFragment(viewModel, viewModel.mapConfiguration.value, viewModel.mapController.value, viewModel.currentZoom), 7)
    }

    /**
     * Shows the page of [config] in the flyout, collapsed, replacing the page shown; null hides
     * the flyout.
     */
    open fun showFlyoutProvider(config: FlyoutConfig?) {
        val current = flyout ?: return
        if (config == null) {
            current.hidePanel(false)
        } else {
            current.showProvider(config.flyoutViewProvider, Flyout.FlyoutState.COLLAPSED, true)
        }
    }

    /**
     * On destroy, detaches the settings listener and stops every map data and geometry source, so
     * none keep running after the screen is gone.
     */
    private class ScreenDestroyObserver(private val screen: MapScreen) : LifecycleEventObserver, LifecycleObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                screen.settings.removeListener(screen.settingsListener)
                screen.hintWorker?.let { it.queue.add(it.defaultItem) }

                for (source in screen.mapDataSources) {
                    source.stop()
                }

                for (source in screen.geometrySources) {
                    source.stop()
                }
            }
        }
    }

    private class ScreenLifecycleObserver(private val screen: MapScreen) : LifecycleEventObserver {

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // With no live map state yet, every lifecycle event is ignored.
            val state = screen.viewModel.liveMapState.value ?: return

            // Pausing only applies while the live map is enabled, but resuming always refreshes
            // the mobility layer.
            if (state.enabled && event == Lifecycle.Event.ON_PAUSE) {
                screen.liveMapController.setPaused(true)
                screen.journeyFlyoutHelper.setPaused(true)
            } else if (event == Lifecycle.Event.ON_RESUME) {
                screen.updateMobilityMapLayer(state)
            }
        }
    }

    private object UnitSupplier : () -> Unit {

        override fun invoke() {}
    }

    private suspend fun fetchPoint(point: GeoPoint, showAsFlyout: Boolean, useHighlightMarker: Boolean, toggleHighlightMarker: Boolean) {
        withContext(Dispatchers.Default) {
            val lookupService = LocationResolver(requireContext())
            lookupService.lookup(lookupService.context, point, 4, lookupService.callback, true)
            val foundLocation = lookupService.location

            // If the coroutine was cancelled during the lookup, the result is dropped instead of
            // changing the map.
            if (isActive) {
                withContext(Dispatchers.Main) {
                    selectFetchedPoint(foundLocation, showAsFlyout, useHighlightMarker, toggleHighlightMarker)
                }
            }
        }
    }

    private fun selectFetchedPoint(location: Location, showAsFlyout: Boolean, useHighlightMarker: Boolean, toggleHighlightMarker: Boolean) {
        if (showAsFlyout) {
            if (isAdded && viewModel.flyoutShown.getValue() == true) {
                val iconName = resources.getResourceEntryName(R.drawable.haf_ic_target_picker_normal)
                // Strips the prefix, e.g. "haf_ic_target_picker_normal" becomes
                // "ic_target_picker_normal".
                location.iconName = iconName.substring("haf_".length)
                location.type = 2

                showLocationFlyout(location, false)
            }
            // This early return leaves longClickPending unchanged.
            return
        }
        val marker = if (useHighlightMarker) {
            locationManager.highlightMarker
        } else if (toggleHighlightMarker) {
            // Toggling replaces an existing highlight with the result of clearing the selection;
            // otherwise the new location becomes a draggable highlight.
            if (locationManager.highlightMarker != null) {
                locationManager.highlightMarker = locationManager.selectLocation(null as Location?)
            } else {
                locationManager.highlightMarker = locationManager.selectLocation(location)
                locationManager.highlightMarker!!.isDraggable = true
            }
            locationManager.highlightMarker
        } else {
            locationManager.selectLocation(location)
        }
        locationManager.setCurrentPosition(null as GeoPoint?)
        // Without a marker, the view model selection is cleared.
        if (marker != null) {
            viewModel.select(location, true, showFlyout = false)
        } else {
            viewModel.select(null)
        }
        this.longClickPending = false
    }

    /**
     * Receives the events of the screen's map component: a loaded map marks the view model ready,
     * camera moves update its current zoom, and taps reach [handleGeoEvent] as geo events.
     */
    class MapEventListener(private val screen: MapScreen, private val viewModel: MapViewModel) : MapEventCallback {

        override fun onMapReady() {
            viewModel.mapReady.postValue(true)
        }

        override fun onCameraMoved() {
            viewModel.currentZoom.postValue(screen.mapComponent.zoomLevel)
        }

        override fun onCameraChange(event: CameraEvent) {
            // The mobility layer loads the stops of the area and zoom shown.
            viewModel.mapController.value?.let { settings ->
                settings.geoPoints = event.bounds
                settings.pendingIndex = event.zoom.toInt()
            }
            viewModel.currentZoom.postValue(event.zoom)
            viewModel.sendCameraEvent(event)
        }

        override fun onMapClick(position: GeoPoint) {
            onMapClicked(MapClickEvent(position))
        }

        override fun onMapClicked(event: MapClickEvent) {
            screen.handleGeoEvent(event)
        }

        override fun onMapLongClick(position: GeoPoint) {
            onMapLongClicked(MapClickEvent(position, true))
        }

        override fun onMapLongClicked(event: MapClickEvent) {
            screen.handleGeoEvent(event)
        }

        override fun onMapLocationClick(locationParams: LocationParams) {
            // Params without a location, e.g. of a bare marker, are no tap on a location.
            val location = locationParams.location ?: return
            screen.handleGeoEvent(LocationGeoEvent(location))
        }

        override fun onMapJourneyClick(journey: MatchingJourney) {
            screen.handleGeoEvent(JourneyGeoEvent(journey))
        }

        override fun onMapGeometryClicked(geometry: MapGeometry) {
            // A tapped geometry shows its title and link in a flyout of its own.
            viewModel.showFlyout(MapGeometryFlyout(screen.requireContext(), geometry))
        }

        override fun onLocationClicked(event: LocationGeoEvent) {
            screen.handleGeoEvent(event)
        }
    }

    private class FlyoutResumeObserver(
        private val onResume: () -> Unit,
        private val page: FlyoutPage,
    ) : LifecycleObserver {

        /**
         * Runs the callback on the first resume only, then unregisters itself.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResumed() {
            onResume()
            page.lifecycle.removeObserver(this)
        }
    }

    companion object {

        /** A new map screen showing the map configuration [configName]. */
        @JvmStatic
        fun newInstance(configName: String): MapScreen {
            val screen = MapScreen()
            screen.arguments = createArguments(configName)
            return screen
        }

        /**
         * The arguments of a map screen, under the keys its [MapViewModel] reads. Without a
         * [scope], the view model's scope follows from the configuration name.
         */
        @JvmStatic
        @JvmOverloads
        fun createArguments(
            configName: String,
            simpleFlyoutButtonMask: Int = 0,
            zoomInitiallyOnCurrentPosition: Boolean = true,
            detailedFlyout: Boolean = true,
            scope: String? = null,
        ): Bundle {
            val arguments = Bundle()
            arguments.putString(MapViewModel.ARG_CONFIG_NAME, configName)
            arguments.putInt(MapViewModel.ARG_SIMPLE_FLYOUT_BUTTON_MASK, simpleFlyoutButtonMask)
            arguments.putBoolean(MapViewModel.ARG_HAS_INIT_ZOOM, zoomInitiallyOnCurrentPosition)
            arguments.putBoolean(MapViewModel.ARG_DETAILED_FLYOUT, detailedFlyout)
            if (scope != null) {
                arguments.putString(MapViewModel.ARG_VIEWMODEL_SCOPE, scope)
            }
            return arguments
        }
    }
}
