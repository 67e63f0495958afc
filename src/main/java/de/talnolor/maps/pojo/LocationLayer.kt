package de.talnolor.maps.pojo

/**
 * Locations shown on the map: stations of the products in productMask, points of interest of
 * the poiCategory, or map features, with their name and icon.
 */
data class LocationLayer(
    val haitiKey: String? = null,
    val nameKey: String? = null,
    val iconKey: String? = null,
    val productMask: Int? = null,
    val poiCategory: List<String> = emptyList(),
    val geoFeature: GeoFeature? = null,
    val id: String,
    val filterAttribute: String? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable
