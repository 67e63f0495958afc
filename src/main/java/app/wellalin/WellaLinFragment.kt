/*
 * Builds the station board request screen, where the user picks a station, date and time and
 * search options, and starts the request. onAttach must run first: it creates the view model, the
 * location handler, the result listeners and the menu items, which onCreateView then reads with
 * non-null assertions. onCreateView inflates the root view only once and reuses it later, and it
 * shows or hides the option controls according to AppConfig. It also binds the view model's live
 * data to the views. A request goes through StationTableInputCheck on a new thread, and
 * StationTableCallback shows the result screen and writes the request back into the shared
 * StationTableRequestStore.
 */
package app.wellalin

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import app.binding.BindingFragment
import app.binding.TabletMapAccessKt
import app.binding.MapViewModelListener
import app.config.AppConfig
import app.config.ScreenCallback
import app.config.ScreenEventHandler
import app.databinding.ViewBindings
import app.datetime.DateTimeController
import app.planner.actions.HistoryTabs
import app.format.ToastUtils
import app.format.TrackingHelper
import app.format.ErrorMessages
import app.format.ViewUtils
import history3.HistoryManager
import app.location.input.LocationCallback
import app.location.input.StationTableLocationHandler
import app.map4.ExpandableMapScreen
import app.map.marker.MapViewState
import map.ui.ExpandingMapController
import app.util.MapPair
import app.navigation.ScreenPage
import permission.PermissionHost
import app.request.RequestParams
import app.request.SearchRequest
import app.selection.LocationDeparturesClickHandler
import app.selection.RalneVikController
import app.sysaria.ItemClickListener
import app.shortcuts.LocationShortcutKey
import app.shortcuts.RecordUsageTask
import app.shortcuts.ShortcutController
import app.search.LocationItem
import app.search.StationTableInputCheck
import app.search.StationTableRequestStore
import app.core.TaskWorker
import app.ui.UiTaskRunnable
import ui.datetime.DateTimeField
import app.ui.selection.SelectableItem
import app.ui.picker.LocationTarget
import app.widget.TaggedRunnable
import de.talnolor.app.MainConfig
import de.talnolor.app.ViewNavigator
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.common.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.data.request.ParameterChangeListener
import de.talnolor.data.request.ValidationResult
import de.talnolor.location.LocationScreenFactory
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.NoOpLocationServiceRequest
import de.talnolor.reviews.view.EllaLixView
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmScreen
import de.talnolor.ui.ralnevik.view.RalneVikView
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.ui.view.TabbedViewPagerHelper
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import java.lang.ref.WeakReference
import de.talnolor.android.R as AppR

/**
 * A fragment to select the station and the date/time for a station display.
 */
open class WellaLinFragment : BindingFragment(), MapViewModelListener {

    /**
     * Filled once, when the root view is first built, from the DateTimeController builder.
     * updateRequestOnUi refreshes it, and stays a no-op on it until the view has been created.
     */
    @JvmField
    var stationRequest: DateTimeField? = null
    /**
     * Holds the same object as stationRequest, seen through its SelectableItem type.
     */
    @JvmField
    var stationRequestLink: SelectableItem? = null

    /**
     * Shared store for the current request. Every read casts its content to LocationItem. A
     * successful search writes the new parameters back into it, so later screens and the view
     * model see the last request.
     */
    @JvmField
    val stationTableState: StationTableRequestStore = StationTableRequestStore.INSTANCE

    /**
     * Created in onAttach. onCreateView hands it to the history tabs and the expanding map
     * controller, which relies on onAttach having run before the view is created.
     */
    @JvmField
    var locationHandler: StationTableLocationHandler? = null

    /**
     * Can hold the same object as optionsButton, in the direction-only and toggle layouts. In that
     * case hiding or wiring one of them affects both.
     */
    @JvmField
    var optionsToggleButton: TextView? = null
    @JvmField
    var optionsButton: Button? = null
    @JvmField
    var optionDescriptionView: OptionDescriptionView? = null
    @JvmField
    var optionsComplexButton: ComplexButton? = null
    @JvmField
    var searchButton: OnlineOfflineSearchButton? = null
    @JvmField
    var stationInput: TextView? = null
    @JvmField
    var nearbyButton: ImageButton? = null
    @JvmField
    var currentPositionButton: ImageButton? = null
    @JvmField
    var nowButton: TextView? = null

