package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Payment overview of one invoice group: billing period, payment status, total amount and the
 * invoices.
 */
@Serializable
data class InvoiceGroupPaymentOverviewDto(
    @JvmField val period: InvoicePeriodDto? = null,
    @JvmField val paymentStatus: String? = null,
    @JvmField val amount: Long = 0,
    @JvmField val invoiceData: SlimInvoiceListDto = SlimInvoiceListDto()
)
