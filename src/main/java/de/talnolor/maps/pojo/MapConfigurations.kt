/*
 * Wraps a list of map entries that may be null; a missing list decodes as empty.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class MapConfigurations(
    val map: List<Map?> = emptyList()
)
