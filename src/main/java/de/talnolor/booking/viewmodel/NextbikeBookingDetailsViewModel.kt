/*
 * Adapts the shared booking-details screen to Nextbike rentals by reading Nextbike-specific order
 * items and usage-state properties out of the base class's order and usage streams. The lock
 * prompts derive from the first order item's lock types, while the usage stream supplies the code,
 * rental id, bike number and bike type. getOrderDetails runs the base load first and then
 * refreshes usage only for code-lock bikes, so that the code becomes available. Of the finished
 * operations, only the unlock result is forwarded to unlockEvent.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.booking.coroutines.NextbikeTariffFormatter
import app.booking.coroutines.OperationResult
import app.booking.coroutines.OrderHolder
import de.talnolor.booking.R
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.NextBikeOrderItemResponseDto
import de.talnolor.booking.service.NextbikeBookingStateProperties
import app.databinding.ScopedValue
import livedata.post

internal class NextbikeBookingDetailsViewModel(
    application: Application,
    service: BookingService
) : BookingDetailsViewModel(application, service) {

    companion object {
        private const val UNLOCK_OPERATION_ID = "UNLOCK_VEHICLE"
    }

    @JvmField
    var helper: NextbikeTariffFormatter = NextbikeTariffFormatter(application)

    override val usageFormatter: NextbikeTariffFormatter
        get() = helper

    /**
     * Null whenever usage or its descriptor is missing, or when the properties belong to another
     * provider, so every field derived from it is null as well.
     */
    private val usageStateProperties = usage.map {
        it?.descriptor?.properties as? NextbikeBookingStateProperties
    }

    override suspend fun getOrderDetails(orderId: String) {
        super.getOrderDetails(orderId)
        // Bikes with a code lock need the current usage state to show the code
        if (hasCodeLock.value == true) {
            updateUsage()
        }
    }

    /**
     * Reads tariff data only from the first order item, and only when it is a Nextbike item;
     * otherwise returns null. Missing fields become 0, e.g. a free time of 1800 with no running
     * price or interval is formatted as (1800, 0, 0).
     */
    override fun getOrderTitle(orderData: OrderHolder?): String? {
        val offerProperties = (orderData
            ?.orderResponse
            ?.items
            ?.firstOrNull() as? NextBikeOrderItemResponseDto)
            ?.offerItem
            ?.offerProperties

        return offerProperties?.let {
            helper.formatTariffInfo(
                it.rentalFreeTimeInSec ?: 0,
                it.rentalRunningPrice ?: 0,
                it.rentalRunningIntervalInSec ?: 0
            )
        }
    }

    /**
     * Operation ids other than the unlock id are ignored here.
     */
    override fun onOperationFinished(finishedOperation: OperationResult) {
        when (finishedOperation.operation) {
            UNLOCK_OPERATION_ID -> unlockEventMutable.post(finishedOperation.success)
        }
    }

    // True if the bike is locked with a lock that needs a code to be entered
    @JvmField
    internal val hasCodeLock = order.map {
        (it
            ?.orderResponse
            ?.items
            ?.firstOrNull() as? NextBikeOrderItemResponseDto)
            ?.offerItem
            ?.offerProperties
            ?.lockTypes
            ?.any { feature ->
                feature == "analog_code_lock" || feature == "fork_lock"
            }
    }

    @JvmField
    internal val code = usageStateProperties.map { it?.code }

    @JvmField
    val lockDescription = hasCodeLock.map {
        // A null lock state stays null instead of falling back to the open-lock text.
        it?.let {
            helper.context.getString(
                if (it) R.string.haf_xbook_nextbike_enter_code
                else R.string.haf_xbook_nextbike_open_lock_descr
            )
        }
    }

    @JvmField
    val lockButtonText = hasCodeLock.map {
        it?.let {
            helper.context.getString(
                if (it) R.string.haf_xbook_nextbike_ok
                else R.string.haf_xbook_nextbike_open_lock
            )
        }
    }

    private val unlockEventMutable =
        MutableLiveData<ScopedValue<Boolean>?>()
    val unlockEvent: LiveData<ScopedValue<Boolean>?>
        get() = unlockEventMutable

    @JvmField
    val bookingTitle = usageStateProperties.map { it?.rentalId }
    @JvmField
    val vehicleType = usageStateProperties.map { it?.returnViaApp }
    @JvmField
    val vehicleNumberText = usageStateProperties.map {
        // Falls back to an empty string when there is no bike number, unlike the other derived
        // fields, which stay null.
        it?.bikeNumber
            ?.let {
                helper.context.getString(
                    R.string.haf_xbook_nextbike_no,
                    it
                )
            } ?: ""
    }
    @JvmField
    val features = usageStateProperties.map { it?.bikeType }

}
