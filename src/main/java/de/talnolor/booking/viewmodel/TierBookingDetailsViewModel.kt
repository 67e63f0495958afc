/*
 * Backs a booking-details screen for scooter rentals. It extends the shared booking view model and
 * derives display texts from the order title and the usage LiveData, and it starts operations on
 * the booking. Usage is first narrowed to tier state properties, and the vehicle-code and battery
 * texts are mapped from those. The title is built from the prices of the first order item's offer.
 * getOrderDetails fetches the order before refreshing usage, and a failed operation raises an
 * error event.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.booking.coroutines.OperationResult
import app.booking.coroutines.OrderHolder
import app.booking.coroutines.TierTariffFormatter
import app.booking.coroutines.TierTariffInfoMapper
import app.databinding.ScopedValue
import de.talnolor.booking.R
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.GeoLocation
import de.talnolor.booking.service.MSPOperationParameters
import de.talnolor.booking.service.TierBookingStateProperties
import de.talnolor.booking.service.TierOfferProperties
import de.talnolor.booking.service.TierOperationDto
import de.talnolor.booking.service.TierOrderItemResponseDto
import de.talnolor.booking.service.UsageDto
import app.journey3.CommonUtils

class TierBookingDetailsViewModel(
    application: Application,
    service: BookingService
) : BookingDetailsViewModel(application, service) {

    /**
     * The fragment sets a formatter bound to its own context.
     */
    @JvmField
    var resourceContext: TierTariffFormatter = TierTariffFormatter(application)

    /**
     * Reads resourceContext on every access, so assigning a new formatter changes what later title
     * and vehicle-code texts use.
     */
    override val usageFormatter: TierTariffFormatter
        get() = resourceContext

    init {
        // created but not kept
        MutableLiveData<Any>()
    }

    /**
     * Yields null when usage is null or its descriptor carries properties of another type, so the
     * texts derived below fall back.
     */
    private val usageTierProperty = usage.map(TierBookingStateMapper()::apply)

    @JvmField
    val hasVehicleText: LiveData<Boolean?> = orderTitle.map(NotBlankTextMapper()::apply)

    @JvmField
    val vehicleCodeText: LiveData<String> = usageTierProperty.map {
        it?.vehicleCode?.let { code ->
            usageFormatter.context.getString(R.string.haf_xbook_tier_scooter_no, code.toString())
        } ?: ""
    }

    @JvmField
    val batteryLevelText: LiveData<String?> = usageTierProperty.map {
        it?.batteryLevel?.let { level -> "${level.toInt()}%" }
    }

    @JvmField
    val isBusy = MutableLiveData(false)

    override suspend fun getOrderDetails(bookingId: String) {
        // Fetching comes first so that the usage refresh follows the freshly loaded order.
        fetchOrderDetails(bookingId)
        updateUsage()
    }

    override fun getOrderTitle(order: OrderHolder?): String? {
        // Only the first order item counts; an item of another type gives a null offer and so a
        // null price input.
        val tierOffer = order?.orderResponse
            ?.items
            ?.firstOrNull()
            .let { it as? TierOrderItemResponseDto }
            ?.offer
        val tierOfferProperties = tierOffer?.offerProperties as TierOfferProperties?

        return CommonUtils.letIfNonNull2(
            tierOfferProperties?.rentalStartPrice,
            tierOfferProperties?.rentalRunningPricePerMinute,
            TierTariffInfoMapper(usageFormatter, tierOfferProperties?.currency)
        ) as String?
    }

    /**
     * A successful operation needs no action here; a failure posts a fresh ScopedValue, and
     * postValue makes this call valid off the main thread.
     */
    override fun onOperationFinished(result: OperationResult) {
        if (!result.success) {
            errorState.postValue(ScopedValue(Unit))
        }
    }

    /**
     * Without a location the operation carries no parameters; otherwise only latitude and
     * longitude are sent.
     */
    fun startTierOperation(operationType:String, location : GeoLocation?) {
        executeOperation(
            TierOperationDto(
                operationType,
                if (location != null)
                    MSPOperationParameters(location.lat, location.lng)
                else
                    null
            )
        )
    }

    private class TierBookingStateMapper : Function<UsageDto?, TierBookingStateProperties?> {
        override fun apply(usage: UsageDto?): TierBookingStateProperties? {
            return usage?.descriptor?.properties as? TierBookingStateProperties
        }
    }

    private class NotBlankTextMapper : Function<String?, Boolean?> {
        override fun apply(text: String?): Boolean? {
            return text?.isNotBlank()
        }
    }
}
