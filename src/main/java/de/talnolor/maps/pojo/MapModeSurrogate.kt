/*
 * Holds one map mode's settings as a serializable record, read and written under the serial name
 * MapMode. Both bounding boxes go through BoundingBoxSerializer, and the zoom limits fulfil
 * Zoomable. Every field but id has a default, so a record may carry only its id.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("MapMode")
data class MapModeSurrogate(
    var id: String,

    var nameKey: String? = null,
    var name: String? = null,
    var styleUrl: String? = null,
    var urls: List<String> = emptyList(),
    var retinaUrls: List<String> = emptyList(),
    var hosts: String? = null,

    var systemModeMap: Boolean = false,
    var systemModeSatellite: Boolean = false,
    var systemModeList: Boolean = false,

    var noticeKey: String? = null,
    var notice: String? = null,

    var offlineSupport: OfflineSupport? = null,

    @Serializable(with = BoundingBoxSerializer::class)
    var boundingBox: BoundingBox? = null,
    @Serializable(with = BoundingBoxSerializer::class)
    var boundingBoxMax: BoundingBox? = null,

    var alpha: Int? = null,

    val availableInStyle: List<String>? = null,

    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable {

    /**
     * Returns true when id is non-empty and every other field keeps its default: nullable fields
     * are null, and urls and retinaUrls are empty. The three systemMode flags are not checked, so
     * a record with only id and systemModeMap set to true still counts.
     */
    fun hasOnlyID(): Boolean {
        return id.isNotEmpty() && nameKey == null && name == null && styleUrl == null && hosts == null &&
            noticeKey == null && notice == null && offlineSupport == null && boundingBox == null && boundingBoxMax == null &&
            minZoomlevel == null && maxZoomlevel == null && alpha == null &&
            urls.isEmpty() && retinaUrls.isEmpty() && availableInStyle == null
    }
}
