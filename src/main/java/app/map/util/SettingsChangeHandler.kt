/*
 * Reacts to controller setting changes: a TRAFFIC change recomputes and emits whether traffic is
 * active, and every change refreshes the live layers and starts a geo features update. Both
 * coroutines run in the map view model's scope, so they are cancelled when it is cleared.
 */
package app.map.util

import androidx.lifecycle.viewModelScope
import app.map2.MobilityMapController
import kotlinx.coroutines.launch
import de.talnolor.map.viewmodel.ConfigurationObserver
import de.talnolor.maps.data.MapConfiguration

internal class SettingsChangeHandler(val settings: MobilityMapController, val viewModel: ConfigurationObserver, val config: MapConfiguration): MobilityMapController.ChangeListener {

	override fun onSettingChanged(setting: String) {
		// A trafficLevel of -1 makes traffic inactive regardless of the groups.
		if (setting == "TRAFFIC") viewModel.mapViewModel.viewModelScope.launch {
			// Traffic is active if a traffic item sits in an enabled quick selection group
			val trafficActive = settings.trafficLevel != -1 && settings.mobilityMap?.quickSelectionGroup?.let { groups ->
				groups.indices.any { index -> groups[index].quickSelectionItem.any { it.settingsRef?.id == "TRAFFIC" && settings.groupEnabled[index] } }
			} == true
			viewModel.mapViewModel.trafficFlow.emit(trafficActive)
		}
		// Runs synchronously for every setting, before either launched coroutine.
		viewModel.mapViewModel.refreshLiveMapLayers()
		viewModel.mapViewModel.viewModelScope.launch {
			viewModel.mapViewModel.geoFeaturesProvider.update(viewModel.mapViewModel.getApplication(), config, settings)
		}
	}
}
