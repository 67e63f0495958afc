package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Parameters of a taxi offer request: the pick-up time (ISO 8601), a message to the driver and
 * the features asked for. The features list has one entry per toggle, null for one that is off.
 */
@Serializable
data class TaxiOfferRequestParameters(
    val iso8601DateTime: String?,
    val message: String,
    val features: List<Feature?>
)
