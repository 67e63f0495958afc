package de.talnolor.map.viewmodel

import app.format.DismissGestureDetector
import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.ComponentActivity
import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import animation.AnimatorProvider
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.data.ralnevik.RalneVikItem
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.LiveMapState
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.maps.pojo.HaitiLayer
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.utils.getGeoRect
import de.talnolor.proguard.Keep
import de.talnolor.utils.GeoUtils
import app.databinding.ScopedValue
import app.lormetor.FlyoutPage as Flyout
import app.maps.ZoomMode
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mapcontent.FlyoutAnimators
import mapcontent.FlyoutState
import mapcontent.JourneyContent
import mapcontent.LocationContent
import mapcontent.LocationSelection
import mapcontent.MapContentEvent
import mapcontent.SectionContent
import mapcontroller.ConnectionFocus
import app.map.util.MapStateRegistry
import mapcontroller.MapModeSelection
import app.map.util.GeoFeaturesProvider
import mapcontroller.sendEvent
import mapcontroller.trigger
import mapcontroller.updateValue
import app.map.marker.MapViewState
import mapstate.MapUiState
import mapsupport.BackgroundTaskMessage
import mapsupport.LiveMapFilter
import mapsupport.LoadedMapConfiguration
import mapsupport.MapConfigurations
import mapsupport.MapMessage
import mapsupport.MapSettings
import notices.MapNotice
import app.journey3.CommonUtils
import scoping.scopedViewModelStore
import scoping.viewModelScopeKey
import app.journey2.Connection
import app.map2.MobilityMapController
import app.map2.ConnectionJourneyFilter
import trip.ConnectionOverview
import app.journey2.JourneySection
import app.journey2.RankedItem
import app.mellarex.MellaRexViewModel
import app.journey2.LocationSearch
import journeymap.PositionIcon
import viewmodel.BundleViewModel
import viewmodel.BundleViewModelFactory

@Keep
class MapViewModel public constructor(application: Application, arguments: Bundle) : BundleViewModel(application, arguments) {
    /**
     * declare sub-types
     */

    interface SelectionListener {
        fun onLocationSelected(location: Location)
        fun onLocationUnselected(location: Location)
    }

    companion object {
        const val ARG_CONFIG_NAME = "de.talnolor.map.ARG_CONFIG_NAME"
        const val ARG_SIMPLE_FLYOUT_BUTTON_MASK = "de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK"
        const val ARG_DETAILED_FLYOUT = "de.talnolor.map.ARG_DETAILED_FLYOUT"
        const val ARG_HAS_INIT_ZOOM = "de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION"
        const val ARG_VIEWMODEL_SCOPE = "de.talnolor.map.ARG_VIEWMODEL_SCOPE"

        @JvmStatic
        fun forBundle(activity: ComponentActivity, lifecycleOwner: LifecycleOwner, bundle: Bundle): MapViewModel {
            // Throws IllegalArgumentException when neither a scope nor a shared configuration name
            // is in the bundle.
            val scope = scopeFromArguments(bundle)
                    ?: throw IllegalArgumentException("ViewModel scope not defined for this arguments")
            return createForScope(scope, lifecycleOwner, activity, bundle)
        }

        @JvmOverloads
        @JvmStatic
        fun forScreen(activity: ComponentActivity, mapScreen: Fragment, lifecycleOwner: LifecycleOwner? = null): MapViewModel {
            val arguments = mapScreen.requireArguments()
            val scope = scopeFromArguments(arguments) ?: mapScreen.viewModelScopeKey()
            return createForScope(scope, lifecycleOwner ?: mapScreen, activity, mapScreen.requireArguments())
        }

        /**
         * An explicit scope always wins. Otherwise only "livemap" and "mobilitymap" get a shared
         * scope named after the configuration; any other configuration yields null.
         */
        fun scopeFromArguments(bundle: Bundle) =
                bundle.getString(ARG_VIEWMODEL_SCOPE)
                        ?: when (bundle.getString(ARG_CONFIG_NAME)) {
                            "livemap" -> "livemap"
                            "mobilitymap" -> "mobilitymap"
                            else -> null
                        }

        /**
         * The scope is written back into the bundle so the view model's scope field matches the
         * store. If the store already holds an instance, ViewModelProvider returns it, and this
         * bundle's other arguments do not reach it.
         */
        fun createForScope(scope: String, lifecycleOwner: LifecycleOwner, activity: ComponentActivity, bundle: Bundle): MapViewModel {
            bundle.putString(ARG_VIEWMODEL_SCOPE, scope)
            val store = activity.scopedViewModelStore(lifecycleOwner, scope)
            val factory = BundleViewModelFactory(activity.application, bundle)
            return ViewModelProvider(store, factory).get(MapViewModel::class.java)
        }
    }

    /**
     *  declare fields
     */

    var additionalSelectionListener: SelectionListener? = null

    /**
     * Set by zoomToDefaultBounds when no bounds are known yet; read by setup() to choose the
     * default-bounds zoom over the current-position zoom.
     */
    var pendingDefaultZoom = false

    /**
     * Set when the connection request was changed outside the map (a location taken as start or
     * destination), so the request shown on the map is out of date until it is shown again.
     */
    @JvmField
    var pendingUpdate = false

    /**
     * Set by clearCameraState: until the next zoom is applied, getLastZoomPosition reports no
     * position, so a new position or the default zoom applies instead of a restored camera.
     */
    private var cameraStateCleared = false

    var flyoutCommandAllowed: Boolean = false

    var defaultFlyout: FlyoutState? = null

    @JvmField
    var selectionListener: SelectionListener? = null

    @JvmField
    var mapModes = emptyList<MapMode>()

    var mapModesList = mapModes

    /**
     * The defaults apply when the bundle lacks the key: "default" configuration and scope, initial
     * zoom on the current position, detailed flyout, and an empty button mask.
     */
    val configName: String = arguments.getString(ARG_CONFIG_NAME, "default")

    val scope: String = arguments.getString(ARG_VIEWMODEL_SCOPE, "default")

    val zoomInitiallyOnCurrentPosition = arguments.getBoolean(ARG_HAS_INIT_ZOOM, true)

    val detailedFlyout = arguments.getBoolean(ARG_DETAILED_FLYOUT, true)

    val simpleFlyoutButtonMask = arguments.getInt(ARG_SIMPLE_FLYOUT_BUTTON_MASK, 0)

    private val _mapContentEvent = MutableLiveData<MapContentEvent>()

