package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * The customer an order belongs to.
 */
@Serializable
data class OrderServiceCustomerDto(
    @JvmField val customerUid: String? = null,
    @JvmField val customerId: String? = null
)
