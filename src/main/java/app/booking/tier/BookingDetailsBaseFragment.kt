/*
 * Shared base for booking detail screens. It embeds a map preview in a child fragment and keeps
 * start and target markers in step with the view model's offer locations. It also offers a hotline
 * menu action and starts loading of the booking. Subclasses supply bookingDetailsViewModel.
 * setupMapPreview observes with viewLifecycleOwner, so it must run once the view exists.
 */
package app.booking.tier

import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import app.map.marker.MapViewState
import de.talnolor.app.MainConfig
import de.talnolor.booking.service.GeoLocation
import de.talnolor.booking.viewmodel.BookingDetailsViewModel
import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.utils.AppUtils

/**
 * A base fragment for the booking details for handling similar actions on the booking details page.
 */
abstract class BookingDetailsBaseFragment : BaseBookingFragment() {

    /**
     * Evaluated on first read of logTag, not at construction; providerName() is then called once
     * and its result reused.
     */
    val logTagLazy = lazy {
        "${providerName()}_BookingDetails"
    }
    val logTag: String
        get() = logTagLazy.value

    /**
     * Stays null when setupMapPreview got no container; the observer then adds no markers and does
     * no zoom.
     */
    var mapViewModel: MapViewModel? = null
    /**
     * Hold the markers from the last update so the next update and onDestroyView can invalidate
     * them.
     */
    var startMarker: MapViewState? = null
    var targetMarker: MapViewState? = null

    abstract val bookingDetailsViewModel: BookingDetailsViewModel

    companion object {
        /**
         * A missing latitude or longitude becomes 0.0, so lat 52.5 with no lng yields the
         * coordinate point (52.5, 0.0).
         */
        @JvmStatic
        fun geoLocationToLocation(container: BookingDetailsBaseFragment, location: GeoLocation): Location =
            GeoPoint(location.lat ?: 0.0, location.lng ?: 0.0).asLocation(Location.TYP_COORDINATE)
    }

    fun setupMapPreview(mapContainer: ViewGroup?) {
        mapContainer?.let {
            // The map and all its descendants are hidden from accessibility services.
            ViewCompat.setImportantForAccessibility(it, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)

            var mode = "picker"
            var showLocationOn = true
            var useFlyoutMapFragment = MainConfig.instance.isUseLormeTor

            val mapFragment = MapScreen().apply {
                arguments = MapScreen.createArguments(
                    mode,
                    0,
                    showLocationOn,
                    useFlyoutMapFragment,
                    null
                )
            }

            mapViewModel = MapViewModel.forScreen(requireActivity(), mapFragment).apply {
                flyoutCommandAllowed = true
            }

            // Replacing keeps a single map in the container. Keeping the map off the back stack
            // means Back does not remove it. The commit goes through even after state is saved, at
            // the risk of being lost on restore.
            childFragmentManager.beginTransaction().apply {
                disallowAddToBackStack()
                replace(R.id.map_preview_container, mapFragment)
                commitAllowingStateLoss()
            }
        }

        // On each update, the markers shown before are removed, and a present start or target
        // adds a new one.
        bookingDetailsViewModel.offerLocations.observe(viewLifecycleOwner, Observer {
            // Collects only the points placed this update, so the zoom bounds span both ends when
            // both are present and a single point when only one is.
            val locations = ArrayList<Location>()

            startMarker?.invalidate()
            it?.first?.let { geoLocationToLocation(this, it) }?.let {
                locations.add(it)
                it.name = "location_start"
                it.iconName = "location_start"
                startMarker = mapViewModel?.addLocation(it)
            }

            targetMarker?.invalidate()
            it?.second?.let { geoLocationToLocation(this, it) }?.let {
                locations.add(it)
                it.name = "location_target"
                it.iconName = "location_target"
                targetMarker = mapViewModel?.addLocation(it)
            }

            mapViewModel?.zoomToPosition(
                ZoomPositionBuilder().setBounds(*locations.map { it.point }.toTypedArray())
            )
        })
    }

    /**
     * A null or empty number adds no menu item. When chosen, the action dials if isSMSAvailable
     * reports true; otherwise it only shows the number in a dialog.
     */
    fun callHotline(phoneNumber: String?) {
        phoneNumber?.takeIf { it.isNotEmpty() }?.let {
            addMenuItem(R.string.haf_xbook_booking_call_hq, de.talnolor.android.R.drawable.haf_action_phone, 5, object : Runnable {
                override fun run() {
                    if (with(AppUtils) { requireContext().isSMSAvailable() }) {
                        with(AppUtils) { requireContext().dialPhoneNumber(phoneNumber) }
                    } else {
                        val builder = AlertDialog.Builder(requireContext())
                        builder.setMessage(phoneNumber)
                        builder.setNeutralButton(de.talnolor.android.R.string.haf_back, DismissClickListener)
                        builder.show()
                    }
                }
            })
        }
    }

    /**
     * Prefers the order already held by the navigation view model. Without one, it uses the
     * current order number and requests details only when that number differs from bookingId, so
     * repeated calls with the same number send nothing.
     */
    fun loadBookingDetails() {
        getNavigationViewModel().order?.let {
            bookingDetailsViewModel.onOrderLoaded(it)
        } ?: getNavigationViewModel().currentOrderNumber?.let {
            bookingDetailsViewModel.let { vm ->
                if (vm.bookingId != it) {
                    vm.bookingId = it
                    vm.requestDetails()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Markers are removed with the view so they do not outlive it.
        startMarker?.invalidate()
        targetMarker?.invalidate()
    }
}
