package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * The mobility map: the location groups it shows and the buttons to filter them.
 */
@Serializable
data class MobilityMap(
    val enabled: Boolean? = null,
    val quickSelectionGroup: List<QuickSelectionGroup> = emptyList(),
    val locationGroup: List<@Serializable(with = LocationGroupSerializer::class) LocationGroup> = emptyList()
)
