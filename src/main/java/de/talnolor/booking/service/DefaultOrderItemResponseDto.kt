package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Order item of a provider without a type of its own: offer and booking with the base properties.
 */
@Serializable
class DefaultOrderItemResponseDto(
    @JvmField val offer: OrderItemOfferDto<OfferRequestProperties, OfferProperties>? = null,
    @JvmField val bookingInformation: BookingInformationDto<BookResponseProperties>? = null
) : OrderItemResponseDto() {

    override fun getOfferItem(): OrderItemOfferDto<OfferRequestProperties, OfferProperties>? = offer

    override fun getBookingInformation(): BookingInformationDto<BookResponseProperties>? = bookingInformation

    override fun toString(): String = "DefaultOrderItemResponseDto(offer=$offer, bookingInformation=$bookingInformation)"
}
