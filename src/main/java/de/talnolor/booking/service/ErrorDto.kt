package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Error body of the booking service: the list of errors of one failed call.
 */
@Serializable
data class ErrorDto(
    val errors: List<Error> = emptyList()
)
