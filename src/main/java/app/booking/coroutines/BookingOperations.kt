/*
 * Submits a booking operation, then suspends while polling until the service reports a final
 * status. A failed request, a "FAILED" status, or any status other than "NEW" or "ACCEPTED" ends
 * in an exception, and only "ACCEPTED" returns normally.
 */
package app.booking.coroutines

import app.format.Result
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.OperationDto
import kotlinx.coroutines.delay

object BookingOperations {

    class BookingOperationException : Exception {
        /**
         * A null message falls back to a fixed text, so the message is never null.
         */
        constructor(message: String? = null, cause: Throwable? = null) : super(message ?: "operation failed", cause)
        /**
         * Wrapping a cause reuses its message, or the fallback text when the cause has none.
         */
        constructor(cause: Throwable) : this(cause.message, cause)
    }

    @Throws(BookingOperationException::class)
    suspend fun executeOperation(bookingService: BookingService, bookingId: String, operation: OperationDto) {
        when (val response = bookingService.executeOperation(bookingId, operation)) {
            is Result.Success -> checkOperation(bookingService, bookingId, response.data.operationId)
            is Result.Failure -> throw BookingOperationException(response.exception)
        }
    }

    // Polls the operation status once per second until it leaves the "NEW" state
    @Throws(BookingOperationException::class)
    suspend fun checkOperation(bookingService: BookingService, bookingId: String, operationId: String) {
        // The loop ends only on a status other than "NEW", on an exception, or on cancellation
        // during delay.
        while (true) {
            val operationDto = when (val response = bookingService.getOperation(bookingId, operationId)) {
                is Result.Success -> if (response.data.status == "FAILED") {
                    throw BookingOperationException(response.data.errorMessage)
                } else {
                    response.data.status
                }
                is Result.Failure -> throw response.exception
            }
            // Example: "NEW" waits one second and retries, "ACCEPTED" returns, and any other
            // status throws.
            if (operationDto != "NEW") {
                if (operationDto != "ACCEPTED") {
                    throw BookingOperationException()
                }
                break
            } else {
                delay(1000)
            }
        }
    }
}
