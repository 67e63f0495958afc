/*
 * Loads events and points of interest worldwide for a chosen date through an HCI geo-position
 * location request and exposes the outcome as LiveData. setDate stores the date and runs update
 * through refreshTrigger. update clears the previous outputs, sets loading, and then writes either
 * the result with an update signal or a request error. events is derived from eventResultData, and
 * requestState merges the error input with events, so an absent or empty list reports
 * RESPONSE_EMPTY when no other error is set.
 */
package events

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.databinding.LiveDataCombiner
import app.databinding.ScopedValue
import app.dataloader.HttpConnection
import app.format.Result
import app.journey2.DateTime
import app.journey2.LocationEntry
import app.journey2.LocationSearch
import app.mapping.LocationResultMapper
import concurrency.ControlledRunner
import de.talnolor.data.request.RequestError
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos
import hci.HciCommunicator
import hci.HciRequests
import kotlinx.coroutines.launch
import app.journey3.CommonUtils
import app.journey3.HciUtils

class EventViewModel(application: Application) : AndroidViewModel(application) {
    val refreshTrigger = ControlledRunner<Unit>()

    /**
     * Passed to select on every mapped result, including when it is null.
     */
    var requestId: String? = null

    val eventResultData =
        MutableLiveData<LocationSearch?>() // input: plain value from request
    /**
     * Null whenever eventResultData is null, because the mapper returns the entries of a null
     * search as null.
     */
    val events: LiveData<List<LocationEntry>?> =
        eventResultData.map(EventListMapper<LocationSearch?, List<LocationEntry>?>()::apply) // public refined events

    val updateSignal = MutableLiveData<ScopedValue<Unit>>() // writable UI update signal


    val loading = MutableLiveData(true) // .Writable
    val requestStateInput = MutableLiveData<RequestError?>() // .Writable
    /**
     * While update runs, both inputs are null, so this reports RESPONSE_EMPTY until a result
     * arrives.
     */
    val requestState =
        LiveDataCombiner.combine(requestStateInput, events, RequestStateCombiner) // .Read only

    val selectedDate = MutableLiveData<DateTime?>()
    var selectedEvent: LocationEntry? = null

    fun setDate(date: DateTime) {
        selectedDate.value = date
        viewModelScope.launch {
            refreshTrigger.joinPreviousThenRun(true) {
                update(date)
            }
        }
    }

    suspend fun update(date: DateTime) {
        // The finally block clears loading even when loadEvents throws or the coroutine is
        // cancelled.
        loading.value = true
        try {
            // Cleared first so observers never show the previous date's events next to the new
            // date.
            eventResultData.value = null
            requestStateInput.value = null

            val res = loadEvents(date = date)
            when (res) {
                is Result.Success -> {
                    eventResultData.value = res.data
                    // A fresh ScopedValue is posted only on success, never on failure.
                    updateSignal.value = ScopedValue(Unit)
                }
                is Result.Failure -> {
                    // On failure, eventResultData stays null from the reset above.
                    requestStateInput.value =
                        CommonUtils.toRequestError(res.exception)
                }
            }
        } finally {
            loading.value = false
        }
    }

    suspend fun loadEvents(
        date: DateTime,
    ): Result<LocationSearch> {
        val requests = HciRequests.createLocationCommunicator(getApplication())
        // bounding box covering the whole world
        val llcrd = HCICoord()
        // The values are degrees scaled by one million, so -180_000_000 is -180°.
        llcrd.x = -180_000_000
        llcrd.y = -90_000_000

        val urcrd = HCICoord()
        urcrd.x = 180_000_000
        urcrd.y = 90_000_000

        val rect = HCIGeoRect()
        rect.llCrd = llcrd
        rect.urCrd = urcrd

        // The !! sits outside the try below, so a missing mapper throws out of loadEvents and
        // reaches update's finally.
        val mapper = requests.locationMapper!!
        val hciDate = HciUtils.getHciDateFormat(date)

        val req = HCIServiceRequest_LocGeoPos()
        req.rect = rect
        req.date = hciDate
        req.time = HciUtils.formatTimeDefault(DateTime(0))
        // 1440 equals the number of minutes in a day.
        req.period = 1440
        req.setGetEvents(true)
        req.setGetPOIs(true)

        val mappedReq = requests.wrapInRequest(
            req,
            LocationResultMapper.geoPosMethod,
        )

        val communicator = HciCommunicator(getApplication())
        val res = communicator.request(
            HttpConnection(getApplication()),
            mappedReq,
        )

        return when (res) {
            is Result.Success -> {
                // Mapping or selection errors are returned as Failure instead of propagating.
                try {
                    val mapped = mapper.findGeoPosResult(res.data)
                    mapped.select(requestId)
                    Result.Success(mapped)
                } catch (ex: Throwable) {
                    Result.Failure(ex)
                }
            }
            is Result.Failure -> {
                Result.Failure(res.exception)
            }
        }
    }

    class EventListMapper<I, O : Any?> : Function<I, O> {
        override fun apply(t: I): O {
            // Casts the input and returns its entries, or null for null input.
            val search = t as LocationSearch?
            return search?.entries as O
        }
    }
}

/**
 * An explicit error always wins. Otherwise a null or empty list gives RESPONSE_EMPTY with an empty
 * message, so (null, [a]) gives null and (null, []) gives RESPONSE_EMPTY.
 */
object RequestStateCombiner : Function2<RequestError?, List<LocationEntry>?, RequestError?> {
    override fun invoke(
        p1: RequestError?,
        p2: List<LocationEntry>?
    ): RequestError? {
        return p1 ?: run {
            if (p2 == null || p2.isEmpty()) RequestError(RequestError.ErrorCode.RESPONSE_EMPTY, "")
            else null
        }
    }
}
