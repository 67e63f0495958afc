/*
 * Builds a map flyout page for one moving journey. The constructor inflates the header, content
 * and button bar views and fills them from params.journey, from the product icon the icon factory
 * finds, and from flags on liveMap. updateStops fills the previous and next stop rows and decides
 * whether the page can expand; it runs from init and again from onCleanup. onAttach marks the page
 * resumed, selects the journey in the view model and queues a TaggedRunnable for when the map is
 * loaded, and JourneyLoadListener draws a received journey only while awaitingJourney is set.
 * onClose undoes this: it clears the flyout state, cancels task, invalidates the journey
 * subscription and records whether the camera was following.
 */
package app.lormetor

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.callbacks.JourneyListener
import app.format.TransitTextFormat
import app.format.ViewUtils
import app.livemap.LiveMapIconFactory
import app.livemap.MapCameraController
import app.map.marker.MapViewState
import app.map.util.postEventNowGeneric
import app.map.util.postValueOnUiThread
import app.widget.TaggedRunnable
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Journey
import de.talnolor.data.request.RequestError
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.ui.view.StopTimeView

/**
 * params carries the journey shown and pursuit drives the camera follow mode. A null liveMap turns
 * off stop infos (no peek view), auto route drawing and hiding of the route details button.
 */
class JourneyFlyoutProvider(context: Context, private val mapViewModel: MapViewModel,
                            private val mapComponent: MapComponent, private val liveMap: LiveMap?,
                            @JvmField val params: NearbyJourneyParams, iconFactory: LiveMapIconFactory,
                            @JvmField val pursuit: MapCameraController) : FlyoutPage(context) {

    private val buttonBarView: View
    private val headerView: View
    private val contentView: View
    /**
     * Cancelled with interruption and cleared in onClose; nothing in this class assigns it.
     */
    @JvmField var task: AsyncTask<Void, Void, Boolean>? = null

    /**
     * Written by updateStops and returned by isExpandable; it stays false when liveMap is null or
     * stationInfos is off, because updateStops returns before setting it.
     */
    private var bothStopsKnown = false

    /**
     * Full journey stored by JourneyLoadListener; addJourneyToMap needs it non-null, and onClose
     * resets it to null.
     */
    private var journey: Journey? = null
    /**
     * A received journey is stored and drawn only while this is true; both listener callbacks
     * clear it.
     */
    @JvmField var awaitingJourney = false
    /**
     * Handle returned by mapViewModel.addJourney; it is invalidated before being replaced and on
     * close, so this page holds at most one drawn journey.
     */
    @JvmField var journeySubscription: MapViewState? = null

    private var productIcon: LiveMapIconFactory.IconSpec? = null
    /**
     * True only when the product asks for the hint and the journey has at least one message; it
     * sets the visibility of the header image with the him id.
     */
    private var showHim = false

    /**
     * Value of pursuit.isFollowing captured in onClose.
     */
    @JvmField var wasFollowing = false
    /**
     * Minimum zoom of the found product, left at 0 when no product matches; passed to
     * zoomToJourney when follow mode is switched off.
     */
    @JvmField var minZoom = 0

    inner class JourneyLoadListener : JourneyListener {

        override fun onLoadingError(requestError: RequestError) {
            awaitingJourney = false
        }

        override fun onJourneyReceived(journey: Journey) {
            // A journey arriving after an error has cleared the flag, or while autoShowRoute is
            // off, is dropped without being stored. Example: onLoadingError, then
            // onJourneyReceived, draws nothing.
            if (awaitingJourney && isAutoShowRoute) {
                this@JourneyFlyoutProvider.journey = journey
                addJourneyToMap()
                awaitingJourney = false
            }
        }
    }

    val isAutoShowRoute: Boolean
        get() = liveMap != null && liveMap.autoShowRoute

    /**
     * Returns the content view only when liveMap has stationInfos set; otherwise it returns null
     * and the stop rows are never filled.
     */
    override fun getPeekView(): View? {
        return if (liveMap != null && liveMap.stationInfos) {
            contentView
        } else null
    }

    override fun getFragment(): Fragment? {
        return null
    }

    override fun getType(): TalnolorDataTypes.FlyoutType {
        return TalnolorDataTypes.FlyoutType.JOURNEY
    }

    override fun getFooterView(): View {
        return buttonBarView
    }

    override fun getHeaderView(): View {
        return headerView
    }

    override fun isExpandable(): Boolean {
        return bothStopsKnown
    }

    /**
     * Order matters: productIcon, showHim and minZoom are set first because the header code reads
     * them, and the three views are inflated before updateStops, which reads contentView through
     * getPeekView.
     */
    init {
        val prov = iconFactory.findProduct(params.journey)
        if (null != prov) {
            productIcon = iconFactory.createIcon(prov, params.journey, false, false)
            // Example: drawHimHint true with messageCount 2 gives true; with messageCount 0 it
            // gives false.
            showHim = prov.drawHimHint && params.journey.messageCount > 0
            minZoom = prov.minZoomlevel
        }
        buttonBarView = View.inflate(context, R.layout.haf_flyout_train_buttonbar, null)
        headerView = View.inflate(context, R.layout.haf_flyout_train_header, null)
        contentView = View.inflate(context, R.layout.haf_flyout_train_content, null)
        updateStops()

        val productSignet = headerView.findViewById<ProductSignetView>(R.id.view_map_flyout_train_signet)
        productSignet?.setProductAndVisibility(params.journey)

        val nameLabel = headerView.findViewById<TextView>(R.id.text_map_flyout_train_name)
        // The label stays single-line unless the config key FLYOUT_HEADER_SINGLELINE is false (its
        // default is true); in that case it may wrap to two lines.
        if (nameLabel != null && !MainConfig.instance.getBoolean("FLYOUT_HEADER_SINGLELINE", true)) {
            nameLabel.isSingleLine = false
            nameLabel.maxLines = 2
        }
        nameLabel?.text = TransitTextFormat.journeyDirectionLabel(context, params.journey, true)
        nameLabel?.contentDescription = context.resources.getString(R.string.haf_descr_map_livemap_flyout_journey,
                        params.journey.name, params.journey.destination)

        // Hidden when the destination is null or empty, even though the text was set above.
        ViewUtils.setVisibleOrGone(nameLabel, !TextUtils.isEmpty(params.journey.destination))

        val header = headerView.findViewById<ImageView>(R.id.image_map_flyout_train_icon)
        if (header != null && productIcon != null) {
            val icon = productIcon
            // A non-zero resource id is used before the bitmap; when resId is 0 and bitmap is
            // null, the image is left unchanged.
            if (icon!!.resId != 0) {
                header.setImageResource(icon.resId)
            } else if (icon.bitmap != null) {
                header.setImageBitmap(icon.bitmap)
            }
        }

        val imageView = headerView.findViewById<View>(R.id.image_map_flyout_train_him)
        if (imageView != null) {
            imageView.visibility = if (showHim) View.VISIBLE else View.GONE
            // The him image and the more button share one behaviour: they open route details
            // through journeyEvent.
            imageView.setOnClickListener(RouteDetailsClickListener())
        }

        val morebutton = buttonBarView.findViewById<View>(R.id.image_map_flyout_train_more)
        morebutton?.setOnClickListener(RouteDetailsClickListener())

        // The more button is hidden only when liveMap exists and has hideRouteDetailsButton set.
        ViewUtils.setVisibleOrGone(morebutton, !(liveMap != null && liveMap.hideRouteDetailsButton))

        //only show button if view has follow mode enabled
        val pursuitButton = buttonBarView.findViewById<View>(R.id.button_map_flyout_livemap_train_position)
        if (pursuitButton != null) {
            if (pursuit.followTrain3D) {
                pursuitButton.setOnClickListener(PursuitClickListener())
            } else {
                pursuitButton.visibility = View.GONE
            }
        }
    }

    override fun onAttach(lifecycleOwner: LifecycleOwner) {
        // mark this page as resumed
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED

        mapViewModel.setSelectedJourney(params.journey)
        // The runnable is tagged with this page and runs once the map component reports that the
        // map is loaded.
        mapComponent.runWhenMapIsLoaded(TaggedRunnable(this))
    }

    /**
     * super.onClose runs first. Both view model values are posted on the UI thread, so observers
     * see the flyout as closed with no selection.
     */
    override fun onClose(animated: Boolean, believeMe: Boolean) {
        super.onClose(animated, believeMe)
        postValueOnUiThread(mapViewModel.flyoutOpen, false)
        postValueOnUiThread(mapViewModel.flyoutSelection, null)
        if (task != null)
            task!!.cancel(true)
        task = null
        if (journeySubscription != null) {
            journeySubscription!!.invalidate()
        }
        journey = null
        journeySubscription = null
        // Read before pursuit.showJourney is called, so it holds the follow state from while the
        // flyout was open.
        wasFollowing = pursuit.isFollowing
        pursuit.showJourney(params.journey)
        // The closedJourneyFlyout event carrying params is posted only when believeMe is true.
        if (believeMe) {
            postEventNowGeneric(mapViewModel.closedJourneyFlyout, params)
        }
    }

    /**
     * Selects the journey again and refreshes the stop rows from params.journey, so the page shows
     * that journey's current previous and next stop.
     */
    override fun onCleanup() {
        mapViewModel.setSelectedJourney(params.journey)
        updateStops()
    }

    private fun updateStops() {
        if (liveMap == null || !liveMap.stationInfos) {
            return
        }

        val prev = params.journey.previousStop
        val next = params.journey.nextStop

        // Non-null here: the early return guarantees liveMap and stationInfos, so getPeekView
        // returns contentView.
        val layout = getPeekView()

        ViewUtils.setVisibleOrGone(layout!!.findViewById<View>(R.id.view_train_flyout_prev_stop_line), prev != null)
        ViewUtils.setVisibleOrGone(layout.findViewById<View>(R.id.view_train_flyout_next_stop_line), next != null)
        ViewUtils.setVisibleOrGone(layout.findViewById<View>(R.id.view_train_flyout_divider_line), prev != null && next != null)
        bothStopsKnown = prev != null && next != null

        if (prev != null) {
            val departureLabelView = layout.findViewById<TextView>(R.id.textview_train_flyout_prev_stop_name)
            val label = prev.location.name
            if (departureLabelView != null) {
                departureLabelView.text = label
            }
            // The time is shown when it is not hidden and either the planned or the real-time
            // departure is non-negative. Example: departureTime -1 with rtDepartureTime 0 shows
            // it.
            val showDep = (!prev.isDepartureHideTime
                    && (prev.departureTime >= 0 || prev.rtDepartureTime >= 0))
            val departureMarkerView = layout.findViewById<TextView>(R.id.textview_train_flyout_prev_stop_dep)
            ViewUtils.setVisibleOrGone(departureMarkerView, showDep)
            val departureTimeView = layout.findViewById<StopTimeView>(R.id.textview_train_flyout_prev_stop_time)
            ViewUtils.setVisibleOrGone(departureTimeView, showDep)
            if (departureTimeView != null && showDep) {
                departureTimeView.setStop(prev, true)
            }
            // update talkback description as well
            if (departureLabelView != null && departureMarkerView != null && departureTimeView != null) {
                departureLabelView.contentDescription = context.resources.getString(R.string.haf_descr_map_flyout_previous_stop,
                        departureLabelView.text, departureTimeView.text)
            }
        }

        if (next != null) {
            val arrivalLabelView = layout.findViewById<TextView>(R.id.textview_train_flyout_next_stop_name)
            val label = next.location.name
            if (arrivalLabelView != null) {
                arrivalLabelView.text = label
            }
            val showArr = (!next.isArrivalHideTime
                    && (next.arrivalTime >= 0 || next.rtArrivalTime >= 0))
            val arrivalMarkerView = layout.findViewById<TextView>(R.id.textview_train_flyout_next_stop_arr)
            ViewUtils.setVisibleOrGone(arrivalMarkerView, showArr)
            val arrivalTimeView = layout.findViewById<StopTimeView>(R.id.textview_train_flyout_next_stop_arr_time)
            ViewUtils.setVisibleOrGone(arrivalTimeView, showArr)
            if (arrivalTimeView != null) {
                arrivalTimeView.setStop(next, false)
            }
            // The next stop's departure also needs one of these: no arrival shown,
            // STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME off, or arrival and departure differing in
            // planned time, real-time or cancel state. Example: with the key on and both times
            // 600, real-time 620 and neither cancelled, the departure row is hidden; with
            // rtDepartureTime 650 it is shown.
            val showDep = (!next.isDepartureHideTime
                    && (next.departureTime >= 0 || next.rtDepartureTime >= 0))
                    && (!showArr
                    || !MainConfig.instance.getBoolean("STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME", false)
                    || next.arrivalTime != next.departureTime
                    || next.rtArrivalTime != next.rtDepartureTime
                    || next.isArrivalCanceled != next.isDepartureCanceled)
            ViewUtils.setVisibleOrGone(layout.findViewById<View>(R.id.textview_train_flyout_next_stop_dep), showDep)
            val departureTimeView = layout.findViewById<StopTimeView>(R.id.textview_train_flyout_next_stop_dep_time)
            ViewUtils.setVisibleOrGone(departureTimeView, showDep)
            // The departure time view is filled whether or not it is visible, as is the arrival
            // time view above.
            if (departureTimeView != null) {
                departureTimeView.setStop(next, true)
            }
            // update talkback description as well
            if (arrivalLabelView != null && arrivalMarkerView != null && arrivalTimeView != null) {
                arrivalLabelView.contentDescription = context.resources.getString(R.string.haf_descr_map_flyout_next_stop,
                        arrivalLabelView.text, arrivalTimeView.text)
            }
        }
    }

    /**
     * Throws if journey is null. The previous subscription is invalidated first, so redrawing
     * never leaves an older handle active.
     */
    fun addJourneyToMap() {
        if (journeySubscription != null) {
            journeySubscription!!.invalidate()
        }
        journeySubscription = mapViewModel.addJourney(journey!!, true)
    }

    /**
     * Posts the shown journey on journeyEvent and records a tracking event; it is used for both
     * the him image and the more button.
     */
    private inner class RouteDetailsClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            postEventNowGeneric(mapViewModel.journeyEvent, params.journey)
            Webbug.trackEvent("lormetor-routedetails-pressed")
        }
    }

    /**
     * Toggles follow mode from the current pursuit state. Switching off zooms to the journey with
     * at least minZoom; switching on focuses the journey. Each branch posts a message and sets the
     * button's selected state to match the new mode.
     */
    private inner class PursuitClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            if (pursuit.isFollowing) {
                pursuit.zoomToJourney(params.journey, minZoom)
                Webbug.trackEvent("lormetor-followmode-disabled")
                mapViewModel.postMessage(R.string.haf_descr_map_pursuit_off)
                v.isSelected = false
            } else {
                pursuit.focusJourney(params.journey)
                mapViewModel.postMessage(R.string.haf_descr_map_pursuit_on)
                v.isSelected = true
                Webbug.trackEvent("lormetor-followmode-enabled")
            }
        }
    }
}