    private val selectedLocationLiveData = object : MutableLiveData<LocationSelection?>() {
        override fun setValue(value: LocationSelection?) {
            // Equal selections are dropped, so observers never see the same selection twice in a
            // row.
            if (value != getValue()) {
                // clearing the selection shows the crosshair again
                if (value == null) {
                    _crosshairVisible.value = true
                }
                super.setValue(value)
            }
        }
    }

    private var _trafficLayerEnabled = MutableStateFlow(false)

    val customHaitiLayers: MutableSet<HaitiLayer> = ArraySet()

    val geoFeaturesProvider = GeoFeaturesProvider()

    val geoFeatures: Flow<List<MapGeometry>> = geoFeaturesProvider.geometryFlow

    private val _haitiLayers = MutableStateFlow<Map<String, Pair<Set<String>, BaseHaitiLayer>>>(emptyMap())

    private val _connectionOverview = MutableLiveData<ConnectionOverview>()

    private val _mapEnabled = MutableLiveData(true)

    private val _mapPadding = MutableLiveData(Rect())

    val connections = MapStateRegistry<Connection>()

    val sections = MapStateRegistry<SectionContent>()

    val journeys = MapStateRegistry<JourneyContent>()

    val locations = MapStateRegistry<LocationContent>()

    val ralneVikItems = MapStateRegistry<RalneVikItem>()

    val eventLists = MapStateRegistry<LocationSearch>()

    private val _message = MutableLiveData<MapMessage>()

    private val _zoomPosition = MutableLiveData<ScopedValue<ZoomPositionBuilder>>()

    var lastZoomTime = AtomicLong()

    private val _cameraEvent = MutableLiveData<ScopedValue<CameraEvent>>()

    var lastCameraEventTime = AtomicLong()

    private val _geoEvent = MutableLiveData<ScopedValue<GeoEvent?>>()

    private val _touchEnabled = MutableLiveData<Boolean>()

    private val _centerOnPositionEvent = MutableLiveData<ScopedValue<Unit>>()

    private val _previewMapContentDescription = MutableLiveData<String>()

    private val _closeMapEvent = MutableLiveData<ScopedValue<Unit>>()

    private val _expandMapEvent = MutableLiveData<ScopedValue<Unit>>()

    private val _collapseMapEvent = MutableLiveData<ScopedValue<Unit>>()

    private val _showJourneyEvent = MutableLiveData<ScopedValue<Journey>>()

    private val _showSettingsEvent = MutableLiveData<ScopedValue<Unit>>()

    private val _showLayersEvent = MutableLiveData<ScopedValue<Unit>>()

    private val _showTooltipEvent = MutableLiveData<ScopedValue<View>>()

    private val _showOverviewEvent = MutableLiveData<ScopedValue<Unit>>()

    private val _refreshEvent = MutableLiveData<ScopedValue<Unit>>()

