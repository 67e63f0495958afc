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

/**
 * Adds code-lock handling, unlock results and usage-derived display values on top of the shared
 * booking details.
 */
internal class NextbikeBookingDetailsViewModel(
    application: Application,
    service: BookingService
) : BookingDetailsViewModel(application, service) {

    companion object {
        private const val UNLOCK_OPERATION_ID = "UNLOCK_VEHICLE"
    }

    override val helper = NextbikeTariffFormatter(application)

    /**
     * Null when there is no usage or descriptor, or when its state properties are not Nextbike
     * ones.
     */
    private val usageStateProperties = usage.map {
        it?.descriptor?.stateProperties as? NextbikeBookingStateProperties
    }

    /**
     * The order is loaded first because hasCodeLock is derived from it; while it is unknown
     * (null), no usage update happens.
     */
    override suspend fun getOrderDetails(orderId: String) {
        super.getOrderDetails(orderId)
        // Bikes with a code lock need the current usage state to show the code
        if (hasCodeLock.value == true) {
            updateUsage()
        }
    }

    override fun getOrderTitle(orderData: OrderHolder?): String? {
        val offerProperties = (orderData
            ?.orderResponse
            ?.orderItems
            ?.firstOrNull() as? NextBikeOrderItemResponseDto)
            ?.offerItem
            ?.offerProperties

        // Title is null unless the first order item is a Nextbike item; missing tariff parts are
        // passed as 0.
        return offerProperties?.let {
            helper.formatTariffInfo(
                it.tariffFirst ?: 0,
                it.tariffSecond ?: 0,
                it.tariffThird ?: 0
            )
        }
    }

    /**
     * Only the unlock result is forwarded; every other operation is ignored here.
     */
    override fun onOperationFinished(finishedOperation: OperationResult) {
        when (finishedOperation.operation) {
            UNLOCK_OPERATION_ID -> unlockEventMutable.post(finishedOperation.success)
        }
    }

    // True if the bike is locked with a lock that needs a code to be entered
    internal val hasCodeLock = order.map {
        (it
            ?.orderResponse
            ?.orderItems
            ?.firstOrNull() as? NextBikeOrderItemResponseDto)
            ?.offerItem
            ?.offerProperties
            ?.features
            ?.any { feature ->
                feature == "analog_code_lock" || feature == "fork_lock"
            }
    }

    internal val code = usageStateProperties.map { it?.code }

    /**
     * Stays null until the lock type is known, so no text is picked too early.
     */
    val lockDescription = hasCodeLock.map {
        it?.let {
            helper.context.getString(
                if (it) R.string.haf_xbook_nextbike_enter_code
                else R.string.haf_xbook_nextbike_open_lock_descr
            )
        }
    }

    val lockButtonText = hasCodeLock.map {
        it?.let {
            helper.context.getString(
                if (it) R.string.haf_xbook_nextbike_ok
                else R.string.haf_xbook_nextbike_open_lock
            )
        }
    }

    /**
     * Each result is wrapped in a ScopedValue so observers can tell separate unlock events apart.
     */
    private val unlockEventMutable =
        MutableLiveData<ScopedValue<Boolean>?>()
    val unlockEvent: LiveData<ScopedValue<Boolean>?>
        get() = unlockEventMutable

    val bookingTitle = usageStateProperties.map { it?.title }
    val vehicleType = usageStateProperties.map { it?.vehicleType }
    val vehicleNumberText = usageStateProperties.map {
        it?.vehicleCode
            .let {
                helper.context.getString(
                    R.string.haf_xbook_nextbike_no,
                    it
                )
            }
    }
    val features = usageStateProperties.map { it?.features }

}
