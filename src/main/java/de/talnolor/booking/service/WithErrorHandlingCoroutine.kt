package de.talnolor.booking.service

import app.format.Result
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException

/**
 * Turns a failed response into a failure result carrying the error body sent by the server.
 */
class WithErrorHandlingCoroutine(
    private val exception: ResponseException
) {

    /**
     * Always yields a failure. The error body is received as a nullable ErrorDto and passed on
     * unchanged.
     */
    suspend fun invokeSuspend(): Result<Unit> {
        return Result.Failure(
            BookingService.BookingException(
                exception.response.call.receive<ErrorDto?>()
            )
        )
    }
}
