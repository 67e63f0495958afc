/*
 * Holds one usage record whose descriptor carries NextbikeBookingStateProperties, with every field
 * but provider null when absent from the input. The UsageDto accessors expose the stored fields
 * unchanged, and toString lists all ten in declaration order.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Usage of the bike provider; its state carries the rental and lock code.
 */
@Serializable
class NextBikeUsageDto(
    @JvmField val createdAt: String? = null,
    @JvmField val modifiedAt: String? = null,
    @JvmField val orderId: String? = null,
    @JvmField val bookingId: String? = null,
    @JvmField val customerUid: String? = null,
    @JvmField val provider: String,
    @JvmField val operations: List<UsageOperationDto>? = null,
    @JvmField val stateTimestamp: String? = null,
    @JvmField val state: String? = null,
    @JvmField val descriptor: UsageDescriptorDto<NextbikeBookingStateProperties>? = null
) : UsageDto() {

    override fun getBookingId(): String? = bookingId

    override fun getStateCode(): String? = state

    /**
     * Reads provider, which has no default, so input without that key is rejected and this value
     * is never null.
     */
    override fun getProductType(): String = provider

    /**
     * Null when the input has no descriptor key.
     */
    override fun getDescriptor(): UsageDescriptorDto<NextbikeBookingStateProperties>? = descriptor

    override fun getLabel(): String? = customerUid

    override fun getCode(): String? = createdAt

    override fun getStatus(): String? = orderId

    override fun toString(): String =
        "NextBikeUsageDto(createdAt=$createdAt, modifiedAt=$modifiedAt, orderId=$orderId, bookingId=$bookingId, " +
            "customerUid=$customerUid, provider=$provider, operations=$operations, " +
            "stateTimestamp=$stateTimestamp, state=$state, descriptor=$descriptor)"
}
