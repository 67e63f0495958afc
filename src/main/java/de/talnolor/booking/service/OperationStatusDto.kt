package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * State of one submitted booking operation (NEW, ACCEPTED or FAILED) and, on failure, why.
 */
@Serializable
data class OperationStatusDto(
    val status: String? = null,
    val errorMessage: String? = null
)
