package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * A short form of one invoice: its id, amount and currency.
 */
@Serializable
data class SlimInvoiceDto(
    @JvmField val invoiceId: String? = null,
    @JvmField val amount: Long = 0,
    @JvmField val currency: String? = null
)
