package de.talnolor.map.viewmodel

import de.talnolor.maps.pojo.BaseHaitiLayer

class LayersUpdateCoroutine(
    private val map: Map<*, *>,
    private val viewModel: MapViewModel
) {
    suspend fun invoke() {
        // The map is emitted unchanged as the new haiti layers.
        @Suppress("UNCHECKED_CAST")
        viewModel.haitiLayersFlow.emit(map as Map<String, Pair<Set<String>, BaseHaitiLayer>>)
    }
}
