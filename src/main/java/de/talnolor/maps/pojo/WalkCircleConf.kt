/*
 * Serializable walk-circle settings whose defaults turn the feature and its toggle button on, with
 * a default icon resource and no circles.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
public data class WalkCircleConf(
    var enabled: Boolean = true,
    var showToggleButton: Boolean = true,
    var iconResName: String = "haf_map_walkrange",
    var circles: List<WalkCircle> = listOf()
)
