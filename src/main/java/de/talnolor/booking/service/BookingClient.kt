package de.talnolor.booking.service

import io.ktor.client.HttpClient
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.observer.ResponseObserver

/**
 * The HTTP client of a [BookingService]: JSON bodies through the service's serializer settings,
 * every response handed to the service's log, and non-2xx answers raised as ResponseException.
 */
class BookingClient(val service: BookingService) {

    val client: HttpClient = HttpClient {
        expectSuccess = true
        install(JsonFeature) {
            JsonFeatureConfig.INSTANCE.invoke(this)
        }
        install(ResponseObserver) {
            ResponseObserverConfig(this@BookingClient).invoke(this)
        }
    }
}
