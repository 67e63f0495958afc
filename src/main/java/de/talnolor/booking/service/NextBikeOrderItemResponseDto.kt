/*
 * Carries one order item whose offer uses NextbikeOfferProperties, with offer and booking
 * information each null when absent. The OrderItemResponseDto accessors hand both back unchanged.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Order item of the bike provider; its offer carries the bike properties.
 */
@Serializable
class NextBikeOrderItemResponseDto(
    @JvmField val offer: OrderItemOfferDto<OfferRequestProperties, NextbikeOfferProperties>? = null,
    @JvmField val bookingInformation: BookingInformationDto<BookResponseProperties>? = null
) : OrderItemResponseDto() {

    override fun getOfferItem(): OrderItemOfferDto<OfferRequestProperties, NextbikeOfferProperties>? = offer

    /**
     * The booking information keeps the base BookResponseProperties type.
     */
    override fun getBookingInformation(): BookingInformationDto<BookResponseProperties>? = bookingInformation

    override fun toString(): String = "NextBikeOrderItemResponseDto(offer=$offer, bookingInformation=$bookingInformation)"
}
