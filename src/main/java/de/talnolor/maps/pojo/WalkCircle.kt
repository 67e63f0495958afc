/*
 * Mutable serializable circle with meter and minute radii; the two zoom bounds have no default, so
 * they are required.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class WalkCircle(
    var meterRadius: Float = 0f,
    var minuteRadius: Float = 0f,
    var minZoomLevel: Float,
    var maxZoomLevel: Float,
    var textResName: String? = null,
)
