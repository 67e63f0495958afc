/*
 * Serialized form of a HaitiLayer under the name "HaitiLayer". Every field except id has a
 * default, so an entry may carry only an id.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("HaitiLayer")
data class HaitiLayerSurrogate(
    val id: String,
    val url: String? = null,
    val retinaUrl: String? = null,
    val hosts: String? = null,
    val onlyOnline: Boolean = false,
    @Serializable(with = BoundingBoxSerializer::class)
    val boundingBox: BoundingBox? = null,
    @Serializable(with = BoundingBoxSerializer::class)
    val boundingBoxMax: BoundingBox? = null,
    val notice: String? = null,
    val alpha: Int? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable {
    /**
     * True for a non-empty id with every other field at its default.
     */
    fun hasOnlyID() = id.isNotEmpty() && url == null && retinaUrl == null && hosts == null && !onlyOnline &&
            boundingBox == null && boundingBoxMax == null && notice == null && alpha == null &&
            minZoomlevel == null && maxZoomlevel == null
}
