package de.talnolor.booking.service

import io.ktor.client.statement.HttpResponse

/**
 * Hands every received response to the owning service's log.
 */
class LogResponseCoroutine(
    private val owner: ResponseObserverConfig
) {

    suspend operator fun invoke(response: HttpResponse) {
        // The service is reached through the config's parent. The response is only passed to the
        // log, not altered.
        owner.parent.service.log(response)
    }
}
