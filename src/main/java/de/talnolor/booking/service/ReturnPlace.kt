package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * A place where a vehicle may be returned.
 */
@Serializable
data class ReturnPlace(
    @JvmField val id: String? = null,
    @JvmField val name: String? = null
)
