/*
 * Runs a taxi booking screen. A view model scoped to the activity holds the link, trip request,
 * tariff, options and booking state, and createView wires its LiveData to views and to this
 * package's observers. When a link arrives, ExternalLinkObserver writes the section, connection,
 * route overlay and an initial date into this fragment's public fields. mapUpdateCallback and the
 * trip request observer then read those fields. The map preview is a child MapScreen whose
 * MapViewModel sits in mapModel, and each map call goes through that nullable field.
 */
package app.booking.tier

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.booking.coroutines.BookingViewModelFactory
import app.connection.request.TripRequest
import app.databinding.bindChecked
import app.databinding.bindText
import app.databinding.bindVisibleOrGone
import app.databinding.observeEvent
import app.datetime.DateTimeController
import app.journey2.Connection
import app.journey2.DateTime
import app.map.marker.MapViewState
import app.map2.RouteMapData
import app.maps.ZoomMode
import app.planner.ConnectionRequestActions
import app.route.RequestItem
import app.journey2.JourneySection
import app.ui.selection.Selectable
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.ExternalLink
import de.talnolor.data.GeoPoint
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParamsType
import de.talnolor.positioning.PositionUpdater
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import requestmodel.ConnectionRequestViewModel
import scoping.scopedViewModelStore
import scoping.viewModelScopeKey

