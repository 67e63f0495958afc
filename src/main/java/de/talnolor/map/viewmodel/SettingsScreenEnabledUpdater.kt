/*
 * Posts on the UI thread whether the settings screen is enabled. This needs the map ready and
 * visible, and a loaded configuration with its flag set.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MediatorLiveData
import app.map.util.postValueOnUiThread

internal class SettingsScreenEnabledUpdater(
    private val liveData: MediatorLiveData<Boolean>,
    private val viewModel: MapViewModel
) : () -> Unit {

    override fun invoke() {
        // A null value counts as false for both readiness and visibility.
        val mapReady = viewModel.mapReady.value == true
        val isVisible = viewModel.mapVisible.value == true
        val configuration = viewModel.mapConfiguration.value
        val enabled = mapReady && isVisible && configuration != null && configuration.isSettingsScreenEnabled
        postValueOnUiThread(liveData, enabled)
    }

}
