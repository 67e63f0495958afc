package de.talnolor.booking.service

import app.format.Result
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

/**
 * Sends a request with the service's default headers and wraps the received usage list in a success result.
 */
class RequestCoroutine(
    private val service: BookingService,
    private val url: String,
    private val method: HttpMethod,
    private val body: Any?
) {

    suspend fun invokeSuspend(): Result<UsageListDto> {
        // Exceptions from the request are not caught here. Only a received UsageListDto becomes a
        // success.
        return Result.Success(
            service.client.request<UsageListDto> {
                url(this@RequestCoroutine.url)
                this.method = this@RequestCoroutine.method
                service.defaultHeaders(this)
                // The body is set only when one was given, and the builder's default is kept
                // otherwise.
                if (this@RequestCoroutine.body != null) this.body = this@RequestCoroutine.body
            }
        )
    }
}
