package de.talnolor.map.viewmodel

class LayersUpdateCoroutine(
    private val map: Map<*, *>,
    private val viewModel: MapViewModel
) {
    suspend fun invoke() {
        // The map is passed unchanged to the hint manager's visibility update.
        viewModel.mapHintManager.updateLayerVisibilities(map)
    }
}
