package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * One identity card check: its result code, what was checked, its status and when (timestamp as
 * epoch millis text).
 */
@Serializable
data class IdentityCardCheckResultDto(
    val code: String? = null,
    val timestamp: String = "",
    val status: String? = null,
    val driversLicenseChecked: Boolean? = null,
    val identityChecked: Boolean? = null
)
