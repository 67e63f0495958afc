package booking

import app.format.Result
import bookingmodel.PaymentOverviewEntry
import de.talnolor.booking.service.BookingService

/**
 * Loads the payment overview page by page from the booking service, one entry per invoice group.
 */
class PaymentListRepository(private val service: BookingService) {

    suspend fun loadPage(page: Int, pageSize: Int): Result<List<PaymentOverviewItem>> =
        when (val response = service.getPaymentOverview(page, pageSize)) {
            is Result.Success -> Result.Success(response.data.map { PaymentOverviewEntry(it) })
            is Result.Failure -> Result.Failure(response.exception)
        }
}
