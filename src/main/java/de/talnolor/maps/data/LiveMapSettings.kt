package de.talnolor.maps.data

import de.talnolor.data.TalnolorDataTypes.ZugPosMode
import de.talnolor.maps.data.LiveMapState.TrainNumberVisibility
import de.talnolor.maps.data.LiveMapState.TrainsWithoutRtState
import de.talnolor.maps.pojo.LiveMapProduct

/**
 * The live map settings of one map configuration, stored under their [id]: whether the live map
 * is on, how train positions and line numbers are shown, the network layer, the products shown
 * and the handling of trains without real-time data.
 */
data class LiveMapSettings(
    val id: String?,
    val liveMapEnabled: Boolean,
    val trainPositionMode: ZugPosMode,
    val networkLayerEnabled: Boolean,
    val products: List<LiveMapProduct>,
    val lineNumberMode: TrainNumberVisibility,
    val trainsWithoutRealtimeMode: TrainsWithoutRtState
)
