package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * One error of the booking service: its code, an optional sub code and a message.
 */
@Serializable
data class Error(
    val code: String? = null,
    val subCode: String? = null,
    val message: String? = null
)