    /**
     * Read once at construction; later configuration changes do not update it.
     */
    private val _expandingMapWithCrosshair = MutableLiveData(MainConfig.instance.getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true))

    private val _crosshairVisible = MutableLiveData(true)

    /**
     * The crosshair visibility for callers that post it directly; [crosshairVisible] reads it.
     */
    @JvmField
    val showCrosshair: MutableLiveData<Boolean> = _crosshairVisible

    private val _bearingUpdateMode = MutableLiveData<BearingUpdateMode>()

    private val _flyoutAnimators = MutableLiveData<MutableList<FlyoutAnimators>>(ArrayList())

    private val _userLocation = MutableLiveData<Location>()

    private val _followUserLocation = MutableLiveData<Boolean>()

    private val _nearbyJourneyParams = MutableLiveData<ScopedValue<NearbyJourneyParams>>()

    /** The parameters of the nearby journey to show; a new selection consumes a pending event. */
    @JvmField
    val nearbyJourneyParams: LiveData<ScopedValue<NearbyJourneyParams>> = _nearbyJourneyParams

    /**
     * Set when the screen moves the camera itself, e.g. to a selected location, so the camera
     * observer skips that one move; the observer clears it again.
     */
    @JvmField
    var ignoreCameraEvent = false

    private val _mapModeSelection = MutableLiveData<MapModeSelection>()

    private val _displayMode = MutableLiveData(ViewMode.MAP)

    private val _nearbyJourneysEvent = MutableLiveData<ScopedValue<Unit>>()

    private val _maxBounds = MutableLiveData<GeoRect>()

    private val _bounds = MutableLiveData<GeoRect>()

    private val _visibleBounds = MutableLiveData<GeoRect>()

    private val _liveMapVisible = MutableLiveData(false)

    private val _liveMapJourneys = MutableLiveData<Map<String, Journey>>(emptyMap())

    private val _selectedJourneyId = MutableLiveData<String>()

    private val _mapDimmed = MutableLiveData(false)

    private val _bearing = MutableLiveData<Float>()

    private val _liveMapLoading = MutableLiveData(false)

    private val _liveMapFilter = MutableLiveData(LiveMapFilter())

    private val _liveMapSettings = object : MutableLiveData<LiveMapState?>() {
        // Settings are written to storage before observers are notified, under a key per settings
        // id ("livemapsettings_" + id). Enums are stored as ordinals, so reordering those enums
        // changes the meaning of values already written.
        override fun setValue(value: LiveMapState?) {
            // persists the live map settings when the configuration asks for it
            val configuration = mapConfiguration.value
            if (configuration != null && configuration.saveSettingsPersistent) {
                val currentConfiguration = mapConfiguration.value
                if (value != null && currentConfiguration != null) {
                    val storage = CommonUtils.openMapPreferences(currentConfiguration, "livemapsettings_" + value.strId)
                    storage.putString("livemapenabled", value.enabled.toString())
                    storage.putString("zugposmode", value.zugPosMode.ordinal.toString())
                    storage.putString("networklayer", value.lineNetworkLayerEnabled.toString())
                    // Only enabled products with a non-empty id are kept, joined by "|": enabled
                    // ids "a" and "b" are stored as "a|b".
                    storage.putString("productbits", value.products
                            .filter { it.enabled && !TextUtils.isEmpty(it.id) }
                            .joinToString("|") { it.id.orEmpty() })
                    storage.putString("linenumber", value.showTrainNumber.ordinal.toString())
                    storage.putString("trinaswithoutrt", value.trainsWithoutRT.ordinal.toString())
                }
            }
            super.setValue(value)
        }
    }

    /**
     * Loaded off the main thread and cached per configName, so every view model using the same
     * configuration shares one loaded instance.
     */
    @JvmField
    val mapConfiguration: LiveData<MapConfiguration> = liveData {
        emit(withContext(Dispatchers.Default) {
            val applicationContext = getApplication<Application>().applicationContext
            MapConfigurations.cache.getOrPut(configName) {
                LoadedMapConfiguration(applicationContext, configName, MapConfigurations.defaultConfiguration,
                        MapConfigurations.readBaseConfiguration(applicationContext),
                        MapConfigurations.readOverrideConfiguration(applicationContext))
            }
        })
    }

    /**
     * A new MapSettings is built on each configuration emission, and setup() runs after it, so
     * setup() sees the new settings and configuration.
     */
    val mapSettings: LiveData<MapSettings> = MediatorLiveData<MapSettings>().apply {
        addSource(mapConfiguration) { configuration ->
            value = MapSettings(getApplication<Application>(), configuration)
            setup()
        }
    }

    /**
     * The mobility map settings of the current configuration; a new controller, with its saved
     * state restored, is built on each configuration emission.
     */
    @JvmField
    val mapController: LiveData<MobilityMapController> = MediatorLiveData<MobilityMapController>().apply {
        addSource(mapConfiguration, ConfigurationObserver(this, this@MapViewModel))
    }

    val uiState = MapUiState()

    private var _settingsCommandAllowed = MutableLiveData(true)

    val zoomButtonsEnabled: LiveData<Boolean> = mapConfiguration.map { it.isZoomButtonsEnabled }

    val compassEnabled: LiveData<Boolean> = mapConfiguration.map { it.isCompassEnabled }

    val scaleBarEnabled: LiveData<Boolean> = mapConfiguration.map { it.isScaleBarEnabled }

    val showListFlyout: LiveData<Boolean> = mapConfiguration.map { it.isShowListFlyoutEnabled && detailedFlyout }

    val searchEnabled: LiveData<Boolean> = mapConfiguration.map { it.isLocationSearchEnabled }

    val showMapModeSwitcher: LiveData<Boolean> = mapConfiguration.map {
        // && binds tighter than ||, so a network layer alone shows the switcher. mapModes is read
        // only when the configuration emits; later changes to it are not reflected until the next
        // emission.
        it.isMaterialSwitcherEnabled && mapModes.size > 1 || it.networkLayer != null
    }

    val legendEnabled: LiveData<Boolean> = mapConfiguration.map { it.isLegendEnabled }

    val fullscreenEnabled: LiveData<Boolean> = mapConfiguration.map { it.isFullscreenEnabled }

    val nearbyEnabled: LiveData<Boolean> = mapConfiguration.map { it.isNearbyEnabled }

    @JvmField
    val boundingBoxButtonVisible: LiveData<Boolean> = mapConfiguration.map(ShowBoundingBoxEnabledMapper::apply)

    @JvmField
    val listFlyoutButtonVisible: LiveData<Boolean> = mapConfiguration.map { it.isShowListFlyoutEnabled }

    @JvmField
    val tripSearchButtonVisible: LiveData<Boolean> = mapConfiguration.map(TripSearchEnabledMapper::apply)

    @JvmField
    val bookTaxiButtonVisible: LiveData<Boolean> = mapConfiguration.map(BookTaxiEnabledMapper::apply)

    @JvmField
    val qrCodeButtonVisible: LiveData<Boolean> = mapConfiguration.map(QrCodeEnabledMapper::apply)

    @JvmField
    val mapContentEvent: LiveData<MapContentEvent> = _mapContentEvent

    val trafficLayerEnabled: Flow<Boolean> = _trafficLayerEnabled

    /** The traffic layer state, for the settings listener that recomputes it. */
    internal val trafficFlow: MutableStateFlow<Boolean>
        get() = _trafficLayerEnabled

    val haitiLayers: Flow<Map<String, Pair<Set<String>, BaseHaitiLayer>>> = _haitiLayers

    @JvmField
    val selectedLocation: LiveData<LocationSelection?> = selectedLocationLiveData

    @JvmField
    val currentZoom = MutableLiveData<Float>()

    val connectionOverview: LiveData<ConnectionOverview> = _connectionOverview

    val mapPadding: LiveData<Rect> = _mapPadding

    val mapEnabled: LiveData<Boolean> = _mapEnabled

    /**
     * Posted by the screens that show this map in one of their tabs: true while the map tab is shown.
     */
    @JvmField
    val mapModeData: MutableLiveData<Boolean> = _mapEnabled

    val mapStateRegistries: List<MapStateRegistry<out Any>> = listOf(connections, journeys, locations, ralneVikItems, sections, eventLists)

    val message: LiveData<MapMessage> = _message

    val zoomPosition: LiveData<ScopedValue<ZoomPositionBuilder>> = _zoomPosition

    @JvmField
    val cameraEvent: LiveData<ScopedValue<CameraEvent>> = _cameraEvent

    val geoEvent: LiveData<ScopedValue<GeoEvent?>> = _geoEvent

    val touchEnabled: LiveData<Boolean> = _touchEnabled

    val centerOnPositionEvent: LiveData<ScopedValue<Unit>> = _centerOnPositionEvent

    val previewMapContentDescription: LiveData<String> = _previewMapContentDescription

    val closeMapEvent: LiveData<ScopedValue<Unit>> = _closeMapEvent

    val expandMapEvent: LiveData<ScopedValue<Unit>> = _expandMapEvent

    val collapseMapEvent: LiveData<ScopedValue<Unit>> = _collapseMapEvent

    val showJourneyEvent: LiveData<ScopedValue<Journey>> = _showJourneyEvent

    /** The journey whose details the live map flyout asks to show. */
    internal val journeyEvent: MutableLiveData<ScopedValue<Journey>>
        get() = _showJourneyEvent

    val showSettingsEvent: LiveData<ScopedValue<Unit>> = _showSettingsEvent

    val showLayersEvent: LiveData<ScopedValue<Unit>> = _showLayersEvent

    val showTooltipEvent: LiveData<ScopedValue<View>> = _showTooltipEvent

    val showOverviewEvent: LiveData<ScopedValue<Unit>> = _showOverviewEvent

    val refreshEvent: LiveData<ScopedValue<Unit>> = _refreshEvent

    val expandingMapWithCrosshair: LiveData<Boolean> = _expandingMapWithCrosshair

    val crosshairVisible: LiveData<Boolean> = _crosshairVisible

    val bearingUpdateMode: LiveData<BearingUpdateMode> = _bearingUpdateMode

    /**
     * Observers get a copy, because addFlyoutAnimators mutates the backing list in place.
     */
    val flyoutAnimators: LiveData<List<FlyoutAnimators>> = _flyoutAnimators.map { it.toList() }

    /**
     * The flyout animators for callers that replace the whole list, e.g. with an empty one before
     * a map is bound again.
     */
    @JvmField
    val flyoutAnimatorList: MutableLiveData<MutableList<FlyoutAnimators>> = _flyoutAnimators

    val userLocation: LiveData<Location> = _userLocation

    val followUserLocation: LiveData<Boolean> = _followUserLocation

    val nearbyJourneysEvent: LiveData<ScopedValue<Unit>> = _nearbyJourneysEvent

    val mapModeSelection: LiveData<MapModeSelection> = _mapModeSelection

    val displayMode: LiveData<ViewMode> = _displayMode

    /**
     * Whether the map itself is shown, rather than the list or the AR view.
     */
    val mapVisible: LiveData<Boolean> = _displayMode.map { it == ViewMode.MAP }

    /**
     * Set by the map screen once its map has loaded.
     */
    @JvmField
    val mapReady = MutableLiveData(false)

    /**
     * Whether the screen offers its settings menu entry: the map is loaded and shown, and the
     * configuration allows the settings screen.
     */
    val settingsMenuVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        val update = SettingsScreenEnabledUpdater(this, this@MapViewModel)
        addSource(mapReady, StateTriggerObserver(update))
        addSource(mapVisible, VisibilityTriggerObserver(update))
        addSource(mapConfiguration.map(SettingsScreenEnabledMapper::apply), UpdateTriggerObserver(update))
    }

    /**
     * Whether the screen offers its location search menu entry: the map is shown and the
     * configuration allows the search.
     */
    val locationSearchMenuVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        val update = LocationSearchEnabledUpdater(this, this@MapViewModel)
        addSource(mapVisible, VisibilityTriggerObserver(update))
        addSource(mapConfiguration.map(LocationSearchEnabledMapper::apply), UpdateTriggerObserver(update))
    }

    /**
     * Whether the screen offers its mark position menu entry, as the configuration says.
     */
    val markPositionMenuVisible: LiveData<Boolean> = mapConfiguration.map(MarkPositionEnabledMapper::apply)

    /**
     * The icon and tint of the current position marker; follow mode changes it and posts 0/0 when
     * it ends.
     */
    @JvmField
    val positionIcon = MutableLiveData<PositionIcon>()

    val maxBounds: LiveData<GeoRect> = _maxBounds

    val bounds: LiveData<GeoRect> = _bounds

    val visibleBounds: LiveData<GeoRect> = _visibleBounds

    val liveMapSettings: LiveData<LiveMapState?> = _liveMapSettings

    /**
     * The live map state, writable by the map's settings views; values set here are persisted like
     * those of [liveMapSettings].
     */
    @JvmField
    val liveMapState: MutableLiveData<LiveMapState?> = _liveMapSettings

    val liveMapVisible: LiveData<Boolean> = _liveMapVisible

    val liveMapJourneys: LiveData<Map<String, Journey>> = _liveMapJourneys

    /** The live map's journeys by handle data, for the fetch that replaces them. */
    val journeysData: MutableLiveData<Map<String, Journey>>
        get() = _liveMapJourneys

    val selectedJourneyId: LiveData<String> = _selectedJourneyId

    /**
     * The selected journey's key (its handle data), writable by the live map's animation task; it
     * is the same value [setSelectedJourney] sets and [selectedJourneyId] reads.
     */
    @JvmField
    val selectedJourneyEvent: MutableLiveData<String> = _selectedJourneyId

    /**
     * The list flyout button's click; [showOverviewEvent] reads it.
     */
    @JvmField
    val setConnectionFocus: MutableLiveData<ScopedValue<Unit>> = _showOverviewEvent

    /**
     * The settings button's click; [showSettingsEvent] reads it.
     */
    @JvmField
    val refreshLiveMapLayers: MutableLiveData<ScopedValue<Unit>> = _showSettingsEvent

    /**
     * The map mode button's click, which opens the layers; [showLayersEvent] reads it.
     */
    @JvmField
    val setHintEnabled: MutableLiveData<ScopedValue<Unit>> = _showLayersEvent

    /**
     * The current position request, with the clicked button as its view or null when posted
     * without a click (a found location, a screen opening on the current position).
     */
    @JvmField
    val showFlyoutDefault = MutableLiveData<ScopedValue<View?>>()

    /**
     * The trip search button's click.
     */
    @JvmField
    val setMapModeFromSelection = MutableLiveData<ScopedValue<Unit>>()

    /**
     * The book taxi button's click.
     */
    @JvmField
    val setMapMode = MutableLiveData<ScopedValue<Unit>>()

    /**
     * The QR code button's click.
     */
    @JvmField
    val setMapPadding = MutableLiveData<ScopedValue<Unit>>()

    /**
     * The map arrow's click.
     */
    @JvmField
    val arrowClicked = MutableLiveData<ScopedValue<Unit>>()

    /**
     * The live map filter button's click.
     */
    @JvmField
    val setLiveMapFilter = MutableLiveData<ScopedValue<Unit>>()

    /**
     * Posted when the walk flyout enters follow mode.
     */
    @JvmField
    val followModeEvent = MutableLiveData<ScopedValue<Unit>>()

    /**
     * Posted after a zoom the user chose (a walk instruction), not one of follow mode.
     */
    @JvmField
    val manualZoomEvent = MutableLiveData<ScopedValue<Unit>>()

    /**
     * The route point to highlight, e.g. the one of the selected walk instruction.
     */
    @JvmField
    val highlightedPoint = MutableLiveData<ScopedValue<GeoPoint?>>()

    /**
     * A point to center the map on.
     */
    @JvmField
    val centerEvent = MutableLiveData<ScopedValue<GeoPoint>>()

    /**
     * The location to keep in focus; follow mode clears it with null.
     */
    @JvmField
    val focusRequest = MutableLiveData<LocationSelection?>()

    /**
     * Posted with true when the map settings are dragged open.
     */
    @JvmField
    val settingsOpened = MutableLiveData<ScopedValue<Boolean>>()

    /**
     * Whether a journey flyout is open; closing it posts false.
     */
    @JvmField
    val flyoutOpen = MutableLiveData<Boolean>()

    /**
     * The journey shown in the open flyout; closing it posts null.
     */
    @JvmField
    val flyoutSelection = MutableLiveData<Journey?>()

    /**
     * Posted with the flyout's parameters when a journey flyout is closed for good.
     */
    @JvmField
    val closedJourneyFlyout = MutableLiveData<ScopedValue<NearbyJourneyParams>>()

    val mapDimmed: LiveData<Boolean> = _mapDimmed

    val bearing: LiveData<Float> = _bearing

    val liveMapLoading: LiveData<Boolean> = _liveMapLoading

    val liveMapFilter: LiveData<LiveMapFilter> = _liveMapFilter

    /**
     * The live map filter in the form the live map overlays read: the connection and the journey
     * to limit the vehicles to, each with its map data.
     */
    @JvmField
    val routeSelection: LiveData<ConnectionJourneyFilter> = _liveMapFilter.map {
        ConnectionJourneyFilter(it.connection, it.connectionMapData, it.journey, it.journeyMapData, emptyList())
    }

    /**
     * Read by the live map animation: unless this is false, only the marker of the selected
     * journey stays visible. Starts false, so every live marker is shown.
     */
    @JvmField
    val showLiveMarkers = MutableLiveData(false)

    val liveMapFilterActive: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // Active means the filter feature is enabled and a connection or a journey is set; a
        // change on either side computes it again.
        fun update() {
            val filter = liveMapFilter.value
            value = mapConfiguration.value?.isLiveMapFilterEnabled == true &&
                    filter != null && (filter.connection != null || filter.journey != null)
        }
        addSource(mapConfiguration) { update() }
        addSource(liveMapFilter) { update() }
    }

    private val _flyoutShown = MutableLiveData(false)

    /**
     * Whether a flyout is shown, the default flyout included; follows [flyoutState].
     */
    val flyoutShown: LiveData<Boolean> = _flyoutShown

    private val _flyoutState = object : MutableLiveData<FlyoutState?>() {
        override fun setValue(value: FlyoutState?) {
            // an empty flyout falls back to the default flyout
            val state = value ?: defaultFlyout
            // Only the flyout is compared, not the animated flag. Re-showing the same flyout with
            // another flag is ignored, and null resolves to defaultFlyout first.
            if (state?.flyout != getValue()?.flyout) {
                super.setValue(state)
                _flyoutShown.value = state != null
            }
        }
    }

    val flyoutState: LiveData<FlyoutState?> = _flyoutState

    private val _connectionFocus = MutableLiveData<ConnectionFocus>()

    val connectionFocus: LiveData<ConnectionFocus> = _connectionFocus

    private val _resetEvent = MutableLiveData<ScopedValue<Unit>>()

    val resetEvent: LiveData<ScopedValue<Unit>> = _resetEvent

    private val _dismissEvent = MutableLiveData<ScopedValue<Unit>>()

    val dismissEvent: LiveData<ScopedValue<Unit>> = _dismissEvent

    private val _crosshairPosition = MutableLiveData<GeoPoint>()

    val crosshairPosition: LiveData<GeoPoint> = _crosshairPosition

    private val _fullscreen = MutableLiveData(false)

    val fullscreen: LiveData<Boolean> = _fullscreen

    private val _controlsEnabled = MutableLiveData(true)

    val controlsEnabled: LiveData<Boolean> = _controlsEnabled

    private val _quickSelectionVisible = MutableLiveData(true)

    val quickSelectionVisible: LiveData<Boolean> = _quickSelectionVisible

    private val _layerSwitcherOpen = MutableLiveData(false)

    val layerSwitcherOpen: LiveData<Boolean> = _layerSwitcherOpen

    private val _flyoutExpandEvent = MutableLiveData<ScopedValue<Boolean>>()

    val flyoutExpandEvent: LiveData<ScopedValue<Boolean>> = _flyoutExpandEvent

    private val _notice = MutableLiveData<MapNotice>()

    val notice: LiveData<MapNotice> = _notice

    val bottomOffset: LiveData<Int> = MutableLiveData()

    @JvmField
    val currentPositionButtonVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // Recomputed when either source changes; the button shows only when the configuration
        // enables it and controls are enabled.
        val update = {
            value = mapConfiguration.value?.isCurrentPositionEnabled == true && controlsEnabled.value == true
        }
        addSource(mapConfiguration.map { it.isCurrentPositionEnabled }) { update() }
        addSource(controlsEnabled) { update() }
    }

    @JvmField
    val settingsButtonVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // All three conditions must hold: enabled in the configuration, allowed by command, and
        // controls enabled.
        val update = {
            value = mapConfiguration.value?.isSettingsScreenEnabled == true &&
                    _settingsCommandAllowed.value == true && controlsEnabled.value == true
        }
        addSource(mapConfiguration.map { it.isSettingsScreenEnabled }) { update() }
        addSource(_settingsCommandAllowed) { update() }
        addSource(controlsEnabled) { update() }
    }

    internal fun setup() {
        // Runs on every configuration emission. It does nothing once a zoom or camera position
        // exists, so an existing view is never reset.
        if (getLastZoomPosition() == null) {
            if (pendingDefaultZoom) {
                zoomToDefaultBounds()
            } else if (zoomInitiallyOnCurrentPosition) {
                if (mapConfiguration.value?.isInitialZoomCurrentPositionEnabled == true) {
                    ZoomPositionBuilder().setZoomCurrentPostion(true).apply {
                        applyBounds(this)
                        requestZoom(this)
                    }
                } else {
                    zoomToDefaultBounds()
                }
            }
        }
    }

    @JvmOverloads
    fun addConnection(connection: Connection, focusMode: ZoomMode = ZoomMode.NONE,
                      onAdded: ((MapViewModel, MapViewState) -> Unit)? = null): MapViewState {
        return connections.updateState(connection, focusMode, onAdded)
    }

    fun addJourney(journey: Journey, detailed: Boolean = false, focusMode: ZoomMode = ZoomMode.NONE): MapViewState {
        return journeys.updateState(JourneyContent(journey, detailed), focusMode, null)
    }

    fun addLocation(location: Location, focusMode: ZoomMode = ZoomMode.NONE,
                    type: LocationParamsType = LocationParamsType.NORMAL): MapViewState {
        return locations.updateState(LocationContent(location, type), focusMode, null)
    }

    fun addSection(connection: Connection, section: JourneySection, focusMode: ZoomMode = ZoomMode.NONE,
                   onAdded: ((MapViewModel, MapViewState) -> Unit)? = null): MapViewState {
        return sections.updateState(SectionContent(connection, section), focusMode, onAdded)
    }

    fun addTmT(tmtItem: RalneVikItem, focusMode: ZoomMode = ZoomMode.NONE): MapViewState {
        // The new item's map data is refreshed right after it is added.
        return ralneVikItems.updateState(tmtItem, focusMode, null).also { it.mapData?.refresh() }
    }

    @JvmOverloads
    fun postMessage(resId: Int, messageType: MapHintType = MapHintType.NOTIFICATION) {
        _message.updateValue(MapMessage(messageType, getApplication<Application>().getString(resId)))
    }

    @JvmOverloads
    fun select(location: Location?, zoomTo: Boolean = false, keepFlyout: Boolean = false, showFlyout: Boolean = true) {
        selectedLocationLiveData.updateValue(if (location != null) LocationSelection(location, zoomTo, showFlyout, keepFlyout) else null)
    }

    fun setEventsList(events: LocationSearch, focusMode: ZoomMode = ZoomMode.NONE): MapViewState {
        // Every existing event list is removed first, so at most one is shown.
        eventLists.states.values.forEach { state -> state.invalidate() }
        return eventLists.updateState(events, focusMode, null).also { it.mapData?.refresh() }
    }

    fun setLiveMapFilter(data: MapData?, journey: Journey? = null) {
        // Only the journey side of the filter changes; the connection side is kept. A
        // WeakReference keeps the filter from holding the map data alive. Nothing is posted if the
        // filter value is null.
        _liveMapFilter.updateValue(_liveMapFilter.value?.copy(journey = journey, journeyMapData = WeakReference(data)))
    }

    fun setLiveMapFilter(data: MapData?, connection: Connection? = null) {
        _liveMapFilter.updateValue(_liveMapFilter.value?.copy(connection = connection, connectionMapData = WeakReference(data)))
    }

    @JvmOverloads
    fun showFlyout(flyout: Flyout?, animated: Boolean = true) {
        _flyoutState.updateValue(if (flyout != null) FlyoutState(flyout, animated) else null)
    }

    fun zoom(location: Location, isAnimated: Boolean = false) {
        // Focus on all added locations is cleared before the fixed 14.5 zoom is requested.
        locations.states.values.forEach { state -> state.setState(ZoomMode.NONE) }
        val builder = ZoomPositionBuilder().setBounds(location.point).setZoom(14.5f).setIsAnimated(isAnimated)
        requestZoom(builder)
    }

    fun zoom(mapData: MapData, isAnimated: Boolean = true, padding: Int? = null) {
        val points = ArrayList<GeoPoint>()
        mapData.mapShapes.filterIsInstance<MapLine>().forEach { points.addAll(it.lineAsList) }
        mapData.locations.forEach { points.add(it.location.point) }
        // Several points are fitted by bounds; a single point uses zoom 14.5. With no points and
        // no current-position flag, requestZoom does nothing.
        val builder = ZoomPositionBuilder()
                .setZoom(if (points.size > 1) null else 14.5f)
                .setIsAnimated(isAnimated)
                .setBounds(*points.toTypedArray())
                .setPadding(padding)
        requestZoom(builder)
    }

    fun zoom(conSection: JourneySection, isAnimated: Boolean = true, padding: Int? = null) {
        // Fits the section's bounding points without a fixed zoom level.
        val points = GeoUtils.getBoundingPoints(conSection)
        val builder = ZoomPositionBuilder()
                .setIsAnimated(isAnimated)
                .setBounds(*points)
                .setPadding(padding)
        requestZoom(builder)
    }

    fun setSelectedJourney(journey: Journey?) {
        _selectedJourneyId.updateValue(journey?.handle?.data)
    }

    private fun applyBounds(builder: ZoomPositionBuilder) {
        val rect = bounds.value
        if (rect != null) {
            // Does nothing while bounds are unknown; otherwise it fits them with zero padding.
            val points = rect.toArray()
            builder.setBounds(*points).setPadding(0)
        }
    }

    fun setFullscreen(fullscreen: Boolean) {
        _fullscreen.updateValue(fullscreen)
    }

    fun setControlsEnabled(enabled: Boolean) {
        _controlsEnabled.updateValue(enabled)
    }

    private val _filterEnabled = MutableLiveData(true)

    /**
     * Whether the map filters what it shows; on unless a screen switches it off, as the request
     * screen's expandable map does while it is not used to pick a station.
     */
    val filterEnabled: LiveData<Boolean> = _filterEnabled

    fun setFilterEnabled(enabled: Boolean) {
        _filterEnabled.updateValue(enabled)
    }

    /**
     * Allows or forbids the settings button by command; it shows only while the configuration
     * enables it and controls are enabled, too.
     */
    fun setSettingsEnabled(enabled: Boolean) {
        _settingsCommandAllowed.updateValue(enabled)
    }

    fun setMapMode(mode: MapMode) {
        // A LIST mode is never stored as the settings' map mode, but settings are still saved when
        // the configuration persists them.
        var displayMode = ViewMode.MAP
        if (mode.id != "LIST") {
            mapSettings.value?.let { settings ->
                val changed = settings.mapMode != mode
                settings.mapMode = mode
                if (changed) {
                    settings.notifyChanged("mapmodechanged")
                }
            }
        }
        if (mapConfiguration.value?.saveSettingsPersistent == true) {
            mapSettings.value?.save()
        }
        // True when leaving list display for a non-list mode, or when entering list display from
        // map display.
        val displayModeChanged = !mode.systemModeList && _displayMode.value == ViewMode.LIST ||
                mode.systemModeList && _displayMode.value == ViewMode.MAP
        when {
            mode.systemModeMap -> if (mode != _mapModeSelection.value?.mode) {
                _mapModeSelection.updateValue(MapModeSelection(mode))
            }
            mode.systemModeSatellite -> if (mode != _mapModeSelection.value?.mode) {
                _mapModeSelection.updateValue(MapModeSelection(mode))
            }
            mode.systemModeList -> displayMode = ViewMode.LIST
            else -> if (mode.id != mapSettings.value?.activeLayer?.layer?.id || displayModeChanged) {
                _mapModeSelection.updateValue(MapModeSelection(mode, true))
            }
        }
        // Mode-specific bounds fall back to the configuration's bounds. They are updated before
        // the display mode changes.
        _maxBounds.updateValue(getGeoRect(mode.boundingBoxMax ?: mapConfiguration.value?.boundingBoxMax))
        _bounds.updateValue(getGeoRect(mode.boundingBox ?: mapConfiguration.value?.boundingBox))
        if (displayModeChanged) {
            _displayMode.updateValue(displayMode)
        }
    }

    fun setDisplayMode(mode: ViewMode?) {
        when (mode) {
            null -> {}
            // Falls back to the first map mode, which throws if mapModes is empty.
            ViewMode.MAP -> setMapMode(mapModeSelection.value?.mode ?: mapModes.first())
            // Ignored when there is no list mode.
            ViewMode.LIST -> if (mapModesList.isNotEmpty()) {
                setMapMode(mapModesList.first())
            }
            else -> if (mode.ordinal == 2) {
                _showOverviewEvent.trigger()
            }
        }
    }

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        _mapPadding.updateValue(Rect(left, top, right, bottom))
    }

    fun setPreviewMapContentDescription(previewMapContentDescription: String) {
        _previewMapContentDescription.updateValue(previewMapContentDescription)
    }

    /** Asks the screen that shows this preview map to open the full map. */
    fun expandMap() {
        _expandMapEvent.trigger()
    }

    fun setMapDimmed(dimmed: Boolean) {
        _mapDimmed.updateValue(dimmed)
    }

    fun focusConnection(connection: Connection, focusedSection: JourneySection, connectionMapData: MapViewState,
                        zoomToSection: Boolean, showFlyout: Boolean, isAnimated: Boolean) {
        _connectionFocus.updateValue(ConnectionFocus(connection, focusedSection, connectionMapData, zoomToSection, showFlyout, isAnimated))
    }

    fun leaveListMode() {
        if (_displayMode.value == ViewMode.LIST) {
            // Leaving the list returns to the first map mode; nothing happens if there are none.
            mapModes.firstOrNull()?.let { setMapMode(it) }
        }
    }

    /**
     * Builds a map from haiti layer id to the haiti keys to request and that layer. The whole map
     * replaces the previous emission. It is skipped entirely until map settings exist.
     */
    fun updateHaitiLayers() {
        val settings = mapSettings.value ?: return
        val layers = HashMap<String, Pair<HashSet<String>, BaseHaitiLayer>>()
        mapConfiguration.value?.mobilityMapConfiguration?.takeIf { it.enabled == true }?.let { mobilityMap ->
            mobilityMap.quickSelectionGroup
                    .filter { it.buttonModifiesSettings || settings.isGroupActive(it) }
                    .flatMap { it.quickSelectionItem }
                    .filter { item ->
                        item.layerRef != null && item.haitiRef != null &&
                                (item.haitiRef?.maxZoomlevel ?: Int.MAX_VALUE) > settings.zoomLevel &&
                                settings.isItemActive(item)
                    }
                    .forEach { item ->
                        val haitiRef = item.haitiRef
                        if (haitiRef != null) {
                            // Items sharing a haiti layer merge their keys into one entry.
                            val entry = layers[haitiRef.id] ?: Pair(HashSet(), haitiRef)
                            item.layerRef?.haitiKey?.let { entry.first.add(it) }
                            layers[haitiRef.id] = entry
                        }
                    }
        }
        for (layer in customHaitiLayers) {
            val id = layer.id
            // A custom layer is requested under its own id as key.
            val entry = layers.getOrPut(id) { Pair(HashSet(), layer) }
            entry.first.add(layer.id)
        }
        // emit is a suspend function, so it is launched in viewModelScope.
        viewModelScope.launch { _haitiLayers.emit(layers) }
    }

    fun requestZoom(builder: ZoomPositionBuilder) {
        val points = builder.bounds
        if (points != null && points.isNotEmpty()) {
            // Bounds are non-empty here, so size <= 1 means exactly one point. A single point
            // outside maxBounds only posts a notice and the camera does not move.
            if (builder.bounds.size <= 1 && !GeoUtils.isPointInRect(builder.bounds[0], maxBounds.value)) {
                postMessage(R.string.haf_map_notification_position_outside)
            } else {
                applyZoom(builder)
            }
        } else if (builder.zoomCurrentPosition()) {
            applyBounds(builder)
            applyZoom(builder)
        }
    }

    fun zoomToPosition(builder: ZoomPositionBuilder) = requestZoom(builder)

    fun clearCameraState() {
        cameraStateCleared = true
    }

    fun selectLocationWithFlags(location: Location?, zoomTo: Boolean) = select(location, zoomTo)

    fun deselectLocation(location: Location?) = deselect(location)

    /**
     * Quick selection items decide which haiti layers are requested, so both recompute them.
     */
    fun updateQuickSelectionLayers() = updateHaitiLayers()

    fun refreshLiveMapLayers() = updateHaitiLayers()

    fun zoomToDefaultBounds() {
        val builder = ZoomPositionBuilder()
        applyBounds(builder)
        // Before a map mode has set bounds, there is nothing to zoom to. The request is parked in
        // pendingDefaultZoom and replayed by setup().
        val boundedBuilder = builder.takeIf { it.bounds != null }
        if (boundedBuilder != null) {
            pendingDefaultZoom = false
            requestZoom(boundedBuilder)
        } else {
            pendingDefaultZoom = true
        }
    }

    fun dismiss() {
        // The dismiss event goes out before the selection and flyout are cleared.
        _dismissEvent.trigger()
        clearSelection()
    }

    fun deselect(location: Location?) {
        // Clears the selection only when the given location is the one selected.
        selectedLocationLiveData.takeIf { it.value?.location == location }?.updateValue(null)
    }

    fun sendGeoEvent(event: GeoEvent?) {
        _geoEvent.sendEvent(event)
    }

    /**
     * A camera move of the map. Its time is kept, so getLastZoomPosition prefers the camera over
     * an older requested zoom.
     */
    fun sendCameraEvent(event: CameraEvent) {
        lastCameraEventTime.set(System.currentTimeMillis())
        // lower left and upper right corner of the area shown
        event.bounds?.takeIf { it.size == 2 }?.let { _visibleBounds.postValue(GeoRect(it[0], it[1])) }
        _cameraEvent.sendEvent(event)
    }

    fun setLiveMapProductEnabled(product: LiveMapProduct?, enabled: Boolean) {
        val settings = _liveMapSettings.value
        // Products are matched by equality. With no settings the result stays null, and a null
        // product list becomes empty.
        _liveMapSettings.updateValue(settings?.let { state ->
            // Mask 247 takes every field but the products from the state.
            LiveMapState.copy(state, null, null, false, _liveMapSettings.value?.products?.map {
                if (it == product) it.copy(enabled = enabled) else it
            } ?: emptyList<LiveMapProduct>(), null, null, false, null, 247)
        })
    }

    fun setTouchEnabled(enabled: Boolean) {
        _touchEnabled.updateValue(enabled)
    }

    fun setBearingUpdateMode(mode: BearingUpdateMode) {
        _bearingUpdateMode.updateValue(mode)
    }

    fun getCurrentFlyout(): Flyout? = flyoutState.value?.flyout

    /**
     * Takes the last entry not yet removed, in the order the holder's map iterates.
     */
    fun getActiveConnection(): Map.Entry<Connection, MapViewState>? =
            connections.states.entries.lastOrNull { !it.value.pendingUpdate }

    fun getLastZoomPosition(): ZoomPositionBuilder? {
        if (cameraStateCleared) {
            return null
        }
        // Whichever of the last camera event and the last requested zoom is newer wins. A camera
        // move after the last zoom is rebuilt into a builder with padding 0; otherwise the last
        // requested zoom is returned, or null if none was ever sent.
        return if (lastCameraEventTime.get() > lastZoomTime.get()) {
            _cameraEvent.value?.value?.let { camera ->
                ZoomPositionBuilder()
                        .setBounds(*camera.bounds)
                        .setZoom(camera.zoom)
                        .setBearing(camera.bearing)
                        .setTilt(camera.tilt)
                        .setPadding(0)
            }
        } else {
            _zoomPosition.value?.value
        }
    }

    fun hasMapModes(): Boolean = mapModes.isNotEmpty()

    fun hideCrosshair() {
        _crosshairVisible.updateValue(false)
    }

    @Keep
    fun setMapPaddingTop(top: Int) {
        // Sides without a previous padding value default to 0.
        setMapPadding(_mapPadding.value?.left ?: 0, top, _mapPadding.value?.right ?: 0, _mapPadding.value?.bottom ?: 0)
    }

    fun clearSelection() {
        select(null)
        // Null resolves to defaultFlyout, so this restores the default rather than leaving no
        // flyout.
        _flyoutState.updateValue(null)
    }

    fun addFlyoutAnimators(expandAnimatorCreator: AnimatorProvider, collapseAnimatorCreator: AnimatorProvider) {
        val list = _flyoutAnimators.value ?: ArrayList()
        list.add(FlyoutAnimators(expandAnimatorCreator, collapseAnimatorCreator))
        _flyoutAnimators.updateValue(list)
    }

    fun postBackgroundTask(resId: Int, runnable: Runnable?) {
        _message.updateValue(BackgroundTaskMessage(MapHintType.BACKGROUND_TASK, getApplication<Application>().getString(resId), runnable))
    }

    private fun applyZoom(builder: ZoomPositionBuilder) {
        mapSettings.value?.let { settings ->
            settings.zoomLevel = builder.zoom?.toInt() ?: -1
        }
        cameraStateCleared = false
        _zoomPosition.sendEvent(builder)
        // Stamped after sending, so getLastZoomPosition prefers this builder until a later camera
        // event moves lastCameraEventTime past it.
        lastZoomTime.set(System.currentTimeMillis())
    }

    private val _expandedState = MutableLiveData(false)

    /**
     * Whether the expanding map over the request screen is open; while it is, a back press
     * collapses it instead of leaving the screen.
     */
    val expandedState: LiveData<Boolean> = _expandedState

    /** Opens or collapses the expanding map; a location picked on it collapses it first. */
    fun setExpanded(expanded: Boolean) {
        _expandedState.updateValue(expanded)
    }

    /**
     * A location the map zooms to at the default zoom level once its screen observes this; the
     * screen clears it after the zoom, so a recreated view does not zoom again.
     */
    @JvmField
    val zoomToDefault = MutableLiveData<Location?>()


    /**
     * The station the live map is limited to when the live map's station filter is on.
     */
    @JvmField
    val selectedStation = MutableLiveData<LocationSelection?>()

    /**
     * Whether the live map's station filter button is switched on.
     */
    @JvmField
    val stationFilterButtonShown = MutableLiveData(false)

    /** The haiti layers, for the coroutine updateHaitiLayers launches to emit them. */
    internal val haitiLayersFlow: MutableStateFlow<Map<String, Pair<Set<String>, BaseHaitiLayer>>>
        get() = _haitiLayers

    /**
     * Whether the local location search may be downloaded; the expandable map screen sets it to
     * true each time it observes this view model.
     */
    @JvmField
    val localSearchDownloadable = MutableLiveData<Boolean>()

    /**
     * Asks the expandable map screen to apply its expanded or collapsed state again; the value
     * says whether to animate.
     */
    @JvmField
    val refreshExpandState = MutableLiveData<ScopedValue<Boolean>>()

    /**
     * Whether the expandable map screen's map may be expanded by the user.
     */
    @JvmField
    val requestScreenExpandingEnabled = MutableLiveData<Boolean>()

    /**
     * The gesture detector the expandable map screen's minimize control passes its touches to.
     */
    @JvmField
    val gestureDetector = MutableLiveData<DismissGestureDetector>()

    /**
     * Whether closing the flyout leaves the details mode of the expandable map screen.
     */
    @JvmField
    val resetDetailsOnFlyoutClose = MutableLiveData<Boolean>()

    /**
     * The floor chooser of the indoor map: the floors offered for the shown connection and the
     * floor picked in it.
     */
    @JvmField
    val mellaRexViewModel = MellaRexViewModel()

    /**
     * The floor picked in the floor chooser; the indoor floor layer and the mobility map loader
     * follow it.
     */
    @JvmField
    val floorSelection: LiveData<RankedItem> = mellaRexViewModel.selectedFloor

    /**
     * Whether the expanding map moves its view up by the expanded height instead of padding the
     * map; the location picker map sets it.
     */
    @JvmField
    val translateOnExpand = MutableLiveData<Boolean>()

    /**
     * Whether the live map's last fetch reported any vehicles ([liveMapJourneys] not empty). The
     * value is read through, so it is current even while nothing observes it.
     */
    @JvmField
    val hasVehicles: LiveData<Boolean> = object : MediatorLiveData<Boolean>() {
        init {
            addSource(_liveMapJourneys) { value = it.isNotEmpty() }
        }

        override fun getValue(): Boolean = _liveMapJourneys.value?.isNotEmpty() == true
    }
}
