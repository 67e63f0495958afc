/*
 * Shows a list of events for a selected date and category and, on phones, lets the user swap that
 * list for a map. onCreateView connects the activity-scoped EventViewModel's LiveData (events,
 * update signal, loading, request state, selected date) to separate observer and listener classes.
 * Those classes fill the shared list adapter and labels, and EventsObserver creates the map screen
 * the first time events arrive. The two menu actions then switch between list and map by replacing
 * or removing that child fragment. The view fields and showingMap are public so those outside
 * classes can read and change them. onResume makes the action bar background transparent and
 * onPause restores the alpha captured in onCreateView.
 */
package events

import actionbar.ActionBarController
import actionbar.AppCompatActivityHost
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.binding.MenuAction
import app.binding.ToolbarDialogFragment
import app.config2.ConfigRepository
import app.databinding.observeEvent
import app.dataloader.HttpConnection
import app.dataloader.RequestSubmitter
import app.format.ThreadPools
import app.format.ViewUtils.setVisible
import app.journey2.DateTime
import app.map.marker.MapViewState
import app.wellalin.WellaLinPredicate
import de.talnolor.android.events.R
import de.talnolor.app.MainConfig
import de.talnolor.data.request.events.EventGroupConfiguration
import de.talnolor.events.EventFilterBar
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.AppUtils
import app.serverinfo.ServerInfoQuery

/**
 * Primary content shown in the events flow.
 */
class EventOverviewFragment : ToolbarDialogFragment() {

    /**
     * Scoped to the activity, so other fragments of the activity share this instance and it
     * outlives this fragment's view. The JvmName gives the delegate getter a separate JVM name so
     * it does not clash with the explicit getEventsViewModel(); the same applies to the map view
     * model below.
     */
    @get:JvmName("eventsViewModelDelegate")
    private val eventsViewModel: EventViewModel by lazy { ViewModelProvider(requireActivity()).get(EventViewModel::class.java) }

    @get:JvmName("mapViewModelDelegate")
    private val mapViewModel: MapViewModel by lazy {
        // Lazy, so the first access must come after the fragment is attached, because
        // requireActivity throws before that.
        MapViewModel.forBundle(requireActivity(), this, EventMapScreen.EventScreenFactory.buildArgs(requireActivity(), false))
    }

    var filterButton: Button? = null
    var dateButton: Button? = null
    var optionsBackground: View? = null
    var filterBar: EventFilterBar? = null
    var filterContainer: RelativeLayout? = null
    var scrollView: ScrollView? = null
    var eventList: CustomListView? = null
    var mapContainer: View? = null
    var mapScreen: MapScreen? = null
    /**
     * Kept as a field rather than view state, so when the view is recreated onCreateView calls
     * showMapScreen again.
     */
    var showingMap = false
    var actionBarController: ActionBarController? = null
    /**
     * Holds the binding returned by MapViewModel.setEventsList; EventsObserver invalidates and
     * replaces it on each update, and onDestroyView invalidates it.
     */
    var mapDisposable: MapViewState? = null

    private val categorySelectListener = CategorySelectListener()

    private val showMapAction: MenuAction
    private val showListAction: MenuAction

    var filterVisible = false
    /**
     * Action bar alpha captured in onCreateView before onResume zeroes it; onPause writes it back.
     */
    var savedAlpha = 0F

    init {
        isReady = true

        // map action
        showMapAction = addMenuItem(R.string.haf_show_map, R.drawable.haf_action_map, 0) {
            showMapScreen()
        }.setVisible(false)

        // list action
        showListAction = addMenuItem(R.string.haf_show_list, R.drawable.haf_action_list, 0) {
            mapContainer?.visibility = View.GONE
            // The map fragment is removed, not just hidden, and showMapScreen adds it back with
            // replace.
            mapScreen?.let { screen ->
                childFragmentManager.beginTransaction().run {
                    remove(screen)
                    commit()
                }
            }
            eventList?.visibility = View.VISIBLE
            showingMap = false

            updateMenuVisibility()
            Webbug.trackScreen(requireActivity(), "events-main-list")

        }.setVisible(false)


        // At construction showingMap is false, so phones see only the map action; it does nothing
        // until EventsObserver has created mapScreen.
        updateMenuVisibility()
    }

