/*
 * Recomputes the live map button state whenever the connection/journey filter changes, reading the
 * current configuration from the view model.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.map2.ConnectionJourneyFilter

internal class LiveMapFilterObserver(
    private val liveData: MediatorLiveData<Boolean>,
    private val viewModel: MapViewModel
) : Observer<ConnectionJourneyFilter?> {

        override fun onChanged(connectionJourneyFilter: ConnectionJourneyFilter?) {
        val configurationLiveData = viewModel.mapConfiguration
        // Stays false while no configuration is loaded.
        var value = false
        val configuration = configurationLiveData.value
        if (configuration != null) {
            val liveMapConfiguration = configuration.liveMapConfiguration
            // When both filters are required, the button shows only if the given filter has a
            // connection or journey filter set. For example, both flags true and a non-null
            // connectionFilter gives true. A null filter throws only in that case, since || stops
            // earlier otherwise.
            value = (liveMapConfiguration != null && liveMapConfiguration.livemapButton && (!liveMapConfiguration.connectionFilter || !liveMapConfiguration.journeyFilter || connectionJourneyFilter!!.connectionFilter != null || connectionJourneyFilter.journeyFilter != null))
        }
        liveData.setValue(value)
    }


}
