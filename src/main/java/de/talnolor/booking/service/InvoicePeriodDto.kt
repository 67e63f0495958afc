package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * The billing period of an invoice group, as ISO 8601 date-times.
 */
@Serializable
data class InvoicePeriodDto(
    @JvmField val start: String? = null,
    @JvmField val end: String? = null
)
