package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * A requirement the customer must meet before an offer can be booked.
 */
@Serializable
data class RequirementDto(
    @JvmField val key: String? = null,
    @JvmField val description: String? = null
)
