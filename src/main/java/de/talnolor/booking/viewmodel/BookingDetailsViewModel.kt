package de.talnolor.booking.viewmodel

import android.app.Application
import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.booking.coroutines.BaseBookingViewModel
import app.booking.coroutines.BookingDetailsUpdateLoop
import app.booking.coroutines.BookingOperations
import app.booking.coroutines.OperationResult
import app.booking.coroutines.OrderHolder
import app.booking.coroutines.UpdateOperationsCoroutine
import app.booking.coroutines.UsagePrice
import booking.serializers.ProviderContactSource
import booking.serializers.TripLocations
import de.talnolor.booking.service.GeoLocation
import app.databinding.LiveDataCombiner
import app.databinding.ScopedValue
import app.format.Result
import booking.FormatterBase
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.OperationDto
import de.talnolor.booking.service.DefaultUsageDto
import de.talnolor.booking.service.EmobilUsageDto
import de.talnolor.booking.service.NextBikeUsageDto
import de.talnolor.booking.service.TaxiUsageDto
import de.talnolor.booking.service.TierUsageDto
import de.talnolor.booking.service.UsageDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Shared state of the booking details screens: the order, the usage of its booking and the
 * operations the provider currently allows on it. While updates run, the usage and the allowed
 * operations are polled and the running time of the usage is refreshed every second.
 */
