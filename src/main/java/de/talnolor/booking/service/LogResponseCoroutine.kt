package de.talnolor.booking.service

import io.ktor.client.statement.HttpResponse

/**
 * Hands every received response to the owning service's log.
 */
class LogResponseCoroutine(
    private val owner: ResponseObserverConfig
) : suspend (HttpResponse) -> Unit {

    override suspend fun invoke(response: HttpResponse) {
        // The service is reached through the config's client. The response is only passed to the
        // log, not altered.
        owner.client.service.log(response)
    }
}
