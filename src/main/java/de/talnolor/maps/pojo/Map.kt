/*
 * Holds one map's configuration as a kotlinx-serializable data class: a required name, optional
 * nested settings such as live, mobility, reachability and walk-circle configs, two bounding
 * boxes, a list of modes and many Boolean feature switches. When decoding, only name must be
 * present, and every other property falls back to its default when absent. Each mode, both
 * bounding boxes and the network layer go through their own named serializers rather than
 * generated ones.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Inside this package the name Map resolves to this class, not kotlin.collections.Map. The three
 * var properties can be changed after decoding, and because equals and hashCode cover every
 * constructor property, changing them changes equality.
 */
@Serializable
data class Map(
    val livemap : LiveMap? = null,
    val mobilitymap : MobilityMap? = null,
    val name : String,
    val tiltEnabled : Boolean = false,
    val rotationEnabled : Boolean = false,
    val locationSearchEnabled : Boolean = true,
    val settingsScreenEnabled : Boolean = false,
    val settingsButtonBarShortcut : Boolean = false,
    val markPositionEnabled : Boolean = false,
    val showBoundingBoxEnabled : Boolean = false,
    val currentPositionEnabled : Boolean = true,
    val externalProductFilterEnabled : Boolean = false,
    val showListFlyoutEnabled : Boolean = false,
    val initialZoomCurrentPositionEnabled : Boolean = true,
    val modes : List<@Serializable(with = MapModeSerializer::class) MapMode> = ArrayList(),
    var defaultModeId : String? = null,
    val materialSwitcherEnabled : Boolean = true,
    @Serializable(with = BoundingBoxSerializer::class)
    val boundingBox : BoundingBox? = null,
    @Serializable(with = BoundingBoxSerializer::class)
    val boundingBoxMax : BoundingBox? = null,
    val reachability : Reachability? = null,
    val saveSettingsPersistent : Boolean = false,
    val augmentedRealityEnabled : Boolean = false,
    val showRalneVik : Boolean = false,
    val showFavorites : Boolean = false,
    @Serializable(with = NetworkHaitiLayerSerializer::class)
    var networkLayer : NetworkHaitiLayer? = null,
    val flyoutsInitiallyExpanded : Boolean = false,
    val longClickEnabled : Boolean = true,
    val bookTaxiEnabled : Boolean = false,
    val tripSearchEnabled : Boolean = false,
    var qrCodeEnabled : Boolean = false,
    val quickWalkButtonEnabled : Boolean = false,
    val showNearbyLocationsInFlyout : Boolean = false,
    val walkCircles : WalkCircleConf? = null,
    val zoomButtonsEnabled : Boolean = false,
    val compassEnabled : Boolean = false,
    val scaleBarEnabled : Boolean = false,
    val legendEnabled : Boolean = false,
    val fullscreenEnabled : Boolean = false,
    val nearbyEnabled : Boolean = false,
)
