/*
 * Applies each external link update to the taxi booking fragment. It picks the connection or one
 * of its sections and fills the start, destination, duration and distance texts. It stores the
 * section and the connection on the fragment, redraws the route on the map and sets an initial
 * date if none is picked. Without a connection, only the start text is filled, from the trip
 * request.
 */
package app.booking.tier

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.format.TransitTextFormat
import app.journey2.DateTime
import app.map.marker.MapViewState
import app.maps.ZoomMode
import de.talnolor.android.R
import de.talnolor.data.ExternalLink
import de.talnolor.map.viewmodel.MapViewModel

class ExternalLinkObserver(
    private val startView: TextView?,
    private val destinationView: TextView?,
    private val rootView: View,
    private val fragment: TaxiBookingFragment
) : Observer<ExternalLink> {

    override fun onChanged(externalLink: ExternalLink) {
        val connection = externalLink.connection
        // The early return leaves destination, map and date untouched.
        if (connection == null) {
            val conReqParams = fragment.viewModel.conReqParams.get()
            startView?.text = conReqParams.startLocation?.name
            return
        }

        // A null or negative index keeps the whole connection; 2 selects section 2, while -1 keeps
        // the connection.
        val section = externalLink.tariffDefinition?.fromConnectionSection?.takeIf {
            it >= 0
        }?.let {
            connection.getSection(it)
        } ?: connection

        startView?.text = section.departureStop.location?.name
        destinationView?.text = section.arrivalStop.location?.name

        rootView.findViewById<TextView>(R.id.text_connection_duration)?.text =
            TransitTextFormat.formatDurationSeconds(fragment.requireContext(), section.duration)
        rootView.findViewById<TextView>(R.id.text_connection_distance)?.text =
            TransitTextFormat.formatDistance(fragment.requireContext(), section.distance)

        // mapUpdateCallback reads selectedConnection when addConnection calls it back.
        fragment.selectedConnection = section
        fragment.connection = connection

        fragment.mapModel?.let {
            val onCreateView: (MapViewModel, MapViewState) -> Unit =
                fragment.mapUpdateCallback

            // The start marker and the old route are removed before the new route is drawn.
            fragment.startOverlay?.invalidate()
            fragment.connectionOverlay?.invalidate()

            fragment.connectionOverlay = it
                .addConnection(connection, ZoomMode.ZOOM_FUNCTION, onCreateView)
        }

        // select initial date
        val now = DateTime().apply {
            addMinutes(5)
        }

        val sectionDate = DateTime(
            connection.notice.toDayCount(),
            section.departureStop.departureTime
        )

        val dateTimePicker = fragment.dateTimePicker
        if (dateTimePicker?.date == null) {
            // A date already picked is kept. Otherwise the picker gets the later of the departure
            // and now plus five minutes. A departure minutes value of 600 against 607 for now
            // gives now.
            dateTimePicker?.date = if (sectionDate.minutes >= now.minutes) {
                sectionDate
            } else {
                now
            }
        }
    }
}
