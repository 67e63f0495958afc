/*
 * Turns each non-null map configuration into a new MobilityMapController and publishes it through
 * the mediator LiveData. The view model first gets the split of map modes and the stored current
 * mode. When persistent settings are on, the controller's grouping, walk circles and feature
 * states are then restored from the "mobilitymapsettings" preferences. A SettingsChangeHandler
 * holding this observer is attached, and viewModel.setup() runs only after the controller has been
 * published.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.journey3.CommonUtils
import app.map.util.SettingsChangeHandler
import app.map2.MobilityMapController
import app.storage.PrefsStorage
import com.google.gson.Gson
import de.talnolor.maps.data.MapConfiguration

internal class ConfigurationObserver(
    private val liveData: MediatorLiveData<MobilityMapController>,
    private val viewModel: MapViewModel
) : Observer<MapConfiguration?> {

    /** The view model whose settings this observer builds; the settings listener works on it. */
    val mapViewModel: MapViewModel
        get() = viewModel

    override fun onChanged(configuration: MapConfiguration?) {
        if (configuration == null) return
        val systemModes = configuration.mapModes.filter { it.systemModeList }
        // System modes go to mapModesList and mapModes keeps the rest, so the two lists never
        // overlap; the next line reads mapModesList back, so it must be set first.
        viewModel.mapModesList = systemModes
        viewModel.mapModes = configuration.mapModes.minus(viewModel.mapModesList)
        // The stored "currentmode" string is null when the key is absent; the view model's mode is
        // left unchanged whenever the lookup yields null.
        val defaultMapMode = configuration.getDefaultMapMode(
            (CommonUtils.openMapPreferences(
                configuration, "mobilitymapsettings"
            ) as PrefsStorage).prefs.getString("currentmode", null)
        )
        if (defaultMapMode != null) {
            viewModel.setMapMode(defaultMapMode)
        }
        val controller = MobilityMapController(configuration)
        // load settings before!
        if (configuration.saveSettingsPersistent) {
            // Any exception is printed and skipped, so the controller is still published with
            // whatever was restored before the failure.
            try {
                // open preferences
                val preferences = (CommonUtils.openMapPreferences(
                    controller.configuration, "mobilitymapsettings"
                ) as PrefsStorage).prefs

                // feature list
                val features = CommonUtils.splitByAnyChar(
                    preferences.getString("featurelist", null), "/"
                )

                // grouping enabled
                if (preferences.contains("group_state")) {
                    // The stored value is a JSON boolean array, for example "[true,false]".
                    controller.groupEnabled = Gson().fromJson(
                        preferences.getString("group_state", null), BooleanArray::class.java
                    )
                }

                // walk circles enabled
                if (preferences.contains("walk_circles_enabled")
                    && controller.configuration.walkCircles != null
                ) {
                    // Restored only when the configuration defines walk circles; toBoolean gives
                    // true only for "true", ignoring case.
                    controller.walkCirclesEnabled =
                        preferences.getString("walk_circles_enabled", null).toBoolean()
                }
                controller.dirty = true
                // each entry is "<feature>#<state>"
                for (feature in features) {
                    // Example: "bus#true" enables "bus" and "tram#false" disables "tram". An entry
                    // without "#" makes indexOf return -1, so substring throws and the catch skips
                    // the remaining entries.
                    controller.setFeatureEnabled(
                        feature.substring(
                            0,
                            feature.indexOf("#")
                        ), feature.endsWith("true")
                    )
                }
                controller.mobilityMap?.let {
                    controller.updateProductMask(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        controller.addListener(SettingsChangeHandler(controller, this, configuration))
        // Published before setup() so that setup runs after observers have the new controller.
        liveData.setValue(controller)
        viewModel.setup()
    }

}
