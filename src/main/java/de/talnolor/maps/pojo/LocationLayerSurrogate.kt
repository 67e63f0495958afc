/*
 * Holds a serializable location layer in which only id is required and every other field defaults
 * to null or empty, with mutable zoom bounds from Zoomable.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name LocationLayer; geoFeature goes through GeoFeatureSerializer.
 */
@Serializable
@SerialName("LocationLayer")
data class LocationLayerSurrogate(
    val haitiKey: String? = null,
    val nameKey: String? = null,
    val iconKey: String? = null,
    val productMask: Int? = null,
    val poiCategory: List<String> = emptyList(),
    @Serializable(with = GeoFeatureSerializer::class)
    val geoFeature: GeoFeature? = null,
    val id: String,
    val filterAttribute: String? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null,
) : Zoomable {

    /**
     * True only for a non-empty id with all else unset; e.g. id "a" plus minZoomlevel 3 gives
     * false, and since the zoom fields are var the result can change later.
     */
    fun hasOnlyID() = id.isNotEmpty()
            && haitiKey == null
            && nameKey == null
            && iconKey == null
            && productMask == null
            && filterAttribute == null
            && minZoomlevel == null
            && maxZoomlevel == null
            && geoFeature == null
            && poiCategory.isEmpty()

}
