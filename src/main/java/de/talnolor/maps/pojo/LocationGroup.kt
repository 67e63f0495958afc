package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Location layers loaded together: from the server, from a url or from another provider.
 */
data class LocationGroup(
    val url: String? = null,
    val locationLayer: List<LocationLayer> = emptyList(),
    val id: String,
    val useGeoFeatureRequest: Boolean = false,
    val alternativeProvider: String? = null
)
