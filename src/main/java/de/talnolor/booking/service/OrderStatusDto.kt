package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * State of an order while it is processed: ORDER_VALID, ORDER_COMPLETED or ORDER_FAILED.
 */
@Serializable
data class OrderStatusDto(
    val status: String? = null
)
