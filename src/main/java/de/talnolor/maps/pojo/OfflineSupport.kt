package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Only basePackage must be present when deserialized; missing fields fall back to false and null
 * zoom limits.
 */
@Serializable
public data class OfflineSupport(
    /**
     * Baseurl
     */
    public var basePackage: String,

    /**
     * optional flag to display this service only offline
     */
    public val isOnlyOffline: Boolean = false,

    /**
     * defines in which zoom level this overlay should be displayed
     * min zoom level to display this overlay
     */
    override var minZoomlevel: Int? = null,

    /**
     * defines in which zoom level this overlay should be displayed
     * max zoom level to display this overlay
     */
    override var maxZoomlevel: Int? = null
) : Zoomable
