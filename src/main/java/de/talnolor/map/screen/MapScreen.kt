package de.talnolor.map.screen

import android.view.ViewGroup
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import app.lormetor.FlyoutPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import location.lookup.LocationResolver
import app.accessibility.ScreenReaderDelegate
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.ui.view.RequestScreenMapInputLayout

open class MapScreen : TimedNavigationMap() {

    /** The map configuration this screen shows, set once it is known. */
    lateinit var configuration: MapConfiguration

    /** The map component built for [configuration]; the markers and overlays draw into it. */
    lateinit var mapComponent: MapComponent

    /** The layout around the map that handles panning, dragging and the center marker. */
    @JvmField
    var inputLayout: RequestScreenMapInputLayout? = null

    /** Holds notifications shown above the map, e.g. the offline message. */
    @JvmField
    var notificationView: ViewGroup? = null

    /** Accessibility delegate of the screen's view; null for the planner map and before API 26. */
    @JvmField
    var bottomSheetHolder: ScreenReaderDelegate? = null

    /** Map center of the last camera event, used to tell whether the map was moved. */
    @JvmField
    var lastCenter: GeoPoint? = null

    /** Zoom of the last camera event. */
    @JvmField
    var lastZoom: Float = 0f

    /** The settings action of the menu, added once the map settings are known. */
    @JvmField
    var menuItemMapMode: SimpleMenuAction? = null

    /** The location search action of the menu. */
    @JvmField
    var menuItemSecondary: SimpleMenuAction? = null

    /** The mark position action of the menu. */
    @JvmField
    var menuItemTertiary: SimpleMenuAction? = null

    /**
     * On destroy, detaches the settings listener and stops every map data and geometry source, so
     * none keep running after the screen is gone.
     */
    private class ScreenDestroyObserver(private val screen: MapScreen) : LifecycleEventObserver, LifecycleObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                screen.settings.listener = null

                for (source in screen.mapDataSources) {
                    source.stop()
                }

                for (source in screen.geometrySources) {
                    source.stop()
                }
            }
        }
    }

    private class ScreenLifecycleObserver(private val screen: MapScreen) : LifecycleEventObserver {

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // With no live map state yet, every lifecycle event is ignored.
            val state = screen.viewModel.liveMapState.value ?: return

            // Pausing only applies while the live map is enabled, but resuming always refreshes
            // the mobility layer.
            if (state.enabled && event == Lifecycle.Event.ON_PAUSE) {
                screen.liveMapController.setPaused(true)
                screen.journeyFlyoutHelper.setPaused(true)
            } else if (event == Lifecycle.Event.ON_RESUME) {
                screen.updateMobilityMapLayer(state)
            }
        }
    }

    private object UnitSupplier : () -> Unit {

        override fun invoke() {}
    }

    private suspend fun fetchPoint(point: GeoPoint, showAsFlyout: Boolean, useHighlightMarker: Boolean, toggleHighlightMarker: Boolean) {
        withContext(Dispatchers.Default) {
            val lookupService = LocationResolver(requireContext())
            lookupService.lookup(lookupService.context, point, 4, lookupService.callback, true)
            val foundLocation = lookupService.location

            // If the coroutine was cancelled during the lookup, the result is dropped instead of
            // changing the map.
            if (isActive) {
                withContext(Dispatchers.Main) {
                    selectFetchedPoint(foundLocation, showAsFlyout, useHighlightMarker, toggleHighlightMarker)
                }
            }
        }
    }

    private fun selectFetchedPoint(location: Location, showAsFlyout: Boolean, useHighlightMarker: Boolean, toggleHighlightMarker: Boolean) {
        if (showAsFlyout) {
            if (isAdded && viewModel.flyoutShown.getValue() == true) {
                val iconName = resources.getResourceEntryName(R.drawable.haf_ic_target_picker_normal)
                // Strips the prefix, e.g. "haf_ic_target_picker_normal" becomes
                // "ic_target_picker_normal".
                location.iconName = iconName.substring("haf_".length)
                location.type = 2

                showLocationFlyout(location, false)
            }
            // This early return leaves longClickPending unchanged.
            return
        }
        val marker = if (useHighlightMarker) {
            locationManager.highlightMarker
        } else if (toggleHighlightMarker) {
            // Toggling replaces an existing highlight with the result of clearing the selection;
            // otherwise the new location becomes a draggable highlight.
            if (locationManager.highlightMarker != null) {
                locationManager.highlightMarker = locationManager.selectLocation(null as Location?)
            } else {
                locationManager.highlightMarker = locationManager.selectLocation(location)
                locationManager.highlightMarker!!.isDraggable = true
            }
            locationManager.highlightMarker
        } else {
            locationManager.selectLocation(location)
        }
        locationManager.setCurrentPosition(null as GeoPoint?)
        // Without a marker, the view model selection is cleared.
        if (marker != null) {
            viewModel.select(location, true, animate = false)
        } else {
            viewModel.select(null)
        }
        this.longClickPending = false
    }

    private class FlyoutResumeObserver(
        private val onResume: () -> Unit,
        private val page: FlyoutPage,
    ) : LifecycleObserver {

        /**
         * Runs the callback on the first resume only, then unregisters itself.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResumed() {
            onResume()
            page.flyoutLifecycleOwner.lifecycle.removeObserver(this)
        }
    }

    companion object {

        /** A new map screen showing the map configuration [configName]. */
        @JvmStatic
        fun newInstance(configName: String): MapScreen {
            val screen = MapScreen()
            screen.arguments = createArguments(configName)
            return screen
        }

        /**
         * The arguments of a map screen, under the keys its [MapViewModel] reads. Without a
         * [scope], the view model's scope follows from the configuration name.
         */
        @JvmStatic
        @JvmOverloads
        fun createArguments(
            configName: String,
            simpleFlyoutButtonMask: Int = 0,
            zoomInitiallyOnCurrentPosition: Boolean = true,
            detailedFlyout: Boolean = true,
            scope: String? = null,
        ): Bundle {
            val arguments = Bundle()
            arguments.putString(MapViewModel.ARG_CONFIG_NAME, configName)
            arguments.putInt(MapViewModel.ARG_SIMPLE_FLYOUT_BUTTON_MASK, simpleFlyoutButtonMask)
            arguments.putBoolean(MapViewModel.ARG_HAS_INIT_ZOOM, zoomInitiallyOnCurrentPosition)
            arguments.putBoolean(MapViewModel.ARG_DETAILED_FLYOUT, detailedFlyout)
            if (scope != null) {
                arguments.putString(MapViewModel.ARG_VIEWMODEL_SCOPE, scope)
            }
            return arguments
        }
    }
}
