package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * A map area in E6 coordinates. With an id it can be defined once and referred to by that id.
 */
@Serializable(with = BoundingBoxSerializer::class)
data class BoundingBox(
    val minLatitude: Int,
    val maxLatitude: Int,
    val minLongitude: Int,
    val maxLongitude: Int,
    val id: String? = null
)
