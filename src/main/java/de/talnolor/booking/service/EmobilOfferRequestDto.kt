package de.talnolor.booking.service

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Offer request of the emobil provider. The provider id is always written, since the booking
 * service picks the request type by it.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
class EmobilOfferRequestDto(
    @SerialName("context") private var bookingContext: String,
    @JvmField val parameters: EmobilRequestParameters
) : OfferRequestDto() {
    @EncodeDefault
    @SerialName("providerId")
    private val provider: String = PROVIDER_ID

    override fun getContext(): String = bookingContext

    override fun getProviderId(): String = provider

    override fun setContext(context: String) {
        bookingContext = context
    }

    override fun toString(): String =
        "EmobilOfferRequestDto(context=$bookingContext, parameters=$parameters, providerId=$provider)"

    companion object {
        const val PROVIDER_ID = "stadtmobil_emobil"
    }
}
