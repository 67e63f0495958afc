/*
 * Carries one order item whose offer uses CasixOfferProperties, with offer and booking information
 * null when their keys are missing. The OrderItemResponseDto accessors return the stored values
 * unchanged.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Order item of the emobil provider; its offer carries the station and vehicle properties.
 */
@Serializable
class EmobilOrderItemResponseDto(
    @JvmField val offer: OrderItemOfferDto<OfferRequestProperties, CasixOfferProperties>? = null,
    @JvmField val bookingInformation: BookingInformationDto<BookResponseProperties>? = null
) : OrderItemResponseDto() {

    /**
     * Null when the input has no offer key.
     */
    override fun getOfferItem(): OrderItemOfferDto<OfferRequestProperties, CasixOfferProperties>? = offer

    override fun getBookingInformation(): BookingInformationDto<BookResponseProperties>? = bookingInformation

    override fun toString(): String = "EmobilOrderItemResponseDto(offer=$offer, bookingInformation=$bookingInformation)"
}
