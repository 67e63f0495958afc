/*
 * Builds a live-map journey request from the visible map bounds, product filters, realtime
 * settings and the selected station, sends it through the station communicator and publishes the
 * results keyed by journey handle data. invokeSuspend reads shared state from OverlayContext (map
 * view model, live state, live map settings) and posts journeysData on the UI thread. A loading or
 * offline message is posted before the request is sent. If the job is no longer active, an empty
 * map is posted. A failure other than cancellation ends the call without posting anything.
 */
package app.livemap2

import app.config.NetworkStatusException
import app.dataloader.HttpConnection
import app.journey2.DateTime
import app.jalvitor.JalviTorParams
import app.map.util.postValueOnUiThread
import app.journey3.CommonUtils
import app.mapping.MatchingJourneyCollector
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney
import de.talnolor.hci.model.HCIRequest
import de.talnolor.maps.data.LiveMapState
import de.talnolor.utils.AppUtils
import hci.HciCommunicator
import hci.HciRequests
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlin.coroutines.coroutineContext

class FetchJourneysContinuation(private val context: OverlayContext) {

    suspend fun invokeSuspend() {
        val jalviTorParams = JalviTorParams()
        jalviTorParams.bounds = context.mapViewModel.visibleBounds.value
        jalviTorParams.resultLimit = 256
        jalviTorParams.setTime(null, true)
        jalviTorParams.maxChanges = 30000
        jalviTorParams.maxDuration = 5000
        val liveState = context.liveState
        // Product bits are only set when neither a connection filter nor a journey filter is
        // active; otherwise the products field is left untouched.
        if (liveState != null && !liveState.hasConnectionFilter() && !liveState.hasJourneyFilter()) {
            // only request products that are enabled and visible at the current zoom level
            val enabledBits = (context.liveMapState?.products ?: emptyList())
                .filter { it.enabled }
                .fold(0) { bits, product -> bits or product.prodBitsDecimal }
            // Without a known zoom the value falls back to Float.MAX_VALUE, so every product
            // passes the zoom test and only the enabled flag narrows the result.
            val zoomBits = (context.liveMapState?.products ?: emptyList())
                .filter { it.minZoomlevel <= (context.mapViewModel.currentZoom.value ?: Float.MAX_VALUE) }
                .fold(0) { bits, product -> bits or product.prodBitsDecimal }
            // A product must be both enabled and visible: enabled 0b101 and zoom 0b011 give 0b001.
            val productBits = enabledBits and zoomBits
            // When nothing is left, a filter hint is shown, but the request still goes out with an
            // empty product field.
            if (productBits == 0) {
                context.mapViewModel.postMessage(R.string.haf_error_livemap_check_filter)
            }
            jalviTorParams.setProductsField(CommonUtils.reverseBinaryString(productBits))
        }
        jalviTorParams.zugPosMode = context.liveMapState?.zugPosMode
        val liveMap = context.liveMap
        // When the live map forces realtime-only trains, the filter is always on; otherwise it is
        // on only while trainsWithoutRT is Deactivated.
        jalviTorParams.useFilter = if (liveMap == null || !liveMap.forceOnlyTrainsWithRealtime) {
            context.liveMapState?.trainsWithoutRT == LiveMapState.TrainsWithoutRtState.Deactivated
        } else {
            true
        }
        jalviTorParams.journey2 = context.liveState?.journeyFilter
        jalviTorParams.timeRange = context.liveState?.connectionFilter
        val stationFilterMap = context.liveMap
        // The selected station counts as a filter only if the station filter is enabled, either
        // not shown as a button or the button is currently shown, and the selection is of type
        // station.
        val selectedStationFilter = if (stationFilterMap != null && stationFilterMap.stationFilter) {
            val buttonMap = context.liveMap
            (buttonMap != null && !buttonMap.stationFilterAsButton ||
                    context.mapViewModel.stationFilterButtonShown.value == true) &&
                    context.mapViewModel.selectedStation.value?.location?.type == Location.TYP_STATION
        } else {
            false
        }
        // The selected location takes precedence; the selected station is only a fallback when the
        // station filter applies.
        var location: Location? = context.mapViewModel.selectedLocation.value?.location
        if (location == null) {
            location = if (selectedStationFilter) context.mapViewModel.selectedStation.value?.location else null
        }
        jalviTorParams.searchName = location?.stationNumber?.toString()
        context.liveMap?.uicFilter?.let { uicFilter ->
            jalviTorParams.uicFilter = uicFilter
        }
        // When offline, the offline message appears only if MAP_OFFLINE_INDICATOR is configured
        // false, since its default is true.
        if (with(AppUtils) { context.context.isDeviceOnline() }) {
            context.mapViewModel.postMessage(R.string.haf_map_notification_livemap, TalnolorDataTypes.MapHintType.LOADING_INDICATOR)
        } else if (!MainConfig.instance.getBoolean("MAP_OFFLINE_INDICATOR", true)) {
            context.mapViewModel.postMessage(R.string.haf_error_code_DEVICE_OFFLINE)
        }
        // Skips the network call entirely if the coroutine was cancelled while the parameters were
        // being prepared.
        val journeys: List<MatchingJourney> = if (coroutineContext[Job]?.isActive == true) {
            val appContext = context.context
            val connection = HttpConnection(appContext)
            var collectedJourneys: List<MatchingJourney>? = null
            try {
                val communicator = HciRequests.createStationCommunicator(appContext)
                // A set start location selects the geo ring request around it. Otherwise the
                // bounds-based request is used.
                val request: HCIRequest = if (jalviTorParams.startLocation != null) {
                    communicator.buildGeoRingRequest(jalviTorParams)
                } else {
                    communicator.buildJourneyGeoPos(jalviTorParams)
                }
                // If the result mapper is not a MatchingJourneyCollector, the cast throws, and the
                // catch below ends the call.
                collectedJourneys = (communicator.resultMapper as MatchingJourneyCollector)
                    .collectMatchingJourneys(HciCommunicator(appContext).executeRequest(connection, request))
            } catch (t: Throwable) {
                // Cancellation is rethrown so the coroutine stops instead of being treated as a
                // failed request.
                if (t is CancellationException) throw t
                if (t is NetworkStatusException) {
                    connection.isCancelled()
                }
                // Returning here leaves the previously posted journeysData in place.
                return
            }
            collectedJourneys ?: emptyList()
        } else {
            emptyList()
        }
        // One timestamp is shared by every journey of this batch.
        val millis = DateTime().millis
        val journeysMap = journeys.map { journey ->
            journey.setTimeStampCreated(millis)
            val handle = journey.handle
            Pair(handle.data, journey)
        }.toMap()
        context.mapViewModel.journeysData.postValueOnUiThread(journeysMap)
    }
}
