/*
 * Shows step-by-step directions for one walking section of a connection as a non-dismissible,
 * expandable map flyout. The header holds the transport icon, the destination stop, travel info
 * and, where sensors and config allow, follow-mode start and stop buttons; the peek view holds the
 * list of walk steps. onAttach must run before the recenter button is tapped or the page is
 * closed, because it creates the follow handler both of them use. Each attach-close cycle zooms to
 * the route once; closing can clear the map data so that the next attach adds the connection
 * again. zoomToRoute stores the camera zoom and center, and later camera events are compared with
 * them to fade the recenter button in or out.
 */
package app.lormetor

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.utils.FollowCurrentPositionHandler
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ConnectionTravelInfoView
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.GeoUtils
import kotlin.math.abs
import app.config.BaseConfig
import app.databinding.observe
import app.format.ProductIconProvider
import app.format.ViewUtils
import app.journey2.Connection
import app.journey2.GisSection
import app.journey2.MasterConnection
import app.journey3.CommonUtils
import app.map.marker.MapViewState
import app.map.util.postValueOnUiThread

@SuppressLint("InflateParams")
class WalkDirectionsFlyout(
    context: Context, private val originalConnection: Connection, ivConSection: GisSection,
    @JvmField val mapViewModel: MapViewModel,
    @JvmField val mapComponent: MapComponent,
    private val mapData: MapViewState,
    private val removeMapOnHide: Boolean,
    private val followModeAvailable: Boolean,
    private val zoomOnStart: Boolean
) : FlyoutPage(context) {

    /**
     * Assigned only in onAttach, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var followCurrentPositionHandler: FollowCurrentPositionHandler

    companion object {
        /**
         * Gives Java callers static access to the handler; the same precondition as the field
         * applies.
         */
        @JvmStatic
        fun getFollowPositionHandler(flyout: WalkDirectionsFlyout): FollowCurrentPositionHandler =
            flyout.followCurrentPositionHandler
    }

    /**
     * Inflated once, on the first getPeekView call; list taps go to QuickwalkItemClickListener
     * with this flyout and section as parent.
     */
    private val contentView: View by lazy {
        val mainView: View =
            LayoutInflater.from(context).inflate(R.layout.haf_flyout_walk_directions_content, null)
        val walkDirectionsList: CustomListView? = mainView.findViewById(R.id.list_walk_directions)
        walkDirectionsList?.adapter = WalkSectionAdapter(ivConSection, context)
        walkDirectionsList?.onItemClickListener =
            QuickwalkItemClickListener(walkDirectionsList, QuickwalkParent(this, ivConSection))
        mainView
    }

    /**
     * Renames the generated getter so it does not clash on the JVM with the getHeaderView()
     * override below.
     */
    @get:JvmName("headerViewDelegate")
    private val headerView: View by lazy {
        val mainView: View = LayoutInflater.from(context)
            .inflate(R.layout.haf_flyout_walk_directions_header, null)

        val productIconView: ImageView? = mainView.findViewById(R.id.image_product_icon)
        productIconView?.setImageResource(
            ProductIconProvider(context, ivConSection).drawableId
        )

        val lineNameView: TextView? = mainView.findViewById(R.id.text_line_name)
        lineNameView?.text = context.getString(
            R.string.haf_quick_walk_destination,
            ivConSection.arrivalStop.location?.name
        )

        // A connection with several sections is replaced by one built from this walk only
        val travelInfos: ConnectionTravelInfoView? =
            mainView.findViewById(R.id.connection_travel_infos)
        // For example, a three-section connection is shown as MasterConnection(ivConSection),
        // while a connection with zero or one section is shown as it is.
        travelInfos?.setConnection(originalConnection.takeIf { it.sectionCount <= 1 }
            ?: MasterConnection(ivConSection), false)

        // If the service is missing or is not a SensorManager, this whole block is skipped and the
        // follow buttons keep the visibility set in the layout.
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        sensorManager?.let {
            // Follow mode needs both sensors for the compass heading
            val isSupported =
                followModeAvailable && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null &&
                        BaseConfig.instance.getBoolean("QUICK_WALK_FOLLOW_MODE_ENABLED", true)

            val layoutFollowModeStartStop =
                mainView.findViewById<View>(R.id.walk_directions_follow_mode_buttons_layout)
            layoutFollowModeStartStop?.let {
                ViewUtils.setVisibleOrGone(layoutFollowModeStartStop, isSupported)
            }
            val followButton: View? = layoutFollowModeStartStop.findViewById(R.id.walk_directions_follow_mode_start_button)
            followButton?.setOnClickListener(FollowModeClickListener(FlyoutOwner(this, context), mainView))

            val followButtonEnd: View? = layoutFollowModeStartStop.findViewById(R.id.walk_directions_follow_mode_stop_button)
            followButtonEnd?.setOnClickListener(FollowModeEndClickListener(layoutFollowModeStartStop, FlyoutOwner(this, context), mainView))
        }
        mainView
    }

    override fun getHeaderView(): View {
        return headerView
    }

    override fun getFooterView(): View? {
        return null
    }

    override fun getPeekView(): View {
        return contentView
    }

    override fun isDismissible(): Boolean {
        return false
    }

    override fun isExpandable(): Boolean {
        return true
    }

    override fun hasContent(): Boolean {
        return false
    }

    /**
     * Inflated against root only for layout params, without attaching it. Each call replaces the
     * button stored in recenterButton, which the camera observer fades.
     */
    override fun getLayoutViews(root: RelativeLayout): List<View> {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.haf_flyout_walk_directions_recenter_button, root, false) as Button
        view.setOnClickListener {
            Webbug.trackEvent("map-quickwalk-fullroute-pressed")
            followCurrentPositionHandler.stopFollowing()
            postValueOnUiThread(mapViewModel.highlightedPoint, null)
            zoomToRoute()
        }
        recenterButton = view

        return listOf(view)
    }

    override fun getType(): TalnolorDataTypes.FlyoutType {
        return TalnolorDataTypes.FlyoutType.LIST
    }

    override fun getFragment(): Fragment? {
        return null
    }

    private var started = false
    private var pendingAddConnection = false

    override fun onAttach(owner: LifecycleOwner) {
        // The page is marked resumed before it is passed as the lifecycle owner of the camera
        // observer below.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED

        mapViewModel.cameraEvent.observe(
            this,
            WalkDirectionsFlyout::class.java.name
        ) { event ->
            // The recenter button shows once the camera has left the route overview
            val zoomChanged = event.zoom != lastZoom
            // The tolerance is 50 micro-degrees. For example, a latitude of 52_520_000 against
            // 52_520_060 differs by 60, so the center counts as changed. With no stored center
            // only zoom is compared, and because lastZoom starts at 0f, an early event with
            // nonzero zoom shows the button.
            val centerChanged = lastCenter?.let {
                abs(event.center.latitudeE6 - it.latitudeE6) > 50 ||
                        abs(event.center.longitudeE6 - it.longitudeE6) > 50
            } ?: false
            // Each event fades toward a new alpha and replaces the listener, so only the latest
            // event's choice sets visibility.
            recenterButton?.animate()?.alpha(if (zoomChanged || centerChanged) 1f else 0f)
                ?.setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // GONE is set only after the fade-out ends, so the button does not vanish
                        // mid-animation.
                        recenterButton?.visibility = if (zoomChanged || centerChanged) View.VISIBLE else View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}

                })?.start()
        }

        // A new handler is made on every attach. Its callback shows exactly one of the start and
        // stop buttons, depending on whether it is following.
        followCurrentPositionHandler = FollowCurrentPositionHandler(
            mapViewModel,
            owner,
            context,
            mapData.mapData,
            ::zoomToRoute) { isFollowing ->
            headerView.findViewById<View>(R.id.walk_directions_follow_mode_start_button)
                ?.let { ViewUtils.setVisibleOrGone(it, !isFollowing) }
            headerView.findViewById<View>(R.id.walk_directions_follow_mode_stop_button)
                ?.let { ViewUtils.setVisibleOrGone(it, isFollowing) }
        }

        // Keeps zooming and re-adding to once per attach-close cycle; onClose resets it.
        if (!started) {
            started = true
            // Posting waits until the header has been laid out, so routeBounds, which is computed
            // only once, sees its measured height.
            if (zoomOnStart) headerView.post {
                zoomToRoute()
            }

            // Set only by onClose when removeMapOnHide is true, so the connection is added back
            // only after an earlier invalidation, and only when map data exists.
            if (pendingAddConnection && mapData.mapData != null) {
                mapViewModel.addConnection(originalConnection)
            }
        }
    }

    /**
     * lastCenter and lastZoom are written by the zoomToRoute callback and read by the camera
     * observer as the route overview position.
     */
    @JvmField var lastCenter: GeoPoint? = null
    @JvmField var lastZoom: Float = 0f
    @JvmField var recenterButton: Button? = null

    override fun onClose(animated: Boolean, force: Boolean) {
        super.onClose(animated, force)

        postValueOnUiThread(mapViewModel.focusRequest, null)
        postValueOnUiThread(mapViewModel.highlightedPoint, null)
        recenterButton?.visibility = View.GONE
        // Invalidation happens only if this cycle actually started, so a second close does nothing
        // more.
        if (started) {
            if (removeMapOnHide) {
                mapData.invalidate()
                pendingAddConnection = true
            }
            started = false
        }
        followCurrentPositionHandler.stopFollowing()
    }

    private fun zoomToRoute() {
        mapViewModel.requestZoom(
            ZoomPositionBuilder().setZoom(null)
                .setIsAnimated(true).setBounds(*routeBounds).setCallback {
                    lastZoom = mapComponent.zoomLevel
                    lastCenter = mapComponent.center
                }
        )
    }

    // Keeps the route clear of the flyout header at the bottom of the map
    private val routeBounds by lazy {
        // For example, a header 300 px tall on a 2000 px flyout gives a top padding of 600 / 2000
        // = 0.3 of the height. Without a parent flyout, the display height is used.
        val boundsViewHeight = 2f * (headerView?.measuredHeight ?: 0)
        val screenHeight = CommonUtils.findParentFlyout(headerView)?.measuredHeight
            ?: context.resources.displayMetrics.heightPixels
        GeoUtils.getPaddedBounds(ivConSection, top = boundsViewHeight / screenHeight)
    }
}
