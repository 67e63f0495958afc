/*
 * Holds live-map feature settings as one serializable value: every property has a default, so
 * decoded input that omits one gets that default, and only enabled can change after construction.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * The generated serializer keys each property by its name, so renaming one changes the expected
 * key in encoded data.
 */
@Serializable
data class LiveMap(
    var enabled: Boolean = false,
    val optionTrainsWithoutRealtime: Boolean = false,
    val trainsWithoutRealtimeActivated: Boolean = false,
    val optionTrainNumbers: Boolean = true,
    val multiTrainClick: Boolean = false,
    val followTrain3D: Boolean = true,
    val zugposModes: List<String> = listOf(),
    val products: List<LiveMapProduct> = listOf(),
    val stationInfos: Boolean = false,
    val journeyFilter: Boolean = false,
    val connectionFilter: Boolean = false,
    val livemapButton: Boolean = false,
    val stationFilter: Boolean = false,
    val uicFilter: String? = null,
    val stationFilterAsButton: Boolean = false,
    val forceOnlyTrainsWithRealtime: Boolean = false,
    val autoShowRoute: Boolean = true,
    val drawRealtimeHint: Boolean = true,
    val hideRouteDetailsButton: Boolean = false,
    val showTrainNumberOption: Boolean = false
)
