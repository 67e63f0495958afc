package bookingmodel

import booking.PaymentOverviewItem
import de.talnolor.booking.service.InvoiceGroupPaymentOverviewDto

/**
 * Payment overview list entry of one invoice group.
 */
class PaymentOverviewEntry(
    @JvmField val overview: InvoiceGroupPaymentOverviewDto
) : PaymentOverviewItem()
