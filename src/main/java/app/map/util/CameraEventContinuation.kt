/*
 * Bundles a camera event with the configuration, controller and view model; invoking it suspends
 * while the view model's geo features provider updates from the controller's current state.
 */
package app.map.util

import app.map2.MobilityMapController
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.events.CameraEvent

class CameraEventContinuation (val configuration: MapConfiguration, val settings: MobilityMapController, val viewModel: MapViewModel, val event: CameraEvent) {
	suspend operator fun invoke() {
		viewModel.geoFeaturesProvider.update(viewModel.getApplication(), configuration, settings)
	}
}
