package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Where the reachability layer comes from: the tile urls and the url that calculates the area
 * reachable from a location within maxDuration minutes.
 */
@Serializable
data class Reachability(
    val url: String? = null,
    val retinaUrl: String? = null,
    val calculationUrl: String? = null,
    val maxDuration: Int? = null
)
