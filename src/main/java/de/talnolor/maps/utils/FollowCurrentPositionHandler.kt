/*
 * Keeps the map camera on the user's position while following is on, recentring on each fix that
 * is accurate enough and rotating to the compass bearing. startFollowing registers a location
 * request, a bearing listener and a compass accuracy listener, switches to active-compass bearing
 * mode, widens the route line and may swap the position icon; stopFollowing undoes each step.
 * Following ends on request, when the location service disconnects, after 7 s of inaccurate fixes,
 * or when the lifecycle owner pauses. The bearing listener only stores the latest bearing, which
 * the location callback reads when it builds each zoom request.
 */
package de.talnolor.maps.utils

import android.content.Context
import android.hardware.SensorManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import app.config.BaseConfig
import app.journey3.CommonUtils
import app.map.util.postValueOnUiThread
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapData
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.BearingProvider.BearingChangeListener
import de.talnolor.positioning.BearingProvider.CompassAccuracyListener
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import journeymap.PositionIcon

class FollowCurrentPositionHandler(
        val mapViewModel: MapViewModel,
        val lifecycleOwner: LifecycleOwner,
        val context: Context,
        val mapData: MapData?,
        val onFollowStopped: () -> Unit,
        val onFollowChanged: (isFollowing: Boolean) -> Unit
) {
    companion object {
        /**
         * Read once from settings, 50 if unset; a fix whose accuracy value is above it counts as
         * inaccurate and does not move the camera.
         */
        @JvmField
        val maxQuickWalkAccuracy = MainConfig.instance.settings.getInt("QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY", 50)
    }

    /**
     * Armed on each start and disarmed after the first dialog, so the compass warning appears at
     * most once per follow run.
     */
    private var showCompassWarning = false
    /**
     * Set by every ON_PAUSE, whether or not following was on; the next ON_RESUME clears it.
     */
    private var pausedWhileFollowing = false
    /**
     * Time in ms of the first fix in the current run of fixes worse than maxQuickWalkAccuracy. It stays null until such a fix
     * arrives.
     */
    private var inaccurateSince: Long? = null

    var following = false
        private set
    /**
     * Starts at 0 until the first compass reading arrives, and is used as the camera bearing on
     * each accurate fix.
     */
    private var currentBearing = 0f
    /**
     * Start animates the route width from this value to routeWidthInFollowMode over
     * animationDuration, and stop animates it back.
     */
    private val routeWidth = context.resources.getDimension(R.dimen.haf_map_route_width)
    private val routeWidthInFollowMode = context.resources.getDimension(R.dimen.haf_map_route_width_in_follow_mode)
    private val animationDuration = context.resources.getInteger(R.integer.haf_map_animation_duration).toLong()
    /**
     * Shows the dialog only while armed and only for no-contact, unreliable or low accuracy;
     * higher accuracy levels are ignored.
     */
    private val compassAccuracyListener = CompassAccuracyListener { accuracy ->
        if (showCompassWarning && (accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT || accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setMessage(R.string.haf_low_compass_accuracy)
            alertDialogBuilder.setPositiveButton(R.string.haf_ok) { _, _ -> }
            alertDialogBuilder.show()
            showCompassWarning = false
        }
    }
    private val bearingListener = BearingChangeListener { bearing, _ -> currentBearing = bearing }

    /**
     * Null fixes and fixes that arrive after following has ended are dropped before any camera
     * work.
     */
    private val locationRequest = LocationServiceRequest(object : ILocationServiceListener {
        override fun onLocationFound(geoPositioning: GeoPositioning?) {
            if (geoPositioning == null) return
            if (!following) return

            // With the default threshold 50, a fix of accuracy 30 zooms to the point at zoom 20
            // and tilt 90 with the stored bearing and resets the timer; a fix of 80 starts or
            // continues it.
            if (geoPositioning.accuracy <= maxQuickWalkAccuracy) {
                mapViewModel.requestZoom(ZoomPositionBuilder().setBounds(geoPositioning.point).setBearing(currentBearing).setIsAnimated(true).setZoom(20f).setTilt(90f))
                inaccurateSince = null
            } else {
                if (inaccurateSince == null) {
                    inaccurateSince = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - inaccurateSince!! >= 7 * 1000) {
                    stopFollowing()
                    mapViewModel.postMessage(R.string.haf_location_not_accurate_enough_for_quick_walk)
                }
            }
        }

        override fun onError(errorType: ILocationServiceListener.ErrorType) {
            // Only a disconnected service ends following; other errors and timeouts leave the
            // request running.
            if (errorType == ILocationServiceListener.ErrorType.SERVICE_DISCONNECTED) {
                stopFollowing()
            }
        }

        override fun onTimeout() {}
    }).setInterval(100)

    init {
        // Pause stops following, resume reports the stop, destroy removes the observer; the cast
        // requires the owner's lifecycle to be a LifecycleRegistry.
        val lifecycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                (lifecycleOwner.lifecycle as LifecycleRegistry).removeObserver(this)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                pausedWhileFollowing = true
                stopFollowing()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                if (pausedWhileFollowing) {
                    pausedWhileFollowing = false
                    // If following was on at pause, onFollowStopped was already called once from
                    // stopFollowing, so on resume it runs a second time.
                    onFollowStopped()
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    fun startFollowing() {
        // Setup runs only while not yet following, so repeated calls register no second bearing
        // or accuracy listener.
        if (!following) {
            showCompassWarning = true
            following = true
            onFollowChanged(true)
            inaccurateSince = null
            // Clears any pending focus request before the camera starts tracking.
            postValueOnUiThread(mapViewModel.focusRequest, null)
            LocationServiceFactory.getLocationService(context).requestLocation(locationRequest)
            mapViewModel.setBearingUpdateMode(BearingUpdateMode.ACTIVE_COMPASS)
            BearingProvider.getInstance(context).registerListener(bearingListener, null, -1L)
            BearingProvider.getInstance(context).addAccuracyListener(compassAccuracyListener)
            mapData?.let { CommonUtils.animateMapValue(it, routeWidth, routeWidthInFollowMode, animationDuration) }
            // The same flag (default true) is read again in stopFollowing, which posts
            // PositionIcon(0, 0) to end the custom marker.
            if (BaseConfig.instance.getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
                postValueOnUiThread(mapViewModel.positionIcon, PositionIcon(R.drawable.haf_qwd_currpos, R.color.haf_map_qwd_accuracy_tint))
            }
        }
    }

    fun stopFollowing() {
        if (following) {
            // The flag is cleared before the callbacks run, so a nested stopFollowing returns at
            // once and late location fixes are ignored.
            following = false
            onFollowChanged(false)
            onFollowStopped()
            LocationServiceFactory.getLocationService(context).cancelRequest(locationRequest)
            mapViewModel.setBearingUpdateMode(BearingUpdateMode.REGULAR)
            BearingProvider.getInstance(context).deregisterListener(bearingListener)
            BearingProvider.getInstance(context).removeAccuracyListener(compassAccuracyListener)
            mapData?.let { CommonUtils.animateMapValue(it, routeWidthInFollowMode, routeWidth, animationDuration) }
            if (BaseConfig.instance.getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
                postValueOnUiThread(mapViewModel.positionIcon, PositionIcon(0, 0))
            }
        }
    }
}
