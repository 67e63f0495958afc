/*
 * Serializable layer entry with an id, an enabled flag that defaults to false and an optional icon
 * key.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class SettingsLayer(
    val id: String,
    val enabled: Boolean = false,
    val iconKey: String? = null
)
