/*
 * Keeps live-map journey markers moving over the map. A repeating loop in the animator calls
 * animateTrains, which goes through the shared marker map. For each marker it places the journey
 * at its current position on the main thread, or removes the marker once it no longer qualifies to
 * be shown. addMarker and updateMarker build icons and arrow bitmaps off the main thread, then
 * attach them on Main. start cancels any running jobs before it schedules a new loop. stop(true)
 * also clears every marker in a background coroutine.
 */
package app.livemap2

import android.content.Context
import app.journey2.DateTime
import app.journey3.CommonUtils.letIfNonNull2
import app.livemap.LiveMapArrowCache
import app.livemap.LiveMapIconFactory
import app.livemap.MapCameraController
import app.livemap.MapCameraController.FocusTarget
import app.livemap2.MapVisibilityUtils.indexToAngle
import app.livemap2.MapVisibilityUtils.isVisible
import app.map.util.postValueOnUiThread
import app.map2.ConnectionJourneyFilter
import app.lormetor.JourneyFlyoutProvider
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.LiveMapState
import de.talnolor.maps.marker.MapMarker
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.utils.GraphicUtils
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnimateLiveJourneysTask(
        private val context: Context,
        private val mapComponent: MapComponent,
        internal val mapViewModel: MapViewModel,
        private val cameraController: MapCameraController?,
) {
    private val animator = LiveJourneyAnimator()
    /**
     * Keyed by journey handle data, as set in addMarker. A ConcurrentHashMap lets animateTrains
     * iterate while other coroutines add or remove entries, without a
     * ConcurrentModificationException.
     */
    internal val markers: MutableMap<String, MapMarker> = ConcurrentHashMap<String, MapMarker>()

    /**
     * Lazy, so it reads the product list of liveMapState only once, on first use. Later state
     * changes do not rebuild it.
     */
    private val products by lazy {
        LiveMapIconFactory(
                context,
                liveMapState?.liveMap?.products
        )
    }
    private val arrowCache by lazy { LiveMapArrowCache(context) }

    /**
     * Truncated to Int, and null until the view model reports a zoom.
     */
    private val zoomLevel: Int?
        get() = mapViewModel.currentZoom.value?.toInt()

    fun toggle() {
        // When both a pending and a running job exist, only the pending one is cancelled. In every
        // other case the animation restarts.
        if (animator.pendingJob != null && animator.job != null) {
            animator.pendingJob?.cancel()
        } else {
            start()
        }
    }

    private suspend fun animateTrains() {
        val bounds = mapViewModel.visibleBounds.value ?: return
        val now = DateTime().millis
        // A one-element array used as an out value. It is read back after getCurrentPos as the
        // heading index, and it is shared by every marker in the loop rather than reset for each
        // one.
        val trainIdx = intArrayOf(0)
        for ((key, marker) in markers) {
            val journey = marker.journeyParams?.journey ?: continue
            val journeyParams = marker.journeyParams
            val product = journeyParams?.livemapProduct
            val currentPos = journey.getCurrentPos(now, trainIdx, true)
            // A selected journey is kept even when it is off-screen or its product is disabled.
            // Every other marker must pass the global visibility check, lie inside the visible
            // bounds and have an enabled or absent product.
            if ((isVisible(liveMap, liveMapState, liveState) && bounds.contains(currentPos) && (product == null || product.enabled)) || isSelected(key)) {
                // Markers the component no longer holds are skipped, not removed.
                if (mapComponent.hasJourneyMarker(marker)) {
                    setMarkerProperties(marker, journey, currentPos, trainIdx[0])
                    // While its journey is selected, a marker refocuses the camera on every tick.
                    if (isSelected(key)) clearSelection(key)
                }
            } else {
                removeMarker(marker, key)
            }
        }
    }

    private val liveMap: LiveMap?
        get() = mapViewModel.mapConfiguration.value?.getLiveMapConfiguration()

    /**
     * Moves both the current and the follow camera states to the journey. It does nothing when
     * there is no controller, and the journey may be null if the key has already left the map.
     */
    private suspend fun clearSelection(key: String) {
        withContext(Dispatchers.Main) {
            cameraController ?: return@withContext
            val marker = markers[key]
            val journey = marker?.journeyParams?.journey
            synchronized(cameraController) {
                synchronized(cameraController.currentState) {
                    cameraController.currentState.moveCamera(true, FocusTarget(journey))
                }
                synchronized(cameraController.followState) {
                    cameraController.followState.moveCamera(true, FocusTarget(journey))
                }
            }
        }
    }

    internal suspend fun removeMarker(marker: MapMarker, key: String) {
        val journey = marker.journeyParams?.journey
        withContext(Dispatchers.Main) {
            // The selected journey is never removed here, so its entry also stays in markers.
            if (isSelected(journey?.handle?.data)) return@withContext
            if (journey != null) {
                mapComponent.removeMarker(journey)
            }
            markers.remove(key)
        }
    }

    private suspend fun setMarkerProperties(marker: MapMarker, journey: MatchingJourney?, currentPos: GeoPoint?, i: Int) {
        withContext(Dispatchers.Main) {
            // An index above -1 comes from getCurrentPos. A value of -1, passed by addMarker,
            // falls back to the journey heading.
            val direction = indexToAngle(if (i > -1) i else journey!!.heading)
            if (currentPos != null) {
                marker.position = currentPos
            }
            // Subtracts the 45° anchor offset from the computed angle.
            marker.rotation = direction - ANCHOR_OFF_SET
            marker.setSelected(isSelected(journey!!.handle.data), context)
            // When showLiveMarkers is true or unset, only the selected journey's marker is
            // visible. When it is false, every marker is visible.
            marker.setVisible(if (mapViewModel.showLiveMarkers.value != false) isSelected(journey.handle.data) else true)
            // The extra info is a bit sum: train name adds 1 and delay adds 2, so both give 3.
            // Below zoom 10 it stays 0.
            letIfNonNull2(liveMapState, zoomLevel) { state, zoomLevel ->
                var additionalInfo = 0
                if (zoomLevel >= markerInfoMinZoom) {
                    if (state.showTrainNumber === LiveMapState.TrainNumberVisibility.Activated) {
                        additionalInfo += trainNameAdditionInfoIcon
                    }
                    if (state.liveMap?.drawRealtimeHint == true) {
                        additionalInfo += timeDelayAdditonInfoIcon
                    }
                }
                marker.setAdditionalInfosBelowVisible(additionalInfo, context)
            }
        }
    }

    internal suspend fun updateMarker(marker: MapMarker, journey: MatchingJourney?, i: Int) {
        journey ?: return
        withContext(Dispatchers.Main) {
            marker.journeyParams?.journey = journey
            // Each step of i raises the z-index by 1/256; for example, i = 3 adds 0.01171875.
            marker.zIndex = (marker.journeyParams?.zIndex ?: 0F) + (i * MAX_ZINDEX)
        }
        // The icon is rebuilt only when the product's cache key for this journey changes.
        val oldCacheKey = marker.journeyParams?.iconHash
        val product = marker.journeyParams?.livemapProduct ?: return
        val newCacheKey = products.iconCacheKey(product, journey)
        if (oldCacheKey != newCacheKey) {
            val icon = products.createIcon(product, journey, false, liveState?.hasConnectionFilter() == true)
            val size = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_livemap_product_icon_size)
            // A non-zero resource id takes priority over a bitmap. When neither is present, the
            // result is null and the marker keeps its current icon.
            val bitmap = when {
                icon.resId != 0 -> {
                    GraphicUtils.getScaledBitmapOrNull(context, icon.resId, size)
                }
                icon.bitmap != null -> {
                    GraphicUtils.scale(icon.bitmap!!, size)
                }
                else -> {
                    null
                }
            }
            if (isVisible(liveMap, liveMapState, liveState)) {
                withContext(Dispatchers.Main) {
                    marker.setSelected(isSelected(journey.handle.data), context)
                    if (bitmap != null) {
                        marker.setIcon(bitmap)
                    }
                    marker.setArrow(arrowCache.createArrowBitmap(journey, liveState?.hasConnectionFilter() == true, context))
                }
            }
            // The new key is stored even when the visibility check above skipped the icon update.
            marker.journeyParams?.iconHash = newCacheKey
        }
    }

    private fun isSelected(key: String?): Boolean {
        return key != null && mapViewModel.selectedJourneyId.value == key
    }

    val liveMapState: LiveMapState?
        get() = mapViewModel.liveMapState.value

    /**
     * Convience getter for the livemap view model filter options
     */
    internal val liveState: ConnectionJourneyFilter?
        get() = mapViewModel.routeSelection.value

    internal suspend fun addMarker(journey: MatchingJourney?, idx: Int) {
        journey ?: return
        // Journeys whose product is disabled get no marker.
        val product: LiveMapProduct = products.findProduct(journey)
        if (!product.enabled) return
        val icon = products.createIcon(product, journey, false, liveState?.hasConnectionFilter() == true)
        val params = NearbyJourneyParams(
                journey, icon.resId, icon.bitmap, 0,
                arrowCache.createArrowBitmap(journey, liveState?.hasConnectionFilter() == true, context), icon.color, product
        )
        withContext(Dispatchers.Main) {
            // These checks run on Main after the bitmaps are built. A marker is added only if the
            // map is still visible and the fragment is still attached.
            if (!isVisible(liveMap, liveMapState, liveState)) return@withContext
            val fragment = mapComponent.mapFragment
            if (!fragment.isAdded) return@withContext
            val marker = mapComponent.addMarker(params)
            // Passing -1 selects the journey heading, and a null position leaves the marker where
            // addMarker placed it.
            setMarkerProperties(marker, journey, null, -1)
            marker.zIndex = params.zIndex + (idx * MAX_ZINDEX)
            // Stored only after a successful add, so markers holds no entries for skipped
            // journeys.
            markers[journey.handle.data] = marker
        }
    }

    fun setSelectedJourney(key: String) {
        postValueOnUiThread(mapViewModel.selectedJourneyEvent, key)
    }

    fun showFlyout(params: NearbyJourneyParams) {
        // Clears any selection before opening the flyout. cameraController!! throws if no
        // controller was supplied.
        mapViewModel.select(null) // unselect all
        mapViewModel.showFlyout(JourneyFlyoutProvider(context, mapViewModel, mapComponent, liveMap, params, products, cameraController!!))
    }

    fun start() {
        // Cancels earlier jobs first, so that only one animation loop runs at a time.
        stop(false)
        animator.animate(
                block = { animateTrains() },
                delay = {
                    val z = zoomLevel
                    var delay = 34L
                    if (z != null && z < 12) {
                        // At zoom 12 and above the base delay is 34 ms. Below that it grows with
                        // each level: zoom 11 gives 1000 ms, zoom 8 gives 1750 ms, and zoom 0
                        // gives 3750 ms.
                        delay = ((11 - min(11, z)) * 250 + 1000).toLong()
                    }
                    kotlinx.coroutines.delay((markers.size * (1.6 - (markers.size * .02f))).coerceAtLeast(delay.toDouble()).toLong())
                }
        )
    }

    /**
     * Pausing stops the animation but keeps the markers on the map; resuming starts it again.
     */
    fun setPaused(paused: Boolean) {
        if (paused) stop(false) else start()
    }

    fun stop(destroy: Boolean) {
        animator.cancelJobs()
        if (destroy) {
            // GlobalScope lets the removal outlive the caller. removeMarker skips the selected
            // journey, but markers.clear() afterwards drops its entry anyway.
            GlobalScope.launch {
                for ((key, value) in markers) {
                    removeMarker(value, key)
                }
                markers.clear()
            }
        }
    }

    companion object {
        /**
         * 45 is the rotation offset in degrees, and MAX_ZINDEX equals 1/256.
         */
        private const val ANCHOR_OFF_SET = 45f
        private const val MAX_ZINDEX = 0.00390625f
        private const val markerInfoMinZoom = 10f
        /**
         * These two flags are summed into the value passed to setAdditionalInfosBelowVisible.
         */
        private const val trainNameAdditionInfoIcon = 1
        private const val timeDelayAdditonInfoIcon = 2
    }
}
