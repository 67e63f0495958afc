package de.talnolor.maps.pojo

/**
 * A kind of map feature the server is asked for, by query and provider.
 */
data class GeoFeature(
    val id: String,
    val query: String? = null,
    val provider: String? = null
)
