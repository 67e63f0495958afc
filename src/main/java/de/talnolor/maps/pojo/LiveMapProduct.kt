/*
 * Serializable live map product entry where every field but id and nameKey has a default, and
 * changes to enabled yield new copies.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class LiveMapProduct (
    var id: String,
    val nameKey: String,
    val prodBitsDecimal: Int = 0,
    val minZoomlevel: Int = 0,
    val enabled: Boolean = true,
    val lineName: String? = null,
    val iconKey: String? = null,
    val iconWithoutRTKey: String? = null,
    val iconServerColors: Boolean = false,
    val iconFilterKey: String? = null,
    val drawHimHint: Boolean = false,
    val iconHimKey: String? = null,
    val iconSecondaryKey: String? = null,
    val hiddenInFilter: Boolean = false
) {
    fun cloneProduct(): LiveMapProduct {
        // Shallow copy suffices because all fields are strings, ints or booleans; reassigning id
        // on the clone leaves the original unchanged.
        return copy()
    }

    /**
     * Returns a new instance and leaves the receiver unchanged, so callers must use the result.
     */
    fun setEnabled(enabled: Boolean) = copy(enabled = enabled)
}
