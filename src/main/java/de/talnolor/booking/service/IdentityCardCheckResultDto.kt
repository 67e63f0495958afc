package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * One identity card check: what was checked, its status and when (timestamp as epoch millis text).
 */
@Serializable
data class IdentityCardCheckResultDto(
    val timestamp: String = "",
    val status: String? = null,
    val driversLicenseChecked: Boolean? = null,
    val identityChecked: Boolean? = null
)
