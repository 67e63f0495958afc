package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * One allowed value of an enum parameter: its key and its display name.
 */
@Serializable
data class EnumValueDto(
    @JvmField val key: String? = null,
    @JvmField val name: String? = null
)
