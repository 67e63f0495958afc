package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Provider specific properties of a booking. This base has no elements; each provider adds its own.
 */
@Serializable
open class BookResponseProperties
