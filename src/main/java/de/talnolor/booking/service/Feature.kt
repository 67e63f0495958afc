package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Extra a taxi can be ordered with. Labels are chosen by ordinal: 0 is a large taxi, 1 an
 * eco taxi.
 */
@Serializable
enum class Feature {
    LARGE,
    ECO
}
