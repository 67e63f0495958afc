package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Booking properties of a scooter booking. It adds no elements to [BookResponseProperties].
 */
@Serializable
class TierBookingProperties : BookResponseProperties()
