package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Operation parameters of a mobility service provider: the position of the customer.
 */
@Serializable
data class MSPOperationParameters(
    @JvmField val lat: Double? = null,
    @JvmField val lng: Double? = null
)