abstract class BookingDetailsViewModel(application: Application, service: BookingService) :
    BaseBookingViewModel(application, service) {

    /**
     * Whether a booking is still running or lies in the past.
     */
    enum class UsageState {
        ACTIVE,
        PAST
    }

    companion object {
        /**
         * Pause between two polls of usage and operations, 10,000 ms.
         */
        private val UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(10)

        /**
         * Pause between two refreshes of the running time, 1,000 ms.
         */
        private val TIME_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(1)

        /**
         * State codes of a usage that has ended.
         */
        private val ENDED_STATES = setOf("USAGE_ENDED", "USAGE_ENDED_AND_PRICE_AVAILABLE")

        @JvmStatic
        suspend fun runUsageTracking(model: BookingDetailsViewModel) = model.runUsageTracking()

        @JvmStatic
        suspend fun sendUsageUpdate(model: BookingDetailsViewModel) = model.sendUsageUpdate()
    }

    @JvmField
    var bookingId: String? = null

    @JvmField
    val order = MutableLiveData<OrderHolder?>()

    @JvmField
    val usage = MutableLiveData<UsageDto?>()

    /**
     * Names of the operations the provider allows now, for example END_USAGE.
     */
    @JvmField
    val pendingOperations = MutableLiveData<List<String>?>()

    @JvmField
    val loadingState = MutableLiveData(false)

    /**
     * One event per failed request.
     */
    @JvmField
    val errorState = MutableLiveData<ScopedValue<Unit>>()

    private val errorShown = MutableLiveData(false)

    /**
     * True after a failed request, until details load again.
     */
    @JvmField
    val showErrorState: LiveData<Boolean> = errorShown

    @JvmField
    val showDetailsReady: LiveData<Boolean> = order.map { it != null }

    @JvmField
    val orderTitle: LiveData<String?> = order.map { getOrderTitle(it) }

    @JvmField
    val hasOperations: LiveData<Boolean> = pendingOperations.map { !it.isNullOrEmpty() }

    @JvmField
    val canCancel: LiveData<Boolean> = operationAllowed("CANCEL")

    @JvmField
    val canStartUsage: LiveData<Boolean> = operationAllowed("START_USAGE")

    @JvmField
    val canEndUsage: LiveData<Boolean> = operationAllowed("END_USAGE")

    @JvmField
    val canPauseUsage: LiveData<Boolean> = operationAllowed("PAUSE_USAGE")

    @JvmField
    val canResumeUsage: LiveData<Boolean> = operationAllowed("RESUME_USAGE")

    @JvmField
    val canReopen: LiveData<Boolean> = operationAllowed("REOPEN")

    @JvmField
    val canUnlockVehicle: LiveData<Boolean> = operationAllowed("UNLOCK_VEHICLE")

    /**
     * Start of the usage in epoch millis, taken from its creation time; null while unknown.
     */
    @JvmField
    val usageStartTimeLive: LiveData<Long?> = usage.map { it?.code?.toLongOrNull() }

    private val currentTime = MutableLiveData(System.currentTimeMillis())

    /**
     * PAST once the provider reports the usage as ended, ACTIVE before; null without a usage.
     */
    @JvmField
    val usageStateLiveData: LiveData<UsageState?> = usage.map {
        it?.let { usage ->
            if (usage.stateCode in ENDED_STATES) UsageState.PAST else UsageState.ACTIVE
        }
    }

    /**
     * The provider's state of the usage, with label and description where the provider sends them.
     */
    @JvmField
    val usagePrice: LiveData<app.booking.coroutines.UsageState?> = usage.map {
        it?.let { usage -> app.booking.coroutines.UsageState.Companion.fromUsageDto(usage) }
    }

    /**
     * The current price of the usage; null while the provider reports none.
     */
    @JvmField
    val usageDescriptor: LiveData<UsagePrice?> = usage.map {
        it?.descriptor?.currentPrice?.let { price -> UsagePrice(price) }
    }

    /**
     * The current price as text, formatted by the provider's formatter; null without a price.
     */
    @JvmField
    val usagePlatformText: LiveData<String?> = usageDescriptor.map {
        it?.let { price -> usageFormatter?.formatPrice(price.amount, price.currency) }
    }

    /**
     * The customer reference the provider keeps for the usage.
     */
    @JvmField
    val usageReference: LiveData<String?> = usage.map { it?.label }

    @JvmField
    val hasUsageReference: LiveData<Boolean> = usageReference.map { !it.isNullOrEmpty() }

    /**
     * Start of the usage as date and time text; null while the usage is unknown.
     */
    @JvmField
    val startTimeText: LiveData<String?> = usage.map { it?.let { usage -> usageFormatter?.formatDateTime(usage.code) } }

    @JvmField
    val hasUsageName: LiveData<Boolean> = startTimeText.map { !it.isNullOrEmpty() }

    /**
     * End of an ended usage in epoch millis: the time it entered its ended state. Null while the
     * usage runs or when the time is unknown.
     */
    @JvmField
    val usageEndTimeLive: LiveData<Long?> = usage.map {
        it?.takeIf { usage -> usage.stateCode in ENDED_STATES }?.let { usage -> stateTimestamp(usage)?.toLongOrNull() }
    }

    /**
     * How long an ended usage took, formatted by the provider's formatter; null without start or
     * end.
     */
    @JvmField
    val usageDurationText: LiveData<String?> =
        LiveDataCombiner.combine(usageStartTimeLive, usageEndTimeLive) { start: Long?, end: Long? ->
            if (start != null && end != null) {
                usageFormatter?.formatDuration(TimeUnit.MILLISECONDS.toMinutes((end - start).coerceAtLeast(0L)).toInt())
            } else {
                null
            }
        }

    /**
     * The provider's hotline number, where the booking carries the provider's contact.
     */
    @JvmField
    val providerContactName: LiveData<String?> = order.map {
        (it?.orderResponse?.items?.firstOrNull()?.bookingInformation?.properties as? ProviderContactSource)
            ?.providerContact
            ?.supportHotline
    }

    /**
     * Start and end location of the trip, where the usage's state carries them; null otherwise.
     */
    @JvmField
    val offerLocations: LiveData<Pair<GeoLocation?, GeoLocation?>?> = usage.map {
        (it?.descriptor?.properties as? TripLocations)?.let { trip -> Pair(trip.startLocation, trip.endLocation) }
    }

    /**
     * Running time of the usage, for example "12:05" or "1:02:30"; null without a start time.
     */
    @JvmField
    val formattedTimeLabel: LiveData<String?> =
        LiveDataCombiner.combine(usageStartTimeLive, currentTime) { start: Long?, now: Long? ->
            start?.let {
                DateUtils.formatElapsedTime(((now ?: it) - it).coerceAtLeast(0L) / 1000L)
            }
        }

    @JvmField
    var updateJob: Job? = null

    /**
     * Whether the running time is shown for this provider.
     */
    open val isSupported: Boolean
        get() = true

    /**
     * Formats the usage texts of the provider; null where the provider has none.
     */
    open val usageFormatter: FormatterBase?
        get() = null

    private fun stateTimestamp(usage: UsageDto): String? = when (usage) {
        is DefaultUsageDto -> usage.stateTimestamp
        is EmobilUsageDto -> usage.stateTimestamp
        is NextBikeUsageDto -> usage.stateTimestamp
        is TaxiUsageDto -> usage.stateTimestamp
        is TierUsageDto -> usage.stateTimestamp
        else -> null
    }

    private fun operationAllowed(operation: String): LiveData<Boolean> =
        pendingOperations.map { it?.contains(operation) == true }

    /**
     * The order's offer name, unless the provider builds a title of its own.
     */
    open fun getOrderTitle(order: OrderHolder?): String? = order?.offerName

    abstract fun onOperationFinished(result: OperationResult)

    open suspend fun getOrderDetails(bookingId: String) {
        fetchOrderDetails(bookingId)
    }

    suspend fun fetchOrderDetails(bookingId: String) {
        when (val response = service.getOrder(bookingId)) {
            is Result.Success -> {
                errorShown.value = false
                order.value = OrderHolder(response.data)
            }
            is Result.Failure -> onRequestFailed(response.exception)
        }
    }

    /**
     * Loads the usage of the booking; without a booking id nothing is loaded.
     */
    suspend fun updateUsage() {
        val id = bookingId ?: return
        when (val response = service.getUsagesOfBookings(listOf(id))) {
            is Result.Success -> usage.value = response.data.items?.firstOrNull { it.bookingId == id }
            is Result.Failure -> onRequestFailed(response.exception)
        }
    }

    /**
     * Refreshes the operations the provider allows on the booking.
     */
    suspend fun sendUsageUpdate() {
        val id = bookingId ?: return
        UpdateOperationsCoroutine(id, this).run()
    }

    /**
     * Polls usage and operations until the calling coroutine is cancelled.
     */
    suspend fun runUsageTracking() {
        while (true) {
            updateUsage()
            sendUsageUpdate()
            delay(UPDATE_INTERVAL)
        }
    }

    /**
     * Refreshes the running time every second until the calling coroutine is cancelled.
     */
    suspend fun updateTimeLoop() {
        while (true) {
            currentTime.value = System.currentTimeMillis()
            delay(TIME_UPDATE_INTERVAL)
        }
    }

    private fun onRequestFailed(exception: Throwable) {
        errorShown.value = true
        errorState.value = ScopedValue(Unit)
        handleError(exception)
    }

    fun requestDetails() {
        val id = bookingId ?: return
        viewModelScope.launch {
            loadingState.value = true
            try {
                getOrderDetails(id)
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * Takes over an order that was loaded elsewhere, with its booking id.
     */
    fun onOrderLoaded(order: OrderHolder) {
        bookingId = order.bookingId
        errorShown.value = false
        this.order.value = order
    }

    /**
     * Runs the operation on the booking and reports the outcome to [onOperationFinished]; the
     * details are loaded again afterwards.
     */
    fun executeOperation(operation: OperationDto) {
        val id = bookingId ?: return
        viewModelScope.launch {
            loadingState.value = true
            val result = try {
                BookingOperations.executeOperation(service, id, operation)
                OperationResult(operation.operationId, true, null)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                OperationResult(operation.operationId, false, e)
            } finally {
                loadingState.value = false
            }
            onOperationFinished(result)
            requestDetails()
        }
    }

    /**
     * Starts polling usage and operations, and the running time where supported; a running
     * update is replaced.
     */
    fun startUpdates() {
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            BookingDetailsUpdateLoop(this@BookingDetailsViewModel)(this)
        }
    }
}
