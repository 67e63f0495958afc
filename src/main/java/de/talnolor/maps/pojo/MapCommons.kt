/*
 * Holds the shared map data as six serializable lists: modes, Haiti layers, location layers, geo
 * features, location groups and bounding boxes. Each list defaults to empty, so input that omits a
 * key still decodes.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class MapCommons(
    val modes: List<@Serializable(with = MapModeSerializer::class) MapMode> = emptyList(),
    val haitiLayers: List<@Serializable(with = BaseHaitiLayerSerializer::class) BaseHaitiLayer> = emptyList(),
    val locationLayers: List<@Serializable(with = LocationLayerSerializer::class) LocationLayer> = emptyList(),
    val geoFeatures: List<@Serializable(with = GeoFeatureSerializer::class) GeoFeature> = emptyList(),
    val locationGroups: List<@Serializable(with = LocationGroupSerializer::class) LocationGroup> = emptyList(),
    val boundingBoxes: List<@Serializable(with = BoundingBoxSerializer::class) BoundingBox> = emptyList()
)
