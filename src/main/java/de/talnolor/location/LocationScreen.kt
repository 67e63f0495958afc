/*
 * Shows a station's result tables in tabbed pages, along with an options overlay, a product
 * filter, a location header, a journey header and, on non-tablet devices when configured, a live
 * map. Before the fragment is shown, `tabs` and `screenModel` must be assigned, because
 * `onCreateView` reads both. `onAttach` adds three hidden menu items. `onCreateView` builds the
 * pager and connects the LiveData of `screenModel` to the views through observer objects tied to
 * the view lifecycle. `onDestroyView` detaches the selection listeners and stores the current
 * page, which the next `onCreateView` selects again.
 */
package de.talnolor.location

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import app.binding.BindingFragment
import app.binding.MapViewModelListener
import app.binding.MenuAction
import app.binding.BackAction
import app.binding.TabletMapAccessKt.requireTabletMapHost
import app.config.AppConfig
import app.config.LocationSelector
import app.config.ObserverDispatcher
import app.config.ScreenEventHandler
import app.core.TaskWorker
import app.databinding.ViewBindings
import app.format.ViewUtils
import app.location.screen.BindingObserver
import app.location.screen.LocationActionRunnable
import app.location.screen.LocationOptionObserver
import app.location.screen.LocationScreenObserver
import app.location.screen.JourneyDirectionObserver
import app.location.screen.OptionDescriptionObserver
import app.location.screen.StationTableModel
import app.location.screen.StationTableOptionsAdapter
import app.location.screen.StationTableSourceMapper
import app.map.marker.MapViewState
import app.map.util.postValueOnUiThread
import app.maps.ZoomMode
import app.stationtable.StationTableSettings
import app.support.TaskAdapter
import app.ui.picker.LocationTarget
import app.ui.UiTaskRunnable
import de.talnolor.app.MainConfig
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.common.R
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.location.stationtable.view.ProductFilterBar
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.trm.TrmLocationType
import de.talnolor.trm.TrmScreen
import de.talnolor.ui.view.JourneyDirectionView
import de.talnolor.ui.view.LocationView
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.ui.view.TabbedViewPagerHelper
import de.talnolor.utils.AppUtils
import java.util.Arrays
import java.util.ArrayList
import java.util.Hashtable

open class LocationScreen : BindingFragment(), MapViewModelListener {

    /**
     * Deselects the current location on the given map model, then invalidates and drops the stored
     * marker handle. The handle is still cleared when `mapViewModel` is null.
     */
    fun clearLocation(mapViewModel: MapViewModel?) {
        val location = screenModel.locationLive.value
        if (mapViewModel != null) {
            mapViewModel.deselectLocation(location)
        }
        locationHandle?.invalidate()

        locationHandle = null
    }

    override fun getNavigationView(): TaskWorker<*, *> {
        // `showLocationDetails` chooses between the details screen and the departure results
        // screen. The location passed on is null if the live data holds no value yet.
        val trmScreen = if (showLocationDetails) TrmScreen.LOCATION_DETAILS else TrmScreen.DEPARTURE_RESULTS
        return TaskWorker<Any, Any>(trmScreen, TrmLocationType.DEPARTURE, screenModel.locationLive.value)
    }

    /**
     * Always returns true. The old marker is cleared first, so repeated calls never leave more
     * than one handle behind. With no location or no map model, the method ends without a handle.
     */
    override fun handleMapAction(mapViewModel: MapViewModel?): Boolean {
        clearLocation(mapViewModel)
        val location = screenModel.locationLive.value ?: return true
        if (mapViewModel == null) {
            return true
        }
        mapViewModel.selectLocationWithFlags(location, true)
        locationHandle = mapViewModel.addLocation(location)
        return true
    }

    override fun onMapViewModelChanged(newMapViewModel: MapViewModel) {
        // Clears the selection on the newly supplied model and invalidates the handle created on
        // the previous one.
        clearLocation(newMapViewModel)
    }

    /**
     * Works out which tabs to show and which one starts selected, from the config flag, the
     * `STATION_TABLE_TABS` list and the optional allowed set.
     */
    class TabSelection(allowedTabs: Array<LocationTab>?, selectedTab: LocationTab) {
        // TODO: Filter should be always applied. Now only when option set is on...
        @JvmField
        var tabs: Array<LocationTab>

        @JvmField
        val currentTab: LocationTab

