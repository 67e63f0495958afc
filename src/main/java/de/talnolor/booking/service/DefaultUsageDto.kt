/*
 * Holds one usage record decoded by kotlinx.serialization, where every field but provider may be
 * missing and then stays null. The UsageDto accessors read these fields directly, and the
 * descriptor keeps the base state properties type.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Usage of a provider without a type of its own; its state has the base properties.
 */
@Serializable
class DefaultUsageDto(
    @JvmField val createdAt: String? = null,
    @JvmField val modifiedAt: String? = null,
    @JvmField val orderId: String? = null,
    @JvmField val bookingId: String? = null,
    @JvmField val customerUid: String? = null,
    @JvmField val provider: String,
    @JvmField val operations: List<UsageOperationDto>? = null,
    @JvmField val stateTimestamp: String? = null,
    @JvmField val state: String? = null,
    @JvmField val descriptor: UsageDescriptorDto<BookingStateResponseProperties>? = null
) : UsageDto() {

    override fun getBookingId(): String? = bookingId

    /**
     * The raw state text, null when the input has no state key.
     */
    override fun getStateCode(): String? = state

    /**
     * Returns the provider id, the only field the input must contain, so this never yields null.
     */
    override fun getProductType(): String = provider

    override fun getDescriptor(): UsageDescriptorDto<BookingStateResponseProperties>? = descriptor

    override fun getLabel(): String? = customerUid

    override fun getCode(): String? = createdAt

    override fun getStatus(): String? = orderId

    override fun toString(): String =
        "DefaultUsageDto(createdAt=$createdAt, modifiedAt=$modifiedAt, orderId=$orderId, bookingId=$bookingId, " +
            "customerUid=$customerUid, provider=$provider, operations=$operations, " +
            "stateTimestamp=$stateTimestamp, state=$state, descriptor=$descriptor)"
}
