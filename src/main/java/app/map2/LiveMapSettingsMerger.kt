/*
 * Builds the live map state for a map configuration from its LiveMap defaults. When the
 * configuration asks for persistent settings, it then overrides each field with a value read from
 * a preferences store named after the configuration. Stored values are strings: flags are parsed
 * as booleans, enum choices are stored as ordinal indexes, and products are stored as a
 * "|"-separated list of enabled ids. Any key that is missing falls back to its default field by
 * field.
 */
package app.map2

import app.storage.PrefsStorage
import de.talnolor.data.TalnolorDataTypes.ZugPosMode
import de.talnolor.maps.data.LiveMapState
import de.talnolor.maps.data.LiveMapState.TrainNumberVisibility
import de.talnolor.maps.data.LiveMapState.TrainsWithoutRtState
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.LiveMap
import app.journey3.CommonUtils

/**
 * The held mapConfiguration is used only to open the preferences store, while the mapConfig passed
 * to invoke supplies the name, the defaults and the persistence flag.
 */
class LiveMapSettingsMerger(val mapConfiguration: MapConfiguration?) :
    Function2<MapConfiguration
            , LiveMap, LiveMapState?> {

    override fun invoke(
        mapConfig: MapConfiguration,
        liveMap: LiveMap
    ): LiveMapState {
        val strId = mapConfig.name

        val defaultEnabled = liveMap.enabled
        // Train numbers start as Activated when the option is offered and NotAvailable otherwise,
        // so the default is never Deactivated.
        val defaultPosMode = if (liveMap.optionTrainNumbers)
            TrainNumberVisibility.Activated else TrainNumberVisibility.NotAvailable
        // With no network layer configured, the line layer defaults to enabled.
        val defaultLineLayerEnabled = mapConfig.networkLayer?.enabled ?: true
        val defaultProducts = liveMap.products
        // NotAvailable when the option is not offered, otherwise the activated flag picks
        // Activated or Deactivated.
        val defaultTrainsWithoutRt = if (liveMap.optionTrainsWithoutRealtime) {
            if (liveMap.trainsWithoutRealtimeActivated) TrainsWithoutRtState.Activated
            else TrainsWithoutRtState.Deactivated
        } else TrainsWithoutRtState.NotAvailable

        // LiveMapState is a Java class: arguments go in its constructor's order, and the train
        // position mode takes the data class default, CALC.
        val initialState = LiveMapState(
            strId,
            ZugPosMode.CALC,
            defaultLineLayerEnabled,
            defaultProducts,
            defaultPosMode,
            defaultTrainsWithoutRt,
            defaultEnabled,
            liveMap,
        )

        if (!mapConfig.saveSettingsPersistent) {
            return initialState
        }


        val map = mapConfiguration
        // Without a held configuration or a name, no store can be opened, so the defaults are
        // returned.
        if (map == null || strId == null) {
            return initialState
        }

        // Each map name gets its own store, "livemapsettings_" followed by the name.
        val prefs: PrefsStorage =
            CommonUtils.openMapPreferences(map, "livemapsettings_$strId") as PrefsStorage
        val prefsEnabled = prefs.prefs.getString("livemapenabled", null)
        // toBoolean is true only for "true" in any case, so a stored "yes" yields false rather
        // than the default.
        val liveMapEnabled = prefsEnabled?.toBoolean() ?: defaultEnabled
        val prefsZugPosMode = prefs.prefs.getString("zugposmode", null)
        // The stored string is a ZugPosMode ordinal, so "1" selects the second constant; a
        // non-numeric string keeps the initial mode.
        val zugposMode= if (prefsZugPosMode != null) prefsZugPosMode.toIntOrNull()
            ?.let { ZugPosMode.values()[it] ?: initialState.zugPosMode }
            ?: initialState.zugPosMode else initialState.zugPosMode
        val networklayer =
            prefs.prefs.getString("networklayer", null)?.toBoolean()
                ?: defaultLineLayerEnabled
        // Uses the same ordinal scheme for train number visibility, and falls back to
        // defaultPosMode when the key is absent or not numeric.
        val linenumber =
            prefs.prefs.getString("linenumber", null)?.let { t ->
                t.toIntOrNull()?.let {
                    TrainNumberVisibility.values()[it]
                        ?: defaultPosMode
                } ?: defaultPosMode
            } ?: defaultPosMode
        val prefsTrainsWithoutRt = prefs.prefs.getString("trinaswithoutrt", null)
        // Uses the same ordinal scheme under the key "trinaswithoutrt".
        val trains =
            if (prefsTrainsWithoutRt != null) prefsTrainsWithoutRt.toIntOrNull()?.let {
                TrainsWithoutRtState.values()[it]
                    ?: defaultTrainsWithoutRt
            } ?: defaultTrainsWithoutRt
            else defaultTrainsWithoutRt
        val products =
            prefs.prefs.getString("productbits", null)?.let { t ->
                val split = t.split("|")
                // Each default product is enabled exactly when its id is listed; for example,
                // "a|c" enables a and c and disables b. Listed ids with no default product are
                // ignored.
                defaultProducts.map { it.copy(enabled = split.contains(it.id)) }
            } ?: defaultProducts

        return LiveMapState(
            strId,
            zugposMode,
            networklayer,
            products,
            linenumber,
            trains,
            liveMapEnabled,
            liveMap,
        )

    }
}
