package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Asks for an identity card check, for the approval of the listed mobility providers.
 */
@Serializable
data class IdentityCardCheckRequestDto(
    val mobilityProviderApprovals: List<MobilityProviderApprovalEntryDto>
)