        init {
            var allowedTabs = allowedTabs
            // With the dep/arr tabs flag off, any passed `allowedTabs` is ignored and only the
            // requested tab remains.
            if (!MainConfig.instance.isAnabShowDepArrTabs) {
                allowedTabs = arrayOf(selectedTab)
            }
            if (MainConfig.instance.isAnabShowDepArrTabs) {
                val tempList = ArrayList<LocationTab>()
                // The tab order follows the config list, and a name unknown to `valuesByName`
                // throws. `Arrays.binarySearch` relies on `allowedTabs` being sorted in enum
                // order. With `allowedTabs` null, every configured tab is kept.
                for (tabName in AppConfig.instance.getStringArray("STATION_TABLE_TABS", "")) {
                    val tab = LocationTab.valuesByName[tabName] ?: throw IllegalArgumentException(tabName)
                    if (allowedTabs == null || Arrays.binarySearch(allowedTabs, tab) >= 0) {
                        tempList.add(tab)
                    }
                }
                tabs = tempList.toTypedArray()
            } else {
                // Cannot be null here, because the flag-off branch above assigned a one-element
                // array.
                tabs = allowedTabs!!
            }
            // Falls back to the first tab when the requested one was filtered out. An empty result
            // makes `tabs[0]` throw.
            currentTab = if (tabs.contains(selectedTab)) {
                selectedTab
            } else {
                tabs[0]
            }
        }
    }

    @JvmField
    var optionsMenuItem: MenuAction? = null
    @JvmField
    var mapMenuItem: MenuAction? = null
    @JvmField
    var listMenuItem: MenuAction? = null
    /**
     * Maps a tab to its page index in this pager. `InfoTabClickListener` reads it to decide
     * whether INFO can be switched to in place. `Hashtable` accepts no null keys or values.
     */
    @JvmField
    val tabPositions: MutableMap<LocationTab, Int> = Hashtable()
    lateinit var tabHelper: TabbedViewPagerHelper
    lateinit var screenModel: StationTableModel
    lateinit var tabs: List<LocationTarget>
    @JvmField
    var overviewContainer: View? = null
    @JvmField
    var overlayOptions: StationTableOverviewOptions? = null
    /**
     * Written in `onDestroyView` and reselected in `onCreateView`. It becomes -1 when the pager is
     * absent at teardown.
     */
    @JvmField
    var savedTabIndex: Int = 0
    @JvmField
    var showLocationDetails = false