class TaxiBookingFragment : BaseBookingFragment() {

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Opens the origin picker when cardStart is true, else the destination picker. The first
         * call builds cardController, so the fragment must be attached.
         */
        fun setCardActive(fragment: TaxiBookingFragment, cardStart: Boolean) {
            if (cardStart) {
                fragment.cardController.openOriginPicker()
            } else {
                fragment.cardController.openDestinationPicker()
            }
        }
    }

    /**
     * Created on first use; it needs a context, so it must not be read before the fragment is
     * attached.
     */
    private val previewView: ConnectionRequestViewModel by lazy {
        ConnectionRequestViewModel(requireContext())
    }

    /**
     * Built on first use from previewView, the navigator and the view model's trip request, so
     * touching it also creates viewModel. The view model's ConnectionRequestCallback handles the
     * requests it issues.
     */
    private val cardController: ConnectionRequestActions by lazy {
        ConnectionRequestActions(
            previewView,
            this,
            MainConfig.SearchTrigger.ANY_INPUT,
            requireActivity(),
            getViewNavigator(),
            this,
            viewModel.conReqParams
        ).apply {
            requestHandler = this@TaxiBookingFragment.viewModel.ConnectionRequestCallback()
        }
    }

    /**
     * Copied into the view model only when viewModel is first created; a value assigned after that
     * stays in this field alone.
     */
    var externalLink: ExternalLink? = null
    /**
     * Same rule as externalLink: copied into viewModel.conReqParams once, at creation.
     */
    var conReqParams: TripRequest? = null
    /**
     * ExternalLinkObserver sets this to either the whole Connection or one JourneySection.
     * mapUpdateCallback branches on which one it is.
     */
    var selectedConnection: RequestItem? = null
    var connection: Connection? = null

    /**
     * Built in createView. ExternalLinkObserver fills its date only while it is empty, and
     * onScreenShown may overwrite it.
     */
    var dateTimePicker: DateTimeController? = null

    /**
     * Route overlay of the current connection; replaced on each link update and removed when the
     * screen is hidden.
     */
    var connectionOverlay: MapViewState? = null
    /**
     * The single start or destination marker; removed on each trip request change and added again
     * only when exactly one location is set.
     */
    var startOverlay: MapViewState? = null

    /**
     * Taken from the activity's store under a key for this fragment, so the same instance returns
     * while that scope lives. The factory passes in the booking service.
     */
    val viewModel: ExternalLinkTaxiBookingViewModel by lazy {
        ViewModelProvider(
            requireActivity().scopedViewModelStore(this, viewModelScopeKey()),
            BookingViewModelFactory(requireActivity().application, getBookingService())
        ).get(ExternalLinkTaxiBookingViewModel::class.java).also { model ->
            externalLink?.let { model.setExternalLink(it) }
            conReqParams?.let { model.conReqParams.set(it) }
        }
    }

    /**
     * Stays null when the layout has no map container, which turns every map call into a no-op.
     */
    var mapModel: MapViewModel? = null

    /**
     * Zooming happens only for RouteMapData. A whole Connection zooms to the route, with the
     * marker radius taken from section 0 of the connection property. A JourneySection zooms to that
     * section alone. Anything else leaves the map as it is.
     */
    val mapUpdateCallback: (MapViewModel, MapViewState) -> Unit =
        { mapViewModel: MapViewModel, futureMapData: MapViewState ->
            val mapData = futureMapData.mapData
            if (mapData is RouteMapData) {
                // Read at call time, so it is whatever ExternalLinkObserver set last.
                when (val connection = selectedConnection) {
                    is Connection -> mapViewModel.zoom(
                        mapData,
                        true,
                        mapData.getMarkerRadius(this.connection?.getSection(0))
                    )
                    is JourneySection -> mapViewModel.zoom(
                        connection,
                        true,
                        mapData.getMarkerRadius(connection)
                    )
                    else -> {}
                }
            }
        }

    /**
     * The provider used for track location receiving
     */
    var locationProvider: PositionUpdater? = null

    /**
     * Inflates the layout, builds the date picker and map preview, then registers every binding
     * and observer against viewLifecycleOwner so they stop with the view. Most steps read
     * viewModel, which creates it here if no earlier access did.
     */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentView: View =
            inflater.inflate(R.layout.haf_screen_taxibooking, container, false)

        // Always reports selected, so the picker's departure state is always on.
        val callback: Selectable = AlwaysTrueCallback()

        dateTimePicker = DateTimeController.Builder(requireContext(), getViewNavigator())
            .apply {
                fragment = this@TaxiBookingFragment
                flag = true
                proxy = viewModel.dateTimeData
                departureState = callback
            }
            .build()
            .apply {
                // Only dates can be picked; times are not offered.
                allowDates = true
                allowTimes = false
            }


        val textInputStart = fragmentView.findViewById<TextView>(R.id.text_input_start)
        textInputStart?.setOnClickListener {
            setCardActive(this@TaxiBookingFragment, true)
        }

        val textInputDestination =
            fragmentView.findViewById<TextView>(R.id.text_input_destination)
        textInputDestination?.setOnClickListener {
            setCardActive(this@TaxiBookingFragment, false)
        }

        val mapContainer =
            fragmentView.findViewById<ViewGroup>(de.talnolor.common.R.id.map_preview_container)

        // Without this container the map setup is skipped and mapModel stays null.
        if (mapContainer != null) {
            // Hides the preview and all its children from accessibility services.
            mapContainer.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS

            val mapScreen = MapScreen()
            // Configures the child MapScreen through fixed argument keys; the detailed flyout
            // follows MainConfig's isUseLormeTor.
            mapScreen.arguments = Bundle().apply {
                putString("de.talnolor.map.ARG_CONFIG_NAME", "preview")
                putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", null)
                putInt("de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK", 0)
                putBoolean("de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION", true)
                putBoolean(
                    "de.talnolor.map.ARG_DETAILED_FLYOUT",
                    MainConfig.instance.isUseLormeTor
                )
            }
            // The map view model belongs to mapScreen and lets the flyout issue commands.
            mapModel =
                MapViewModel.forScreen(requireActivity(), mapScreen).apply {
                    flyoutCommandAllowed = true
                }
            // Replaces any earlier map child without touching the back stack. Allowing state loss
            // keeps the commit from throwing once state has been saved.
            childFragmentManager.beginTransaction()
                .apply {
                    disallowAddToBackStack()
                    replace(de.talnolor.common.R.id.map_preview_container, mapScreen)
                    commitAllowingStateLoss()
                }
        }

        // Every link update fills texts, fragment fields, map and date through
        // ExternalLinkObserver.
        viewModel.externalLink.observe(
            viewLifecycleOwner,
            ExternalLinkObserver(textInputStart, textInputDestination, fragmentView, this)
        )

        // This view and the next two show only while the view model reports a connection.
        fragmentView.findViewById<View>(R.id.text_connection_duration)?.bindVisibleOrGone(
            this, viewModel.hasConnection
        )

        fragmentView.findViewById<View>(R.id.text_connection_distance)?.bindVisibleOrGone(
            this, viewModel.hasConnection
        )

        fragmentView.findViewById<View>(R.id.layout_background_connection_travel_infos)?.bindVisibleOrGone(
            this, viewModel.hasConnection
        )

        viewModel.tariff.observe(
            viewLifecycleOwner,
            TicketPriceObserver(fragmentView)
        )

        // The radio buttons and the message field are bound to the view model's taxi options and
        // message.
        fragmentView.findViewById<CompoundButton>(R.id.radio_taxi_grossraum)?.bindChecked(
            this, viewModel.grossraumTaxi
        )

        fragmentView.findViewById<CompoundButton>(R.id.radio_taxi_umwelt)?.bindChecked(
            this, viewModel.umweltTaxi
        )

        fragmentView.findViewById<EditText>(de.talnolor.common.R.id.input_message)?.bindText(
            this, viewModel.message
        )

        // While loading, the progress bar shows and BookButtonVisibilityObserver hides the book
        // button layout.
        fragmentView.findViewById<View>(de.talnolor.common.R.id.progress_load)?.bindVisibleOrGone(
            this, viewModel.loading
        )

        viewModel.loading.observe(
            viewLifecycleOwner,
            BookButtonVisibilityObserver(fragmentView)
        )

        // No safe call here, so the layout must contain button_book or this line throws.
        fragmentView.findViewById<Button>(de.talnolor.common.R.id.button_book).setOnClickListener {
            viewModel.performOrderRequest()
        }

        // Errors arrive as one-time events, so a snackbar shows once per error.
        viewModel.error.observeEvent(
            viewLifecycleOwner,
            observer = BookErrorObserver(fragmentView, this)
        )

        viewModel.bookingError.observe(viewLifecycleOwner) {
            // createErrorDialog may return null, in which case nothing is shown.
            val dialog = BookingErrorDialogs.createErrorDialog(requireContext(), viewModel)
            dialog?.show()
        }

        // A new order number is stored in the navigation view model, the view stack is cleared and
        // the details screen is shown.
        viewModel.orderNumber.observeEvent(viewLifecycleOwner) {
            getNavigationViewModel().setCurrentOrderNumber(it)
            (getViewNavigator() as ScreenNavigation).clearViews()
            (getViewNavigator() as ScreenNavigation).showViewWithState(TaxiBookingDetailsFragment(), null, 7)
        }

        val progress = ProgressBar(requireContext())
        // Not cancelable, so the spinner stays until loadingConnection turns false.
        val loadingDialog = AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setView(progress)
            .create()
        // listen for loading
        viewModel.loadingConnection.observe(
            viewLifecycleOwner,
            LoadingDialogObserver(loadingDialog)
        )
        // The event value is a string resource id. The OK button only closes the dialog.
        viewModel.errorLoadingConnection.observeEvent(viewLifecycleOwner) {
            AlertDialog.Builder(requireContext())
                .setMessage(requireContext().getString(it))
                .setNeutralButton(
                    R.string.haf_ok,
                    DialogInterface.OnClickListener { _, _ -> }
                )
                .create()
                .show()
        }

        // Runs on every trip request change: it redraws the single marker and passes the start
        // position to the view model.
        viewModel.conReqParams.data.observe(viewLifecycleOwner) { reqParams ->

            val zoomMode = ZoomMode.ZOOM
            startOverlay?.invalidate()

            // A marker is added only when exactly one of start and target is set. When both or
            // neither are set, startOverlay keeps the already removed overlay.
            if (reqParams.targetLocation == null && reqParams.startLocation != null) {
                startOverlay = mapModel?.addLocation(
                    reqParams.startLocation, zoomMode, LocationParamsType.START
                )
            } else if (reqParams.startLocation == null && reqParams.targetLocation != null) {
                startOverlay = mapModel?.addLocation(
                    reqParams.targetLocation, zoomMode, LocationParamsType.DESTINATION
                )
            }

            val startLocation = reqParams.startLocation
            if (startLocation != null) {
                // The location's y goes in first and x second. Latitude and longitude are then
                // read back from that point.
                val point = GeoPoint(startLocation.y, startLocation.x)
                viewModel.setStartPosition(point.latitude, point.longitude)
            }
        }

        return fragmentView
    }

    /**
     * Removes the route overlay; the field keeps the invalidated object until the next link update
     * replaces it.
     */
    override fun onScreenHidden() {
        val overlay = connectionOverlay
        overlay?.invalidate()
    }

    /**
     * Refreshes the picker every time. The useCurrentPosition argument triggers a one-off position
     * request.
     */
    override fun onScreenShown() {
        dateTimePicker?.refresh()

        val arguments = arguments
        if (arguments != null && arguments.getBoolean("useCurrentPosition")) {
            val locationListener = LocationSelectedListener(this)
            // Cancels any earlier request, so only the newest provider stays in the field.
            locationProvider?.cancel()
            locationProvider = PositionUpdater(context, locationListener, 100).apply {
                requestLocation()
            }

            // Resets the date to five minutes from now, replacing any date picked before.
            dateTimePicker?.date = DateTime().apply {
                addMinutes(5)
            }

            // Removing the flag keeps later calls from requesting the position again.
            arguments.remove("useCurrentPosition")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the isReady flag from the base fragment once creation has run.
        isReady = true
    }

    override fun onDestroy() {
        // Cancels a pending position request before the fragment goes away.
        locationProvider?.cancel()
        locationProvider = null
        super.onDestroy()
    }
}
