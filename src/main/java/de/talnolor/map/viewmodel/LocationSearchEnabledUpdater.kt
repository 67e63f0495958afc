/*
 * Posts on the UI thread whether location search is enabled: map visible, configuration loaded and
 * its flag set.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MediatorLiveData
import app.map.util.postValueOnUiThread

internal class LocationSearchEnabledUpdater(
    private val liveData: MediatorLiveData<Boolean>,
    private val viewModel: MapViewModel
) : () -> Unit {

    override fun invoke() {
        // A null visibility counts as hidden.
        val isVisible = viewModel.mapVisible.value == true
        val configuration = viewModel.mapConfiguration.value
        val enabled = isVisible && configuration != null && configuration.isLocationSearchEnabled
        postValueOnUiThread(liveData, enabled)
    }

}