    // LiveMap
    @JvmField
    var liveMapScreen: MapScreen? = null
    @JvmField
    var mapModel: MapViewModel? = null
    /**
     * Marker created by `handleMapAction` and removed by `clearLocation`.
     */
    @JvmField
    var locationHandle: MapViewState? = null
    /**
     * Marker for the station added when the live map is created. It is invalidated when that map
     * screen is destroyed.
     */
    @JvmField
    var initialLocationHandle: MapViewState? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The menu items are created hidden. The index given to each `LocationActionRunnable` (0,
        // 1 or 2) tells their actions apart, and the map and list items share order value 5.
        isReady = true
        runWhenAttached(UiTaskRunnable(this, BackAction(this)))
        optionsMenuItem = addMenuItem(
            R.string.haf_options,
            de.talnolor.android.R.drawable.haf_action_stationtable_filter,
            0,
            LocationActionRunnable(this, 0)
        ).setVisible(false)

        mapMenuItem = addMenuItem(
            R.string.haf_show_map,
            R.drawable.haf_action_map,
            5,
            LocationActionRunnable(this, 1)
        ).setVisible(false)

        listMenuItem = addMenuItem(
            R.string.haf_show_list,
            de.talnolor.android.R.drawable.haf_action_connection,
            5,
            LocationActionRunnable(this, 2)
        ).setVisible(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(de.talnolor.android.R.layout.haf_screen_location_overview, container, false)

        overviewContainer = root.findViewById(R.id.location_overview_container)
        tabHelper = TabbedViewPagerHelper(this)
        tabHelper.userInputEnabled = true
        // Requires `tabs` to be assigned already, since it is lateinit.
        tabHelper.setup(
            root,
            R.id.tabHost_view_stationtable,
            tabs
        )
        // Turned off after setup, then the saved page index is selected, so a recreated view
        // returns to the previous page.
        tabHelper.syncWithTabHost = false
        tabHelper.selectTab(savedTabIndex)
        tabHelper.addPageChangeListener(viewLifecycleOwner, LocationSelector(this, 1) as (String) -> Unit)

        requireTabletMapHost(this).refresh()

        // A single tab takes its own title. Several tabs get the generic result title, and the
        // divider above the product items follows config.
        if (tabs.size == 1) {
            // Use the specified screen title when we are on a specific tab
            setTitle(tabs[0].index)
        } else {
            ViewUtils.setVisibleOrGone(
                root.findViewById<View>(R.id.divider_top_of_product_subitems),
                AppConfig.instance.isProductFilterDividerVisible()
            )
            // Use generic screen title if there are multiple tabs
            setTitle(R.string.haf_title_stationtable_result)
        }

        // The `liveMapScreen == null` check creates the live map only once per fragment instance,
        // so a recreated view reuses it. `lifecycleObserver` is attached to clean up the initial
        // marker.
        if (AppConfig.instance.getBoolean("STATIONTABLE_LIVEMAP_COMMAND", false)
            && !AppUtils.isTablet && liveMapScreen == null
        ) {
            liveMapScreen = MapScreen.newInstance("livemapdepstation")
            liveMapScreen?.lifecycle?.addObserver(lifecycleObserver)
            // Zoom in on current station
            val locationItem = screenModel.stationTableHandler.options.liveFilter.value
            val currentLocation = locationItem?.location

            if (currentLocation != null) {
                // An empty icon name is replaced with "default" before the marker is added. This
                // changes the location object held by the live filter.
                if (TextUtils.isEmpty(currentLocation.iconName)) {
                    currentLocation.iconName = "default"
                }

                val model = MapViewModel.forScreen(requireActivity(), liveMapScreen!!, this)
                mapModel = model
                initialLocationHandle = model.addLocation(currentLocation, ZoomMode.ZOOM_ANIMATED)
                // Hands the station to the model's default-zoom LiveData through the UI-thread
                // helper.
                postValueOnUiThread(model.zoomToDefault, currentLocation)
            }
        }

        overlayOptions = root.findViewById(R.id.opts_overlay)
        // The group and countdown modes drive the overlay through observers 4 and 5. Product
        // filter observers 6 and 7 are attached only when the filter type is "OVERLAY".
        overlayOptions?.run {
            val lo: StationTableSettings = screenModel.locationRepo
            lo.groupModeLive.observe(viewLifecycleOwner, LocationScreenObserver(this@LocationScreen, 4))
            lo.countdownModeLive.observe(viewLifecycleOwner, LocationScreenObserver(this@LocationScreen, 5))
            setCallback(StationTableOptionsAdapter(this@LocationScreen, lo))
            setCountdownVisibility(lo.countdownOn)
            setGroupVisibilty(lo.groupedDepartures)
            setVisibilityCallback(ScreenEventHandler(this@LocationScreen))

            // The same setting is checked again below for "BAR", so at most one of the overlay
            // filter and the filter bar is set up.
            val filterType: String? = AppConfig.instance.settings.getString("STATION_TABLE_PRODUCT_FILTER_TYPE", null)
            if ("OVERLAY" == filterType) {
                (screenModel.productFilter.selection as MutableLiveData<*>).observe(
                    viewLifecycleOwner,
                    LocationScreenObserver(this@LocationScreen, 6)
                )
                (screenModel.productFilter.products as MutableLiveData<*>).observe(
                    viewLifecycleOwner,
                    LocationScreenObserver(this@LocationScreen, 7)
                )

                setProductFilterVisibilty(true)
                setOnSelectionChangedListener(TaskAdapter(screenModel.productFilter.selection))
            } else {
                setProductFilterVisibilty(false)
            }
        }

        val stationTableHandler = screenModel.stationTableHandler

        val locationHead: LocationView = root.findViewById(R.id.root_location_head)
        locationHead.setOnClickListener(InfoTabClickListener())
        ViewBindings.bindVisibleOrGone(locationHead, this, stationTableHandler.filterAvailable)
        stationTableHandler.stationData.observe(viewLifecycleOwner, BindingObserver(this, locationHead))

        val productFilterDataType: String? = AppConfig.instance.settings.getString("STATION_TABLE_PRODUCT_FILTER_DATA", null)
        if ("DYNAMIC" == productFilterDataType) {
            // `switchMap` swaps the observed source each time `locationMode` emits a new tab, so
            // observer 0 always follows the current mode's data.
            stationTableHandler.locationMode.switchMap(
                StationTableSourceMapper(stationTableHandler)::apply as (LocationTab) -> LiveData<Any?>?
            ).observe(viewLifecycleOwner, LocationScreenObserver(this, 0))
        }

        stationTableHandler.filterSwitch.observe(viewLifecycleOwner, LocationScreenObserver(this, 1))
        if (AppConfig.instance.getBoolean("STATIONTABLE_LIVEMAP_COMMAND", false) && !AppUtils.isTablet) {
            // Uses the same condition as the live map creation above.
            stationTableHandler.filterEnabled.observe(viewLifecycleOwner, LocationScreenObserver(this, 2))
        }
        stationTableHandler.locationMode.observe(viewLifecycleOwner, LocationScreenObserver(this, 3))

        // The options description view is optional in the layout. It is shown only while
        // `hasSelectedOptions` is true.
        root.findViewById<OptionDescriptionView>(R.id.options_description)?.let {
            val tableModel = screenModel.selectLoader(true).searchManager
            ViewBindings.bindVisibleOrGone(it, this, tableModel.hasSelectedOptions)
            tableModel.optionsText.observe(viewLifecycleOwner, OptionDescriptionObserver(it, 0))
        }

        val productFilter: ProductFilterBar? = root.findViewById(R.id.check_products_filter)
        val divider = root.findViewById<View>(R.id.divider_top_of_product_subitems)

        // Show filter bar or not
        val productFilterModel = screenModel.productFilter
        // The bar is connected only when it exists in the layout and the type is "BAR". Otherwise
        // it is hidden, which also happens in the "OVERLAY" case.
        if (productFilter != null && "BAR" == AppConfig.instance.settings.getString("STATION_TABLE_PRODUCT_FILTER_TYPE", null)) {
            productFilterModel.products.observe(viewLifecycleOwner, BindingObserver(this, productFilter))
            productFilterModel.selection.observe(viewLifecycleOwner, ObserverDispatcher(productFilter))
            stationTableHandler.filterMenuVisible.observe(viewLifecycleOwner, LocationOptionObserver(this, productFilterModel, productFilter, divider))
            productFilter.setStretchItems(true)
            productFilter.setSelectionChangedListener(TaskAdapter(screenModel.productFilter.selection))
        } else {
            ViewUtils.setVisibleOrGone(productFilter, false)
        }

        // The journey header is optional. Its visibility follows `hasJourney`, and observers 0 and
        // 1 feed it the journey data and the title.
        root.findViewById<JourneyDirectionView?>(R.id.journey_details_head)?.let {
            val loaderFactory = screenModel.loaderFactory
            ViewBindings.bindVisibleOrGone(it, this, loaderFactory.hasJourney)
            loaderFactory.journeyData.observe(viewLifecycleOwner, JourneyDirectionObserver(it, 0))
            loaderFactory.title.observe(viewLifecycleOwner, JourneyDirectionObserver(it, 1))
        }

        return root
    }

    @JvmField
    val lifecycleObserver: LifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (initialLocationHandle != null && mapModel != null) {
                    initialLocationHandle?.invalidate()
                }
                (source.lifecycle as LifecycleRegistry).removeObserver(this)
            }
        }
    }

    override fun onDestroyView() {
        // `requireView` would throw without a view, so the listeners are detached only when one
        // exists.
        if (view != null) {
            val overlayOptionsView = requireView().findViewById<StationTableOverviewOptions>(R.id.opts_overlay)
            overlayOptionsView?.setOnSelectionChangedListener(null)
            val productFilterBar = requireView().findViewById<ProductFilterBar>(R.id.check_products_filter)
            productFilterBar?.setSelectionChangedListener(null)
        }
        super.onDestroyView()
        // Runs after `super.onDestroyView()`, reading the pager kept by `tabHelper`, so the next
        // `onCreateView` can restore the page.
        savedTabIndex = tabHelper.viewPager?.currentItem ?: -1
    }

    inner class InfoTabClickListener : View.OnClickListener {
        /**
         * If INFO is a page in this pager, the pager switches to it. Otherwise a new screen
         * limited to INFO is built and opened through navigation. Nothing happens while the live
         * filter holds no item.
         */
        override fun onClick(view: View) {
            val r = tabPositions[LocationTab.INFO]
            if (r != null) {
                tabHelper.selectTab(r)
            } else {
                val selection = TabSelection(null, LocationTab.INFO)
                val item = screenModel.stationTableHandler.options.liveFilter.value
                if (item != null) {
                    val scr = LocationScreenFactory.createForRequest(requireContext(), selection, item)
                    (getViewNavigator() as ScreenNavigation).showViewAt(scr, 7)
                }
            }
        }
    }

    companion object {
        /**
         * Index of the first tab.
         */
        const val DEFAULT_TAB_INDEX = 0
    }
}
