package de.talnolor.maps.pojo

import de.talnolor.maps.MapType

/**
 * A base map to choose: the system map or satellite view, or own tiles from urls (retinaUrls
 * for high-density screens) spread over hosts, optionally with offline packages.
 */
data class MapMode(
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
    var boundingBox: BoundingBox? = null,
    var boundingBoxMax: BoundingBox? = null,
    var alpha: Int? = null,
    val availableInStyle: List<String>? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable {

    /**
     * The map the renderer draws below the own tiles: satellite, the normal map, or none when
     * the mode shows only its own tiles.
     */
    val mapType: MapType
        get() = when {
            systemModeSatellite -> MapType.SATELLITE
            systemModeMap -> MapType.NORMAL
            else -> MapType.EMPTY
        }
}
