package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Approval of one mobility provider: the provider, when and by whom it was approved and the
 * approval level asked for.
 */
@Serializable
data class MobilityProviderApprovalEntryDto(
    val provider: String,
    val approvedAt: String? = null,
    val approvedBy: String? = null,
    val level: Int? = null
)
