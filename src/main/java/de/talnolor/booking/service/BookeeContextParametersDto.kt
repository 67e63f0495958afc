package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Parameters of a bookee context request: the customer and the position the ride starts from.
 */
@Serializable
data class BookeeContextParametersDto(
    @JvmField val customerId: String,
    @JvmField val startPosition: GeoLocationDto
)
