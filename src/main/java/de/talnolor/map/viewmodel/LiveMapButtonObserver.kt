/*
 * Sets the mediator to true only when a live map configuration exists, its button is on, and
 * connection and journey filters are not both required.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import de.talnolor.maps.data.MapConfiguration

internal class LiveMapButtonObserver(private val liveData: MediatorLiveData<Boolean>) :
    Observer<MapConfiguration?> {

    override fun onChanged(configuration: MapConfiguration?) {
        // A null configuration makes !! throw a NullPointerException.
        val liveMapConfiguration = configuration!!.liveMapConfiguration
        liveData.value =
            liveMapConfiguration != null && liveMapConfiguration.livemapButton && (!liveMapConfiguration.connectionFilter || !liveMapConfiguration.journeyFilter)
    }
}
