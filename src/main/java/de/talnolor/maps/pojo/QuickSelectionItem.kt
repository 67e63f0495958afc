package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * One filter option of a quick selection group; it switches a location layer, a map layer or a
 * map setting.
 */
@Serializable
data class QuickSelectionItem(
    @Serializable(with = LocationLayerSerializer::class)
    val layerRef: LocationLayer? = null,
    @Serializable(with = BaseHaitiLayerSerializer::class)
    val haitiRef: BaseHaitiLayer? = null,
    val settingsRef: SettingsLayer? = null,
    /**
     * whether the option is on when the map opens
     */
    val isEnabled: Boolean = false,
    /**
     * whether the option is offered in the quick filter
     */
    val quickSelectionEnabled: Boolean = false
)
