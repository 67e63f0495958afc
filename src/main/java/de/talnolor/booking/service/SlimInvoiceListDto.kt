package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * The invoices of an invoice group.
 */
@Serializable
data class SlimInvoiceListDto(
    @JvmField val invoices: List<SlimInvoiceDto>? = null
)