    fun getEventsViewModel(): EventViewModel {
        return eventsViewModel
    }

    fun getMapViewModel(): MapViewModel {
        return mapViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // if none was set before then select the current date
        if (getEventsViewModel().selectedDate.value == null) {
            // The view model outlives the view, so a date picked earlier survives recreation and
            // is not reset here.
            getEventsViewModel().setDate(DateTime())
        }

        val activity = requireActivity()
        actionBarController = (activity as? AppCompatActivityHost)?.actionBarController
        actionBarController?.run { savedAlpha = backgroundAlpha }

        val rootView: ViewGroup = inflater.inflate(R.layout.haf_screen_event_overview, container, false) as ViewGroup
        scrollView = rootView.findViewById<ScrollView>(R.id.scroll_view_events)
        // One adapter instance is shared by the events, progress and message observers below.
        val adapter = EventListAdapter(context)
        this.eventList = rootView.findViewById<CustomListView>(R.id.list_events)?.apply {
            this@apply.adapter = adapter
        }

        // listen to new events
        getEventsViewModel().events.observe(viewLifecycleOwner, EventsObserver(this, adapter))
        getEventsViewModel().updateSignal.observeEvent(viewLifecycleOwner, observer = EventDataObserver(this))
        getEventsViewModel().loading.observe(viewLifecycleOwner, ProgressObserver(adapter))
        getEventsViewModel().requestState.observe(viewLifecycleOwner, EventMessageObserver(this, adapter))

        this.eventList?.run {
            onItemClickListener = EventItemClickListener(this@EventOverviewFragment)
        }
        this.filterContainer = rootView.findViewById(R.id.view_event_filter_container)
        this.filterBar = rootView.findViewById<EventFilterBar>(R.id.view_event_filter)?.apply {
            setOnFilterChangeListener(CategoryChangeListener())

            // listen to the category currently selected from the surrounding categoryButton
            setCategorySelectListener(categorySelectListener)

            // Restores the category kept in the view model and passes it to the bar's registered
            // change listener, re-applying it to the stored result data.
            selectedGroupId = getEventsViewModel().requestId
            filterChangeListener?.onFilterChanged(selectedGroupId)
        }

        // listen for loaded event groups
        ConfigRepository.getInstance().loadEventGroups(requireContext()).map(WellaLinPredicate.eventGroupPredicate::apply)
            .observe(viewLifecycleOwner, EventGroupsObserver(this))

        // initialize map
        mapContainer = rootView.findViewById(R.id.fragment_map)

        dateButton = rootView.findViewById(R.id.button_date)
        filterButton = rootView.findViewById(R.id.button_event_filter)

        dateButton?.setOnClickListener(DatePickerClickListener(this))
        getEventsViewModel().selectedDate.observe(viewLifecycleOwner, DateLabelObserver(this))

        filterButton?.run {
            // Same flag, defaulting to true, that gates the event group loading in onResume; when
            // it is off the button is hidden and gets no listener.
            if (MainConfig.instance.getBoolean("EVENT_CATEGORY_FILTER_ENABLED", true)) {
                setOnClickListener(CategoryPickerClickListener(this@EventOverviewFragment))
                contentDescription =
                    requireContext().getString(R.string.haf_descr_events_filter, text)
            } else {
                visibility = View.GONE
            }
        }

        this.optionsBackground = rootView.findViewById<View>(R.id.opts_blackbg)?.apply {
            // Tapping the dimmed background behind the open filter panel closes it.
            setOnClickListener(CategoryHideClickListener(this@EventOverviewFragment))
        }

        // Re-shows the map after view recreation if it was the active mode.
        if (showingMap) {
            showMapScreen()
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapDisposable?.invalidate()
    }

    /**
     * Does nothing until EventsObserver has created mapScreen. replace leaves at most one map
     * fragment in the container even after repeated calls, and disallowAddToBackStack keeps Back
     * from returning to the list.
     */
    fun showMapScreen() {
        mapScreen?.let { mapScreen ->
            mapContainer?.let { container ->
                childFragmentManager.beginTransaction().run {
                    disallowAddToBackStack()
                    replace(container.id, mapScreen)
                    commit()
                }
                container.visibility = View.VISIBLE
            }
            eventList?.visibility = View.GONE
            showingMap = true
            updateMenuVisibility()
            Webbug.trackScreen(requireActivity(), "events-main-map")
        }
    }

    /**
     * On tablets both actions stay hidden; otherwise only the action that switches away from the
     * current mode is shown.
     */
    fun updateMenuVisibility() {
        showMapAction.setVisible(!AppUtils.isTablet && !showingMap)
        showListAction.setVisible(!AppUtils.isTablet && showingMap)
    }

    override fun onResume() {
        super.onResume()

        actionBarController?.run {
            // Transparent only while resumed; onPause restores savedAlpha.
            backgroundAlpha = 0F
        }

        if (MainConfig.instance.getBoolean("EVENT_CATEGORY_FILTER_ENABLED", true)) {
            val lastData: LiveData<EventGroupConfiguration> = ConfigRepository.getInstance().loadEventGroups(requireContext())
            // No EventGroupConfiguration loaded yet, so trigger loading it by using ServerInfoQuery.
            if (lastData.value == null) {
                // Forces a fresh server info request with the event category filter flag, because
                // no event group configuration is loaded yet.
                val appQuery = ServerInfoQuery()
                appQuery.forceRefresh = true
                appQuery.eventCategoryFilter = true
                // The context is captured on the main thread, so the background task never calls
                // requireContext, which would throw if the fragment had detached by then.
                val context = requireContext()
                val runnable = Runnable {
                    // Runs on ThreadPools.executor, keeping the HTTP request off the main thread.
                    RequestSubmitter.submitRequest(context, appQuery, HttpConnection(context), null)
                }
                ThreadPools.executor.execute(runnable)
            }
        }

        Webbug.trackScreen(requireActivity(), "events-main-list")
    }

    override fun onPause() {
        super.onPause()

        actionBarController?.run {
            backgroundAlpha = savedAlpha
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set on attach, so the title is in place before the view is created.
        setTitle(R.string.haf_nav_title_events)
    }

    /**
     * Stores the new category id and resets the map camera. If results are already loaded, it
     * selects the category on them and writes back the same object, so that eventResultData
     * observers fire again. The write uses setValue and so must run on the main thread.
     */
    inner class CategoryChangeListener : EventFilterBar.FilterChangeListener {
        override fun onFilterChanged(categoryId: String?) {
            Webbug.trackEvent("events-category-selected")
            getMapViewModel().clearCameraState()
            getEventsViewModel().let {
                it.requestId = categoryId
                it.eventResultData.value
                    ?.run {
                        select(it.requestId)
                        it.eventResultData.value = this
                    }
            }
        }
    }

    inner class CategorySelectListener : EventFilterBar.CategorySelectListener {
        /**
         * Mirrors the chosen category title in the filter button's text and in its accessibility
         * description.
         */
        override fun onCategorySelected(selectedTitle: String) {
            filterButton?.run {
                text = selectedTitle
                contentDescription =
                    requireContext().getString(R.string.haf_descr_events_filter, selectedTitle)
            }
        }

        override fun onNoCategorySelected() = setFilterVisibility(false)
    }

    companion object {
        /**
         * An extension declared in the companion and marked JvmStatic, so the separate listener
         * classes can call it. While the panel is open, the event scroll view and its children are
         * hidden from accessibility services so focus stays on the filter.
         */
        @JvmStatic fun EventOverviewFragment.setFilterVisibility(visible: Boolean) {
            scrollView?.importantForAccessibility =
                if (visible) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            optionsBackground.setVisible(visible)
            filterButton?.isSelected = visible
            filterContainer.setVisible(visible)
            filterBar.setVisible(visible)
            filterVisible = visible
        }
    }
}
