/*
 * Serialized form of a LocationGroup under the name "LocationGroup". Only id lacks a default, so
 * an entry may name a group by its id alone.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LocationGroup")
data class LocationGroupSurrogate(
    val url: String? = null,
    val locationLayer: List<@Serializable(with = LocationLayerSerializer::class) LocationLayer> = emptyList(),
    val id: String,
    val useGeoFeatureRequest: Boolean = false,
    val alternativeProvider: String? = null
) {
    /**
     * True for a non-empty id with every other field at its default.
     */
    fun hasOnlyID() = id.isNotEmpty() && url == null && locationLayer.isEmpty() &&
            !useGeoFeatureRequest && alternativeProvider == null
}
