/*
 * Loads the booking list page by page using a zero-based page index, pairing each order with its
 * usage state and optional current price. If the booking request fails, the page fails; if the
 * usage request fails, states fall back to unknown.
 */
package app.booking.coroutines

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.format.Result
import de.talnolor.booking.service.BookingService

class BookingListPagingSource(val bookingService: BookingService, val pageSize: Int) : PagingSource<Int, Triple<OrderHolder, UsageState, UsagePrice?>>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Triple<OrderHolder, UsageState, UsagePrice?>> {
        val nextPage = params.key ?: 0

        val ordersResponse = when (val response = bookingService.getBookingList(nextPage, pageSize)) {
            is Result.Success -> response.data
            is Result.Failure -> return LoadResult.Error(response.exception)
        }
        // Only the first item of each order supplies a booking id; orders without one are left out
        // of the usage query but still appear in the page.
        val bookingIds = ordersResponse.items.mapNotNull { it.items.getOrNull(0)?.bookingInformation?.bookingId }
        val usages = when (val response = bookingService.getUsagesOfBookings(bookingIds)) {
            is Result.Success -> response.data.items
            is Result.Failure -> emptyList()
        }

        // Example: page 0 has no previous key, and page 2 of a response that is not the last links
        // to pages 1 and 3.
        return LoadResult.Page(
            ordersResponse.items.map {
                val booking = OrderHolder(it)
                val usage = usages.firstOrNull { usage -> usage.bookingId == booking.bookingId }
                val price = usage?.descriptor?.currentPrice?.let { UsagePrice(it) }

                Triple(booking, usage?.let { UsageState.Companion.fromUsageDto(it) } ?: UsageState.unknown, price)
            },
            if (nextPage == 0) null else nextPage - 1,
            if (ordersResponse.page.last == true) null else nextPage + 1
        )
    }

    /**
     * Returning null makes a refresh call load with no key, so it restarts from page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, Triple<OrderHolder, UsageState, UsagePrice?>>): Int? = null
}
