/*
 * Passes each new events list to the list adapter and, on phones, creates the fragment's map
 * screen the first time it runs. The map screen is created once with its bundle arguments, and the
 * map view model's camera is reset to default bounds. On every change the previous map binding is
 * invalidated and replaced by binding the view model's current eventResultData, not the events
 * argument itself.
 */
package events

import android.os.Bundle
import androidx.lifecycle.Observer
import app.journey2.LocationEntry
import app.map2.MapConfigLoader
import de.talnolor.app.MainConfig
import de.talnolor.utils.AppUtils

/**
 * Called when the events were updated.
 */
class EventsObserver<T>(private val owner: EventOverviewFragment, private val adapter: EventListAdapter) :
    Observer<T?> {
    /**
     * The cast is unchecked because of erasure: it only verifies that the value is a List, so a
     * non-list value throws ClassCastException.
     */
    override fun onChanged(events: T?) {
        @Suppress("UNCHECKED_CAST")
        events as List<LocationEntry>?
        // initialize map screen
        if (owner.mapScreen == null && !AppUtils.isTablet) {
            val requireActivity = owner.requireActivity()

            owner.mapScreen = EventMapScreen().apply {
                // Uses the "events" map configuration when it loads, and otherwise falls back to
                // "default".
                val mapConfig = if (MapConfigLoader.tryLoadConfig(requireActivity, "events", 0, 4)) {
                    "events"
                } else {
                    "default"
                }
                val detailedFlyout: Boolean = MainConfig.instance.isUseLormeTor

                arguments = Bundle().apply {
                    putString("de.talnolor.map.ARG_CONFIG_NAME", mapConfig)
                    putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "event_overview")
                    putInt("de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK", 0)
                    putBoolean("de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION", true)
                    putBoolean("de.talnolor.map.ARG_DETAILED_FLYOUT", detailedFlyout)
                }
            }

            // make sure any state of the previous arrangement is erased
            owner.getMapViewModel().run {
                // Resets any camera position left in the map view model so the new map starts from
                // default bounds.
                clearCameraState()
                zoomToDefaultBounds()
            }
        }

        owner.run {
            // Invalidates before rebinding so only one binding is ever active; if no result data
            // is loaded yet, mapDisposable stays null.
            mapDisposable?.invalidate()
            mapDisposable = null

            getEventsViewModel().eventResultData.value?.let {
                mapDisposable = getMapViewModel().setEventsList(it)
            }
        }

        adapter.run {
            // A null list is passed to the adapter as is.
            this.events = events
            notifyChanged()
        }
    }
}
