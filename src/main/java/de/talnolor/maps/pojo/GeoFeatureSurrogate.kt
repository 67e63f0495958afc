package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("GeoFeature")
data class GeoFeatureSurrogate(
    val id: String,
    val query: String? = null,
    val provider: String? = null
) {
    /**
     * True for a non-empty id with query and provider unset.
     */
    fun hasOnlyID() = id.isNotEmpty() && query == null && provider == null
}