    // map & location marker
    @JvmField
    var lastLocation: Location? = null
    /**
     * Marker added by handleMapAction. Before it is replaced or dropped, it is invalidated in
     * handleMapAction, onMapViewModelChanged and clearMapLocation, so that no old marker stays on
     * the map.
     */
    @JvmField
    var locationMarker: MapViewState? = null
    /**
     * Created the first time the expanding map is set up and kept across view recreation, so the
     * map view model and the map fragment outlive a single view.
     */
    @JvmField
    var mapBundle: MapPair? = null
    /**
     * Constructed disabled, so it does not take the back press until something enables it. When it
     * runs, it collapses the expanding map. If no map bundle exists, it does nothing.
     */
    @JvmField
    val backPressCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            val bundle = mapBundle
            if (bundle != null) {
                (bundle.mapViewModel as MapViewModel).setExpanded(false)
            }
        }
    }

    /**
     * Read once, when the fragment is constructed, and true by default. It picks the compact
     * layouts and the compact theme style.
     */
    @JvmField
    val compactStyle = AppConfig.instance.getBoolean("REQUEST_COMPACT_STYLE", true)
    /**
     * Always false on tablets. On phones it is off unless the configuration turns it on. It
     * decides the root layout and whether the map is set up.
     */
    @JvmField
    val expandingMapEnabled = !AppUtils.isTablet && AppConfig.instance.getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false)
    /**
     * Inflated on the first onCreateView only. Later calls detach it from its old parent and
     * return the same instance, so the view fields above stay valid.
     */
    @JvmField
    var rootView: ViewGroup? = null

    @JvmField
    var viewModel: WellaLinViewModel? = null
    /**
     * The last tab sent to tracking. trackTab uses it to suppress repeats, and onStop clears it.
     */
    @JvmField
    var currentTab: String? = null
    @JvmField
    var favoritesController: HistoryTabs? = null
    /**
     * Picks how the favorites tabs are built. When true, the tabs are assembled inline with the
     * location handler as receiver; otherwise setupTabs does the wiring.
     */
    @JvmField
    var isFavoritesInlined = false
    @JvmField
    var locationPermissionChecker: LocationPermissionChecker? = null

    /**
     * Returns a new TaskWorker for the departure request screen on each call.
     */
    override fun getNavigationView(): TaskWorker<*, *> {
        return TaskWorker<Any, Any>(TrmScreen.DEPARTURE_REQUEST)
    }

    /**
     * Casts whatever the shared store holds. If the store holds any other type, the cast throws a
     * ClassCastException.
     */
    open val input: LocationItem
        get() = stationTableState.get() as LocationItem

    /**
     * Sets up the non-view state that onCreateView later depends on, so its order matters. The
     * view model and location handler must exist before any view is created.
     */
    override fun onAttach(c: Context) {
        super.onAttach(c)
        // The view model is built over the store's data, so the bindings made in onCreateView
        // reflect the shared request.
        viewModel = WellaLinViewModel(stationTableState.data, ContextHolder(getContext()))
        // The trigger listener holds the activity and navigator only through weak references, so
        // the handler does not keep them alive.
        locationHandler = StationTableLocationHandler(this, getViewNavigator(), stationTableState, RequestTriggerListener(activity, getViewNavigator()))
        val resultManager = FragmentResultManager.instance
        // Both results go to the same listener class. The index, 0 for the location key and 1 for
        // the direction key, tells them apart.
        resultManager.registerListener("wellaLinLocation", this, LocationResultListener(this, 0))
        resultManager.registerListener("wellaLinDirection", this, LocationResultListener(this, 1))
        locationPermissionChecker = LocationPermissionChecker(requireContext())
        setHasOptionsMenu(true)
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
        // The clear-input menu item uses runnable variant 0 when RESET_INPUT_COMPLETE is set,
        // which is the default, and variant 1 otherwise.
        if (AppConfig.instance.getBoolean("STATIONTABLE_REQUEST_RESET_INPUT", true)) {
            val resetAction = if (AppConfig.instance.getBoolean("RESET_INPUT_COMPLETE", true)) {
                WellaLinRunnable(this, 0)
            } else {
                WellaLinRunnable(this, 1)
            }
            addMenuItemWithoutIcon(R.string.haf_action_clear_input, 5, resetAction).setShowAsActionIfRoom(false)
        }
        // The options menu item is added only when options are enabled and not shown in the
        // screen. Under the same conditions, the in-screen toggle at the options visibility step
        // is hidden, so the two do not appear together in the toggle path.
        if (!AppConfig.instance.isStationTableRequestOptionsDisabled() && !AppConfig.instance.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)) {
            addMenuItem(R.string.haf_options, R.drawable.haf_action_settings, 0, WellaLinRunnable(this, 2))
        }
        setTitle(R.string.haf_nav_title_timetable)
    }

    /**
     * The first call builds and wires every view. Later calls only detach and reuse the root view.
     * The bindings and observers after the if/else run on every call, because each view lifecycle
     * needs its own registrations.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            var rootLayoutRes: Int
            if (expandingMapEnabled) {
                rootLayoutRes = AppR.layout.haf_screen_stationtable_request_root_expanding_map
            } else {
                // The scrolling root is used when the screen is shorter than the threshold
                // dimension. For example, heightPixels 1200 against a threshold of 1400 pixels
                // selects the scrolling layout, while 1600 selects the non-scrolling one.
                val dm = requireContext().getResources().getDisplayMetrics()
                val threshold = dm.heightPixels
                val minSize = requireContext().getResources().getDimensionPixelSize(R.dimen.haf_station_table_request_scrolling_height_threshold)
                rootLayoutRes = if (threshold < minSize) AppR.layout.haf_root_layout_scrolling else AppR.layout.haf_root_layout_non_scrolling
            }
            rootView = inflater.inflate(rootLayoutRes, container, false) as ViewGroup
            val requestScreen = rootView!!.findViewById<ViewGroup>(R.id.request_screen_container)
            if (compactStyle) {
                // The compact style is applied to the context theme before the compact layout is
                // inflated, so that its attributes resolve with it. With force set to true, it
                // also overrides the same attributes for later inflation with this theme.
                requireContext().getTheme().applyStyle(AppR.style.HaConTheme_CompactStyle, true)
                inflater.inflate(AppR.layout.haf_screen_stationtable_request_compact, requestScreen, true)
            } else {
                inflater.inflate(AppR.layout.haf_screen_stationtable_request, requestScreen, true)
            }
            // The root layout is shared with the trip planner: its views are looked up inside the
            // request container, and the planner's parts that this screen does not use are hidden.
            // The planner's header is taken out, as the date and time controller finds its button
            // by id in the whole screen.
            rootView!!.removeView(rootView!!.findViewById(R.id.connection_request_header))
            for (plannerPart in intArrayOf(R.id.connection_request_drop_down_handle,
                    R.id.connection_request_drop_down_handle_divider, R.id.connection_quickinputpanel_drop_down_handle,
                    R.id.connection_quickinputpanel_drop_down_handle_divider, R.id.drag_and_drop_container,
                    R.id.text_map_based_placeholder_map)) {
                ViewUtils.setVisibleOrGone(rootView!!.findViewById(plannerPart), false)
            }
            // The take-me-there bar shows under the planner screen's rule, joined to its controller.
            val showRalneVikBar = AppConfig.instance.isRalneVikEnabled() && AppConfig.instance.getRalneVikBarPosition() == 2
            val ralneVikView = rootView!!.findViewById<RalneVikView>(R.id.list_take_me_there)
            ViewUtils.setVisibleOrGone(ralneVikView, showRalneVikBar)
            ViewUtils.setVisibleOrGone(rootView!!.findViewById(R.id.tmt_container), showRalneVikBar)
            if (ralneVikView != null && showRalneVikBar) {
                ralneVikView.setListener(RalneVikController(requireContext(), getViewNavigator(), this, MainConfig.instance.getOnHistoryItemSelected()),
                        ItemClickListener(getViewNavigator()), "tripplanner")
            }
            stationInput = requestScreen.findViewById(R.id.input_station)
            nearbyButton = requestScreen.findViewById(R.id.button_nearby_locations)
            GraphicUtils.applyTintToImageView(nearbyButton)
            currentPositionButton = requestScreen.findViewById(R.id.button_current_position)
            GraphicUtils.applyTintToImageView(currentPositionButton)
            // Only one of the two location buttons is made visible: the current position button
            // when multi-station boards are enabled, and the nearby button otherwise.
            if (AppConfig.instance.isMultiStationTableEnabled()) {
                if (currentPositionButton != null) {
                    currentPositionButton!!.setVisibility(View.VISIBLE)
                }
            } else {
                if (nearbyButton != null) {
                    nearbyButton!!.setVisibility(View.VISIBLE)
                }
            }
            nowButton = requestScreen.findViewById(R.id.button_now)
            optionsComplexButton = requestScreen.findViewById(R.id.button_options_complex)
            val optionsComplexSpacer = requestScreen.findViewById<View>(R.id.divider_options_complex)
            // The options stub is inflated into one of four layouts. Because the stub exists only
            // on the first build, this choice is made once per fragment.
            val optionsStub = requestScreen.findViewById<ViewStub>(R.id.button_options)
            if (optionsStub != null) {
                // In direction-only mode, the toggle layout is used and both option fields point
                // to the one button, which gets the direction title.
                if (AppConfig.instance.isAnabOptDirectionOnly()) {
                    optionsStub.setLayoutResource(AppR.layout.haf_view_togglebutton_options)
                    val inflatedView = optionsStub.inflate()
                    optionsButton = inflatedView.findViewById(R.id.button_options)
                    optionsToggleButton = optionsButton
                    optionsButton!!.setText(R.string.haf_title_stationlist_direction)
                } else if (AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_ICON", true)) {
                    optionsStub.setLayoutResource(AppR.layout.haf_view_imagebutton_options)
                    optionsButton = optionsStub.inflate() as Button
                } else if (AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_TOGGLE", true)) {
                    optionsStub.setLayoutResource(AppR.layout.haf_view_togglebutton_options)
                    val inflatedView = optionsStub.inflate()
                    optionsButton = inflatedView.findViewById(R.id.button_options)
                    optionsToggleButton = optionsButton
                } else {
                    optionsStub.setLayoutResource(if (compactStyle) AppR.layout.haf_view_button_options_compact else AppR.layout.haf_view_button_options)
                    optionsToggleButton = optionsStub.inflate() as TextView
                }
            }
            searchButton = requestScreen.findViewById(R.id.button_search)
            optionDescriptionView = requestScreen.findViewById(R.id.options_description)
            if (optionDescriptionView != null) {
                // The description is hidden when descriptions are off or options are disabled. It
                // is also hidden in the complex-button branch below.
                if (!AppConfig.instance.isRequestShowOptionDescription() || AppConfig.instance.isStationTableRequestOptionsDisabled()) {
                    optionDescriptionView!!.setVisibility(View.GONE)
                }
            }
            if (!AppConfig.instance.isRequestOptionsResetEnabled() || AppConfig.instance.isAnabOptDirectionOnly()) {
                optionDescriptionView?.setResetButtonVisibility(View.GONE)
            }
            // With the complex button, it becomes the only options control and every other option
            // view is hidden.
            if (AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && !AppConfig.instance.isStationTableRequestOptionsDisabled()) {
                optionsComplexSpacer?.setVisibility(View.VISIBLE)
                if (optionsComplexButton != null) {
                    optionsComplexButton!!.setVisibility(View.VISIBLE)
                }
                if (optionsToggleButton != null) {
                    optionsToggleButton!!.setVisibility(View.GONE)
                }
                if (optionsButton != null) {
                    optionsButton!!.setVisibility(View.GONE)
                }
                if (optionDescriptionView != null) {
                    optionDescriptionView!!.setVisibility(View.GONE)
                }
            } else if (optionsToggleButton != null) {
                if (!AppConfig.instance.isStationTableRequestOptionsDisabled() && AppConfig.instance.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)) {
                    optionsToggleButton!!.setVisibility(View.VISIBLE)
                } else {
                    optionsToggleButton!!.setVisibility(View.GONE)
                }
            } else if (optionsButton != null && AppConfig.instance.isStationTableRequestOptionsDisabled()) {
                optionsButton!!.setVisibility(View.GONE)
            }

            // The spacer is shown only when options are disabled, filling the space the option
            // controls would take.
            ViewUtils.setVisibleOrGone(rootView!!.findViewById<View>(de.talnolor.R.id.spacer), AppConfig.instance.isStationTableRequestOptionsDisabled())

            // The search button is required in every request layout. If it is missing, the
            // assertion throws.
            searchButton!!.setOnSearchListener(OnlineOfflineToggleListener(this))

            if (stationInput != null) {
                // WellaLinClickListener tells its actions apart by index: 0 for the station field,
                // 1 for nearby, 2 for current position, 3 for now, 4 for options and 5 for reset.
                stationInput!!.setOnClickListener(WellaLinClickListener(this, 0))
            }

            // show nearby locations
            if (nearbyButton != null) {
                nearbyButton!!.setOnClickListener(WellaLinClickListener(this, 1))
            }

            if (currentPositionButton != null) {
                currentPositionButton!!.setOnClickListener(WellaLinClickListener(this, 2))
            }

            if (nowButton != null) {
                nowButton!!.setOnClickListener(WellaLinClickListener(this, 3))
            }

            // displays options menu
            val optionsListener = WellaLinClickListener(this, 4)
            if (optionsButton != null) {
                optionsButton!!.setOnClickListener(optionsListener)
            }
            if (optionsToggleButton != null) {
                optionsToggleButton!!.setOnClickListener(optionsListener)
            }
            if (optionsComplexButton != null) {
                optionsComplexButton!!.setOnClickListener(optionsListener)
            }
            if (optionDescriptionView != null) {
                optionDescriptionView!!.setOnClickListener(optionsListener)
                optionDescriptionView!!.setResetClickListener(WellaLinClickListener(this, 5))
                optionDescriptionView!!.setOnSwipeListener(SwipeDeleteListener(this))
            }

            // The date and time controller reads and writes the shared store, both as proxy and as
            // departure state, and takes the compact flag from compactStyle.
            val dateTimeBuilder = DateTimeController.Builder(requireContext(), getViewNavigator())
            dateTimeBuilder.fragment = this
            dateTimeBuilder.proxy = stationTableState
            dateTimeBuilder.departureState = stationTableState
            dateTimeBuilder.flag = compactStyle
            val stationRequestTemp = dateTimeBuilder.build()
            val appConfig = AppConfig.instance
            val departureEnabled = appConfig.hasStationTableTab("DEPARTURE")
            val arrivalEnabled = appConfig.hasStationTableTab("ARRIVAL")
            // Fails on the first view creation when the configuration enables neither a departure
            // tab nor an arrival tab.
            if (!departureEnabled && !arrivalEnabled) {
                throw IllegalArgumentException("At least departure or arrival must be enabled")
            }
            stationRequestTemp.allowDates = departureEnabled
            stationRequestTemp.allowTimes = arrivalEnabled

            stationRequest = stationRequestTemp
            stationRequestLink = stationRequestTemp
        } else {
            // A reused root may still hang in its old container. Returning it while it is still
            // attached would make the new container throw when adding it, since a view can have
            // only one parent.
            if (rootView!!.getParent() != null) {
                (rootView!!.getParent() as ViewGroup).removeView(rootView)
            }
        }

        // The review prompt follows the same rule as on the planner screen.
        val ellaLix = rootView!!.findViewById<EllaLixView>(R.id.view_ellalix)
        // The visibility is recomputed on each view creation, so the display event is tracked
        // every time the view is shown.
        if (ellaLix != null) {
            ellaLix.setVisibility(ellaLix.computeVisibility())
            if (ellaLix.getVisibility() == View.VISIBLE) {
                Webbug.trackEvent("smartratings-displayed")
            }
            ellaLix.setStateChangedListener(ScreenEventHandler(ellaLix))
        }

        // This block runs on every onCreateView, including with a reused rootView. A ViewStub
        // replaces itself when inflated, so on later calls findViewById returns null and the
        // history view is not inflated twice. The HistoryTabs helper, however, is rebuilt and its
        // observer is registered again for the new viewLifecycleOwner.
        if (AppConfig.instance.getBoolean("REQUEST_WITH_FAVORITES", false)) {
            val stubHistory = rootView!!.findViewById<ViewStub>(R.id.viewstub_history)
            if (stubHistory != null) {
                val historyView = stubHistory.inflate()
                val tabHost = historyView.findViewById<View>(R.id.tabhost_history)
                tabHost.setTag(R.id.tag_expanding_map_trans_part, true)
            }
            val controller = HistoryTabs(this)
            favoritesController = controller

            // In the inline path, the tab list is filled by addStationTableTab, whose click
            // handler forwards to the location handler, before setup builds the tab host from it.
            if (isFavoritesInlined) {
                val historyContainer = rootView
                controller.locationReceiver = locationHandler
                val handler = controller.locationReceiver
                controller.lifecycleOwner = this
                val tabs = ArrayList<LocationTarget>()
                controller.favoritesTab = controller.addStationTableTab(tabs, LocationDeparturesClickHandler(handler))
                controller.setup(historyContainer, R.id.tabhost_history, tabs)
            } else {
                controller.setupTabs(this, rootView, R.id.tabhost_history, requireActivity(), getViewNavigator(), this, locationHandler)
            }

            // Bound to viewLifecycleOwner, so the listener is dropped when this view is destroyed
            // and re-added on the next creation.
            favoritesController!!.addPageChangeListener(viewLifecycleOwner, ScreenCallback(this) as (String) -> Unit)
        }
        if (expandingMapEnabled) {
            // Map setup needs a map container in the inflated root; without one it is skipped.
            if (rootView != null && rootView!!.findViewById<View>(R.id.container_map) != null) {
                val slidingUpPanel = rootView!!.findViewById<View>(R.id.request_screen_container)
                val expandingMapController = ExpandingMapController(this, slidingUpPanel, requireActivity(), locationHandler, 1)
                // The map bundle and its model bindings are created only once. Only the observer
                // and the fragment transaction repeat on later view creations.
                if (mapBundle == null) {
                    mapBundle = expandingMapController.createExpandingMap()
                    expandingMapController.bindModel(mapBundle!!.mapViewModel as MapViewModel)
                    expandingMapController.bindPlanner(mapBundle!!.mapViewModel as MapViewModel)
                    expandingMapController.attachLayoutListener(mapBundle!!.mapViewModel as MapViewModel)
                }
                (mapBundle!!.mapViewModel as MapViewModel).expandedState.observe(viewLifecycleOwner, WellaLinObserver(this, 4))
                val fm = childFragmentManager
                val transaction = fm.beginTransaction()
                transaction.disallowAddToBackStack()
                // The map fragment is put into the container again on each view creation and is
                // not added to the back stack. commitAllowingStateLoss avoids an exception if
                // state was already saved, but the transaction can then be lost on restore.
                transaction.replace(R.id.container_map, mapBundle!!.fragment as ExpandableMapScreen)
                transaction.commitAllowingStateLoss()
            }
        }
        // The hint depends on whether multi-station boards are enabled. The station input must
        // exist here, because the assertion throws otherwise.
        stationInput!!.setHint(if (AppConfig.instance.isMultiStationTableEnabled()) R.string.haf_hint_station_multi_departure else R.string.haf_hint_station)
        this.stationInput!!.setSelected(true)
        if (this.stationInput != null) {
            ViewBindings.bindText(this.stationInput, this, viewModel!!.stationName)
        }
        if (this.stationInput != null) {
            ViewBindings.bindEnabled(this.stationInput, this, viewModel!!.stationInputEnabled)
        }
        // Observer variants 0 to 3 react to the station name, the options text for the
        // description, the options text for the complex button, and option availability.
        viewModel!!.stationName.observe(viewLifecycleOwner, WellaLinObserver(this, 0))
        this.bindStringData(this.stationInput, viewModel!!.startStationDescription)
        if (this.nowButton != null) {
            ViewBindings.bindVisibility(this.nowButton, this, viewModel!!.showNowButton)
        }
        // The description's visibility and text are bound only without the complex button, and
        // only when descriptions are shown or direction-only mode is set.
        if (this.optionDescriptionView != null && !AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && (AppConfig.instance.isRequestShowOptionDescription() || AppConfig.instance.isAnabOptDirectionOnly())) {
            if (this.optionDescriptionView != null) {
                ViewBindings.bindVisibility(this.optionDescriptionView, this, viewModel!!.hasSelectedOptions)
            }
            viewModel!!.optionsText.observe(viewLifecycleOwner, WellaLinObserver(this, 1))
        }
        if (AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && optionsComplexButton != null) {
            viewModel!!.optionsText.observe(viewLifecycleOwner, WellaLinObserver(this, 2))
        }
        if (!AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && optionsButton != null) {
            viewModel!!.hasOptionsAvailable.observe(viewLifecycleOwner, WellaLinObserver(this, 3))
        }
        return rootView
    }

    /**
     * Refreshes the date and time and the request views each time the screen comes back. It tracks
     * the selected favorites tab, which trackTab skips if it was already tracked, and enables the
     * location buttons again.
     */
    public override fun onResume() {
        super.onResume()

        Webbug.trackScreen(requireActivity(), "wellalin-main")

        updateRequestOnUi()

        val tabHelper: TabbedViewPagerHelper? = this.favoritesController
        if (tabHelper != null) {
            val currentTab = tabHelper.getSelectedTag()
            if (currentTab != null) {
                this.trackTab(currentTab)
            }
        }

        if (nearbyButton != null) {
            nearbyButton!!.setEnabled(true)
        }
        if (currentPositionButton != null) {
            currentPositionButton!!.setEnabled(true)
        }
    }

    /**
     * When the selected station is the current position, a location request is started with a
     * no-op request object, so no result is handled here.
     */
    public override fun onStart() {
        super.onStart()
        if ((stationTableState.get() as LocationItem).location != null && (stationTableState.get() as LocationItem).location.getType() == Location.TYP_CURRENT_POS) {
            LocationServiceFactory.getLocationService(requireContext())
                .requestLocation(NoOpLocationServiceRequest.getInstance())
        }
    }

    /**
     * Clearing the tracked tab makes the next onResume report the tab again.
     */
    override fun onStop() {
        super.onStop()
        currentTab = null
    }

    /**
     * Removes the location marker and clears the selected location of the map, if there is one.
     */
    fun clearMapLocation() {
        // Only tablets have the shared map host, so on phones this returns at once.
        if (!AppUtils.isTablet) {
            return
        }
        val model = TabletMapAccessKt.requireTabletMapHost(this).getViewModel()
        if (locationMarker != null) {
            locationMarker!!.invalidate()
        }
        if (model != null) {
            model.select(null)
        }
    }

    /**
     * Tracks the request and checks the current store content on a new thread, created for each
     * call. StationTableCallback receives the outcome with the given offline flag.
     */
    open fun startWellaLinRequest(activity: Activity, navigator: ViewNavigator, permissionHost: PermissionHost, offlineOnly: Boolean, page: ScreenPage?) {
        Webbug.trackEvent("wellalin-request-triggered", Webbug.Parameter("type", "initial"))
        val inputCheck = StationTableInputCheck(activity, this, navigator, permissionHost, stationTableState.get() as LocationItem, StationTableCallback(activity, navigator, offlineOnly), page)
        Thread(inputCheck).start()
    }

    /**
     * Sends a tracking event only when the tab changes. For example, tab "a" then "a" gives one
     * event, and "a" then "b" gives two. After onStop clears currentTab, "a" is sent again.
     */
    fun trackTab(tab: String) {
        if (tab == currentTab) {
            return
        }
        currentTab = tab
        Webbug.trackEvent("wellalin-tab-displayed", Webbug.Parameter("type", TrackingHelper.toTrackingName(tab)))
    }

    /**
     * Refreshes the date and time controller first, then posts runnable variant 3 to the UI
     * thread.
     */
    fun updateRequestOnUi() {
        if (stationRequest != null) {
            stationRequest!!.refresh()
        }
        AppUtils.runOnUiThread(WellaLinRunnable(this, 3))
    }

    /**
     * Returns false, without touching the map, when no location is selected or when both x and y
     * are 0. Otherwise it replaces the marker, deselects the previous selection, selects the
     * location and zooms to it with animation.
     */
    override fun handleMapAction(model: MapViewModel?): Boolean {
        val location = (stationTableState.get() as LocationItem).location ?: return false

        if (location.x == 0 && location.y == 0) {
            return false
        }
        if (locationMarker != null) {
            locationMarker!!.invalidate()
        }
        lastLocation = location
        // The model is asserted non-null only after the location checks, so a null model with no
        // usable location still returns false.
        locationMarker = model!!.addLocation(location)

        val currentlySelectedLocation = model.selectedLocation.getValue()
        if (currentlySelectedLocation != null) {
            model.deselectLocation(currentlySelectedLocation.location)
        }
        model.select(lastLocation)
        model.zoomToPosition(ZoomPositionBuilder().setIsAnimated(true).setBounds(lastLocation!!.point))
        return true
    }

    /**
     * When the map model is replaced, the old marker and selection belong to the previous model,
     * so both are dropped and lastLocation is reset.
     */
    override fun onMapViewModelChanged(mapViewModel: MapViewModel) {
        if (locationMarker != null) {
            locationMarker!!.invalidate()
        }
        locationMarker = null
        mapViewModel.deselectLocation(lastLocation)
        lastLocation = null
    }

    /**
     * Starts the station board request automatically, depending on the configured search trigger.
     */
    inner class RequestTriggerListener(activity: Activity?, configuration: ViewNavigator) : ParameterChangeListener {
        /**
         * Held weakly. If the activity or navigator is gone when a parameter changes, no request
         * is started.
         */
        val activityRef: WeakReference<Activity>
        val configRef: WeakReference<ViewNavigator>

        init {
            this.activityRef = WeakReference<Activity>(activity)
            this.configRef = WeakReference(configuration)
        }

        /**
         * MANUAL_ONLY never starts a request. LOCATION_INPUT starts one only when the change comes
         * from LAST_LOCATION, and any other trigger starts one for every change. In every case, a
         * station must be set in the store.
         */
        override fun onParameterChanged(source: ParameterChangeListener.ChangeSource) {
            val trigger = AppConfig.instance.getSearchTrigger()
            if (trigger == MainConfig.SearchTrigger.MANUAL_ONLY) {
                return
            }
            if (trigger == MainConfig.SearchTrigger.LOCATION_INPUT && source != ParameterChangeListener.ChangeSource.LAST_LOCATION) {
                return
            }
            if ((stationTableState.get() as LocationItem).location != null) {
                val activity = activityRef.get()
                val navigator = configRef.get()
                if (activity != null && navigator != null) {
                    // The fragment serves as permission host, and the request is not offline-only.
                    startWellaLinRequest(activity, navigator, this@WellaLinFragment, false, StationTable.INSTANCE)
                }
            }
        }
    }

    /**
     * Forwards location results to the location handler, holding it and the view only weakly.
     */
    class ViewLocationCallback(presenter: StationTableLocationHandler, view: View) : LocationCallback {
        /**
         * Both references are weak, so a pending location result does not keep the handler or the
         * view alive.
         */
        val presenterRef: WeakReference<StationTableLocationHandler> = WeakReference(presenter)
        val viewRef: WeakReference<View> = WeakReference(view)

        /**
         * The location is passed on only if the handler still exists. The tagged runnable is
         * posted in every case.
         */
        override fun setLocation(location: Location?, inputField: Int) {
            val presenter = presenterRef.get()
            presenter?.setLocation(location, inputField)

            AppUtils.runOnUiThread(TaggedRunnable(this))
        }
    }

    /**
     * Handles location results on the UI thread, holding the location handler, context and view only weakly.
     */
    class ContextLocationCallback(presenter: StationTableLocationHandler, view: View, context: Context) : LocationCallback {
        /**
         * All three references are weak, so a late result keeps none of them alive.
         */
        val presenterRef: WeakReference<StationTableLocationHandler> = WeakReference(presenter)
        val contextRef: WeakReference<Context> = WeakReference(context)
        val viewRef: WeakReference<View> = WeakReference(view)

        /**
         * The location is handled on the UI thread only when it is non-null and both the handler
         * and the context still exist. The tagged runnable is posted regardless.
         */
        override fun setLocation(location: Location?, inputField: Int) {
            if (location != null && presenterRef.get() != null && contextRef.get() != null) {
                AppUtils.runOnUiThread(UiTaskRunnable(this, location))
            }

            AppUtils.runOnUiThread(TaggedRunnable(this))
        }
    }

    /**
     * Inner class, because on success it writes to the fragment's shared store and uses the
     * fragment's context.
     */
    inner class StationTableCallback(val context: Context, val requestCallback: ViewNavigator, val offlineOnly: Boolean) : SearchRequest.Callback {

        /**
         * The validation message is shown only while the fragment is visible and only when the
         * message is non-empty.
         */
        override fun notify(params: RequestParams, error: ValidationResult, location: Location?) {
            val validationMessage = ErrorMessages.getValidationMessage(context, error, location)
            if (this@WellaLinFragment.isVisible() && !TextUtils.isEmpty(validationMessage)) {
                ToastUtils.showToast(context, validationMessage, Toast.LENGTH_LONG)
            }
        }

        /**
         * params and requestParams are the same object, so the search mode set here is carried by
         * the parameters that are shown, stored and recorded.
         */
        override fun onSearchSuccess(params: RequestParams) {
            val requestParams = params as LocationItem
            params.searchMode = if (offlineOnly) TalnolorDataTypes.SearchMode.OFFLINE_ONLY else TalnolorDataTypes.SearchMode.ONLINE_PREFERRED
            val locationScreen = LocationScreenFactory.createForRequest(context, null, requestParams)
            // With combined connection and departure screens, the result screen keeps the
            // navigator's current state; otherwise it opens under the station table state.
            val state = if (AppConfig.instance.isCombinedConnDepartureEnabled()) requestCallback.getCurrentState() else StationTable.INSTANCE
            requestCallback.showViewWithState(locationScreen, state, 7)

            // Stored only after a successful search, so the request screen keeps this request for
            // the next visit.
            stationTableState.set(requestParams)
            HistoryManager.getSectionStore().touch(requestParams)
            // Each start location of the request is added to the location history.
            for (location in requestParams.getStartLocations().values) {
                HistoryManager.addLocation(location)
            }

            val fragmentContext = this@WellaLinFragment.getContext()
            val sCtrl = ShortcutController(fragmentContext)
            // Shortcut usage is recorded with two keys for the same request, built with variants 0
            // and 1.
            RecordUsageTask(fragmentContext, sCtrl.db, ShortcutType.STATION_TABLE, LocationShortcutKey(requestParams, 0), LocationShortcutKey(requestParams, 1)).execute()
        }

    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
