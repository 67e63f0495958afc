/*
 * Builds a fixed list of row views for a connection's detail page in one pass over its sections
 * when the adapter is constructed. A journey section gets a departure stop row, an expandable
 * section row and an arrival stop row, plus a change row when the next section is also a journey.
 * A walk (GisSection) that isShownFootwalk accepts gets an expandable walk row, and stop rows only
 * where no neighbouring row already shows that stop. The line view of each stop row and change row
 * is inserted into lineBuilder while the rows are built. Line colours come from the nearest drawn
 * neighbour section, and taps on a map preview go through listener2.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import app.binding.TabletMapAccessKt.requireTabletMapHost
import app.config.AppConfig
import app.config.MapController
import app.format.PerlProgressManager
import app.format.ProductIconProvider
import app.format.StopTimeFormatter
import app.format.ViewUtils
import app.journey2.Connection
import app.journey2.ConnectionUtils
import app.journey2.GisSection
import app.journey2.JourneySection
import app.journey2.JourneyWithSections
import app.messages.MessageMappingRegistry
import app.ui.details.ExpandIconDescriber
import app.ui.details.ExpandLoader
import de.talnolor.app.MainConfig
import de.talnolor.app.ViewNavigator
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.common.R
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.data.request.RequestError
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ChangeLineView
import de.talnolor.ui.view.ExpandView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.ui.view.StopLineView
import de.talnolor.utils.AppUtils
import app.journey3.CommonUtils
import app.journey3.HciUtils

open class ConnectionDetailsAdapter(
    activity: ComponentActivity,
    val screenConfig: MapController,
    val navigation: ViewNavigator,
    connection: Connection
) : ActivityListAdapter(activity, connection) {

    @JvmField
    val lineBuilder = PerlProgressManager()
    /**
     * When true, each expand row shows content dividers always, title dividers only while
     * expanded, and no divider after the last item. Visible walks later override the title mode.
     */
    val dividersEnabled =
        activity.getResources().getBoolean(R.bool.haf_oldlist_dividers_enabled)
    @JvmField
    var listener2: ActivityListAdapter.Callback? = null
    @JvmField
    var callbacks: Callbacks? = null
    @JvmField
    val recoloringEnabled = AppConfig.instance.getBoolean("PERL_ENABLE_RECOLORING", false)

    /**
     * Built once in init and never rebuilt. getCount and getView only read from this list.
     */
    @JvmField
    val rows: List<View>

    init {
        // Loads the connection into lineBuilder before buildViews starts inserting line views into
        // it.
        lineBuilder.loadProgressData(connection)
        rows = buildViews(null)
    }

    override fun getCount(): Int {
        return rows.size
    }

    override fun getHeaderView(viewGroup: ViewGroup): View {
        // Returns a new empty View on each call, so the list shows no visible header content.
        return View(viewGroup.getContext())
    }

    override fun getView(i: Int, viewGroup: ViewGroup): View {
        // Returns the same prebuilt instance for each index, ignoring viewGroup, so rows are never
        // recycled. The index must lie in 0 until rows.size.
        return rows[i]
    }

    /**
     * Appends the arrival stop row of section i. Its upper line takes the section's own style, and
     * its lower line is taken from the next drawn section.
     */
    fun addLowerStop(list: MutableList<View>, section: JourneySection, i: Int) {
        val from: View = LayoutInflater.from(activity).inflate(
            de.talnolor.android.R.layout.haf_view_details_stop, null as ViewGroup?,
            false
        )
        val stopLineView = from as StopLineView
        stopLineView.setMinimumHeight(
            this.activity.getResources().getDimensionPixelSize(de.talnolor.android.R.dimen.haf_min_conn_line_height)
        )
        // The arrival row of the last section gets no bottom divider, and the other arrival rows
        // follow the dividers resource.
        if (i < this.connection.sectionCount - 1) {
            stopLineView.setShowBottomDivider(
                this.activity.getResources().getBoolean(de.talnolor.common.R.bool.haf_dividers_enabled)
            )
        }
        ViewUtils.setClickableBackground(stopLineView)
        val arrivalStop = section.arrivalStop
        val createWithStyle = app.format.JourneySection(
            this.activity,
            section,
            section.detailStyle
        )
        val from2 = MessageMappingRegistry.getInstance(activity)
        val viewListAdapter = ViewListAdapter(
            this.activity,
            from2.groups.get("ConnectionDetailsLocation"),
            arrivalStop,
            false
        )
        val spannedItemAdapter = SpannedItemAdapter(
            this.activity,
            from2.groups.get("ConnectionDetailsLocationInfo"),
            arrivalStop
        )
        // z is true for walk sections. The flag next to it is true only for a journey whose
        // problemState is CANCEL.
        val z = section is GisSection
        stopLineView.setStop(
            arrivalStop,
            createWithStyle,
            true,
            false,
            false,
            null as StopTimeFormatter?,
            (section is JourneyWithSections) && (section as JourneyWithSections).problemState === de.talnolor.data.TalnolorDataTypes.ProblemState.CANCEL,
            z,
            viewListAdapter,
            null,
            spannedItemAdapter
        )
        val connectionUtils = this.connection
        var lowerLeg: JourneySection? = null
        // Forward scan from i + 1. lowerLeg stays null if the end of the connection is reached
        // first.
        var i2 = i + 1
        // Next drawn section: any non-walk section or a footwalk that is shown
        while (true) {
            if (i2 >= connectionUtils.sectionCount) {
                break
            } else if (this.connection
                    .getSection(i2) as? GisSection == null || isShownFootwalk(
                    this.connection.getSection(i2) as GisSection
                )
            ) {
                lowerLeg = this.connection.getSection(i2)
                break
            } else {
                i2++
            }
        }
        // A walk that is shown follows, so the lower line takes that walk's colour and style.
        if (lowerLeg is GisSection) {
            val lowerStyle = app.format.JourneySection.create(this.activity, lowerLeg)
            stopLineView
                .perlView
                .setLowerLineColor(lowerStyle.displayOrder)
            stopLineView
                .perlView
                .setLowerLineStyle(lowerStyle.lineStyle)
        } else if (isChangeAt(i)) {
            stopLineView
                .perlView
                .setLowerLineColor(
                    ProductIconProvider(
                        this.activity,
                        this.activity.getResources().getString(R.string.haf_prodkey_walk)
                    )
                        .color
                )
            stopLineView.perlView.setLowerLineStyle(CommonUtils.getWalkLineStyle())
        }
        stopLineView.perlView.setUpperLineStyle(createWithStyle.lineStyle)
        stopLineView.tag = arrivalStop
        list.add(stopLineView)
        // Registered under section index i with -1, where addUpperStop passes 0 for the same
        // index.
        this.lineBuilder
            .insertView(stopLineView.perlView, null, i, -1)
    }

    // True if section i and the next one are both journeys, i.e. a change on foot between them
    fun isChangeAt(i: Int): Boolean {
        // The bound check runs first, so getSection(i + 1) is never called for the last section.
        // The result for that section is always false.
        return i < this.connection.sectionCount - 1 && this.connection.getSection(i) as? JourneyWithSections != null && this.connection.getSection(
            i + 1
        ) as? JourneyWithSections != null
    }

    /**
     * Appends the departure stop row of section i. Unlike the arrival row, it always takes its
     * bottom divider from the resource. Its lower line takes the section's own style, and its
     * upper line is taken from the previous drawn section.
     */
    fun addUpperStop(list: MutableList<View>, journeySection: JourneySection, i: Int) {
        val stopLineView = LayoutInflater.from(activity).inflate(
            de.talnolor.android.R.layout.haf_view_details_stop, null as ViewGroup?, false
        ) as StopLineView
        stopLineView.setMinimumHeight(
            this.activity.getResources().getDimensionPixelSize(de.talnolor.android.R.dimen.haf_min_conn_line_height)
        )
        stopLineView.setShowBottomDivider(
            this.activity.getResources().getBoolean(de.talnolor.common.R.bool.haf_dividers_enabled)
        )
        ViewUtils.setClickableBackground(stopLineView)
        val departureStop = journeySection.departureStop
        val createWithStyle = app.format.JourneySection(
            this.activity,
            journeySection,
            journeySection.detailStyle
        )
        val from = MessageMappingRegistry.getInstance(activity)
        val viewListAdapter = ViewListAdapter(
            this.activity,
            from.groups.get("ConnectionDetailsLocation"),
            departureStop,
            false
        )
        val spannedItemAdapter = SpannedItemAdapter(
            this.activity,
            from.groups.get("ConnectionDetailsLocationInfo"),
            departureStop
        )
        val z = journeySection is GisSection
        stopLineView.setStop(
            departureStop,
            createWithStyle,
            false,
            true,
            false,
            null as StopTimeFormatter?,
            (journeySection is JourneyWithSections) && (journeySection as JourneyWithSections).problemState === de.talnolor.data.TalnolorDataTypes.ProblemState.CANCEL,
            z,
            viewListAdapter,
            null,
            spannedItemAdapter
        )
        val findPreviousLeg = this.findPreviousLeg(i)
        // The nearest drawn section before i is a shown walk, so the upper line takes that walk's
        // colour and style.
        if (findPreviousLeg is GisSection) {
            val upperStyle = app.format.JourneySection.create(this.activity, findPreviousLeg)
            stopLineView
                .perlView
                .setUpperLineColor(upperStyle.displayOrder)
            stopLineView
                .perlView
                .setUpperLineStyle(upperStyle.lineStyle)
        } else if (i > 0 && isChangeAt(i - 1)) {
            stopLineView
                .perlView
                .setUpperLineColor(
                    ProductIconProvider(
                        this.activity,
                        this.activity.getResources().getString(R.string.haf_prodkey_walk)
                    )
                        .color
                )
            stopLineView.perlView.setUpperLineStyle(CommonUtils.getWalkLineStyle())
        }
        stopLineView.perlView.setLowerLineStyle(createWithStyle.lineStyle)
        stopLineView.tag = departureStop
        list.add(stopLineView)
        lineBuilder
            .insertView(stopLineView.perlView, null, i, 0)
    }

    /**
     * Appends to list, or to a new list when it is null, which is what init passes. Sections are
     * visited in index order, so the row order follows the journey. For a journey section, the
     * rows are its departure stop, then its expand row, then its arrival stop, then an optional
     * change row.
     */
    fun buildViews(list: MutableList<View>?): MutableList<View> {
        var mutableList = list ?: ArrayList<View>()
        var i = 0
        while (i < connection.sectionCount) {
            val section = connection.getSection(i)
            if (section as? JourneyWithSections != null) {
                addUpperStop(mutableList, section as JourneyWithSections, i)
                val expandView = ExpandView(activity)
                if (dividersEnabled) {
                    expandView.contentDividerMode =
                        ExpandView.DividerMode.ALLWAYS
                    expandView.titleDividerMode =
                        ExpandView.DividerMode.EXPANDED_ONLY
                    expandView.lastDividerMode = ExpandView.DividerMode.NEVER
                }
                expandView.clickListenersEnabled = true
                expandView.updateClickListeners()
                // Each journey's expand content gets its own LineContext carrying index i, along
                // with the shared lineBuilder.
                val connectionDetailsSection = ConnectionDetailsSection(
                    this.activity,
                    this.connection,
                    i,
                    this.lineBuilder,
                    LineContext(this.connection, i)
                )
                expandView.contentProvider = connectionDetailsSection
                expandView.updateViews()
                val connectionDetailsExpandListener =
                    ConnectionDetailsExpandListener(
                        connectionDetailsSection
                    )
                // The listener is added only when no equal listener is already in the list.
                if (!expandView.expandListeners.contains(connectionDetailsExpandListener)) {
                    expandView.expandListeners.add(connectionDetailsExpandListener)
                }
                // The expand icon appears when more than one stop follows, counted by
                // countStopsAfter with the hide-stops-without-times setting, or when the product
                // line has expandable content. Otherwise -1 is passed.
                connectionDetailsSection.productLineView.setRightCommandButtonIcon(
                    if (ConnectionUtils.countStopsAfter(
                            section,
                            MainConfig.instance.isHideStopsWithNoTimes,
                            false,
                            -1
                        ) > 1 || connectionDetailsSection.productLineView.hasExpandableContent()
                    ) R.drawable.haf_ic_expand else -1
                )
                connectionDetailsSection.productLineView.setRightCommandButtonDescription(
                    activity.getString(
                        R.string.haf_descr_stops_show
                    )
                )
                // The right command button is handled by ExpandIconDescriber, which is given both
                // the show and the hide description strings.
                val expandIconDescriber = ExpandIconDescriber(expandView, section)
                expandIconDescriber.showLabelRes = R.string.haf_descr_stops_show
                expandIconDescriber.hideLabelRes = R.string.haf_descr_stops_hide
                connectionDetailsSection.productLineView.setRightCommandButtonListener(
                    expandIconDescriber
                )
                expandView.tag = section
                mutableList.add(expandView)
                addLowerStop(mutableList, section as JourneyWithSections, i)
                // A change row appears only between two directly adjacent journeys. Its line view
                // is inserted with -1 in place of a section index.
                if (isChangeAt(i)) {
                    val changeLineView = ChangeLineView(activity)
                    mutableList.add(changeLineView)
                    lineBuilder
                        .insertView(
                            changeLineView.perlView,
                            null,
                            -1,
                            -1
                        )
                }
            } else if (section as? GisSection != null) {
                // A walk that isShownFootwalk rejects adds no rows at all. For this reason
                // findPreviousLeg and the forward scan in addLowerStop both skip such walks.
                val isShownFootwalk = isShownFootwalk(section as GisSection)
                if (isShownFootwalk) {
                    val previousLeg = if (i != 0) findPreviousLeg(i) else null
                    // z means the departure stop row is skipped. This happens when a drawn section
                    // precedes this walk and that section is a journey, whose arrival row already
                    // shows the stop, or is a CHECKIN walk, or when this walk is itself CHECKOUT.
                    // For [journey, walk], i = 1 gives previousLeg = journey, so z is true. For a
                    // walk at i = 0, z is false and the stop row is added.
                    val z =
                        i != 0 && previousLeg != null && ((previousLeg as? GisSection) == null || (previousLeg as GisSection).type === de.talnolor.data.TalnolorDataTypes.IVGisType.CHECKIN || (section as GisSection).type === de.talnolor.data.TalnolorDataTypes.IVGisType.CHECKOUT)
                    if (!z) {
                        addUpperStop(
                            mutableList,
                            section,
                            i
                        )
                    }
                    val expandView2 = ExpandView(activity)
                    if (dividersEnabled) {
                        expandView2.contentDividerMode =
                            ExpandView.DividerMode.ALLWAYS
                        expandView2.titleDividerMode =
                            ExpandView.DividerMode.EXPANDED_ONLY
                        expandView2.lastDividerMode =
                            ExpandView.DividerMode.NEVER
                    }
                    val iVNavigationViewProvider = IVNavigationViewProvider(
                        this.activity,
                        this.screenConfig,
                        this.navigation,
                        this.connection,
                        i,
                        this.lineBuilder,
                        LineContext(
                            this.connection,
                            i
                        )
                    )
                    expandView2.contentProvider = iVNavigationViewProvider
                    expandView2.updateViews()
                    // A walk that is not hidden gets no title divider, which overrides the
                    // EXPANDED_ONLY mode set just above.
                    val hidden = (section as GisSection).isHidden
                    if (!hidden) {
                        expandView2.titleDividerMode =
                            ExpandView.DividerMode.NEVER
                    }
                    iVNavigationViewProvider.titleDividerHidden = !(section as GisSection).isHidden
                    var expandable = false
                    // CHECKIN and CHECKOUT walks get no right-button setup, and expandable stays
                    // false for them.
                    if ((section as GisSection).type !== de.talnolor.data.TalnolorDataTypes.IVGisType.CHECKIN && (section as GisSection).type !== de.talnolor.data.TalnolorDataTypes.IVGisType.CHECKOUT) {
                        // Hidden walks, and walks with expandable content, get the expand icon and
                        // an ExpandLoader. loadOnExpand is set only for hidden walks.
                        if ((section as GisSection).isHidden || iVNavigationViewProvider.productLineView.hasExpandableContent()) {
                            iVNavigationViewProvider.productLineView
                                .setRightCommandButtonIcon(
                                    R.drawable.haf_ic_expand
                                )
                            val expandLoader = ExpandLoader(
                                expandView2,
                                section,
                                DataLoadCallback()
                            )
                            expandLoader.loadOnExpand =
                                (section as GisSection).isHidden
                            expandLoader.showLabelRes = R.string.haf_descr_walk_show
                            expandLoader.hideLabelRes = R.string.haf_descr_walk_hide
                            iVNavigationViewProvider.productLineView
                                .setRightCommandButtonListener(expandLoader)
                            iVNavigationViewProvider.productLineView
                                .setRightCommandButtonDescription(
                                    activity.getString(
                                        R.string.haf_descr_walk_show
                                    )
                                )
                            expandable = true
                        } else {
                            val moving = (section as GisSection).isMoving
                            // A moving walk with nothing to expand shows a map icon that takes no
                            // clicks and has no background.
                            if (moving) {
                                iVNavigationViewProvider.productLineView
                                    .setRightCommandButtonIcon(
                                        de.talnolor.android.R.drawable.haf_ic_map
                                    )
                                iVNavigationViewProvider.productLineView
                                    .setRightCommandButtonClickable(false)
                                iVNavigationViewProvider.productLineView
                                    .setRightCommandButtonBackground(null)
                                iVNavigationViewProvider.productLineView
                                    .setRightCommandButtonDescription(
                                        activity.getString(
                                            R.string.haf_descr_map_show
                                        )
                                    )
                            }
                        }
                    }
                    // A connection made of a single expandable walk opens on its own, unless the
                    // config turns this off. The expansion goes through performClick, so the same
                    // ExpandLoader path runs as for a user tap. A null button leaves the row
                    // collapsed.
                    if (AppConfig.instance
                            .getBoolean("DETAILS_EXPAND_IV_CONNECTION", true) && this.connection.sectionCount == 1 && expandable && !expandView2.expanded
                    ) {
                        val rightCommandButton = iVNavigationViewProvider.productLineView
                            .rightCommandButton
                        rightCommandButton?.performClick()
                    }
                    // The row takes clicks (the list opens the walk on the map), and so does the
                    // map preview.
                    iVNavigationViewProvider.productLineView.setClickable(true)
                    // Each walk row gets its own listener, bound to this section.
                    iVNavigationViewProvider.productLineView
                        .setPreviewMapClickListener(
                            PreviewMapClickListener(section as JourneySection)
                        )
                    iVNavigationViewProvider.productLineView
                        .setPreviewMapContentDescription(
                            activity.getString(
                                R.string.haf_descr_map_walk_show
                            )
                        )
                    expandView2.tag = section
                    mutableList.add(expandView2)
                    // A walk adds its arrival stop row only when it is the last section. Otherwise
                    // the stop after it is left to the rows of the next section.
                    if (i == this.connection.sectionCount - 1) {
                        addLowerStop(
                            mutableList,
                            section as JourneySection,
                            i
                        )
                    }
                }
            }
            i++
        }
        // This runs after every line view has been inserted, so the recalculation or the reset to
        // 0 covers all of them.
        if (recoloringEnabled) {
            lineBuilder.recalculateProgress()
        } else {
            lineBuilder.setProgress(0)
        }
        return mutableList
    }

    /**
     * Scans backwards from i - 1 and returns the first journey, or the first walk that
     * isShownFootwalk accepts. It returns null when there is none, including for i = 0, where the
     * range is empty. For [journey, hidden cancelled walk, journey], findPreviousLeg(2) skips
     * index 1 and returns section 0.
     */
    fun findPreviousLeg(i: Int): JourneySection? {
        for (size in i - 1 downTo 0) {
            if (connection
                    .getSection(size) as? GisSection == null || isShownFootwalk(connection.getSection(size) as GisSection)
            ) {
                return connection.getSection(size)
            }
        }
        return null
    }

    fun isShownFootwalk(gisSection: GisSection): Boolean {
        // A walk counts as shown unless it is cancelled. SHOW_HIDDEN_FOOTWALKS, read on every
        // call, also lets cancelled walks through.
        return !gisSection.isCancelled || AppConfig.instance.getBoolean("SHOW_HIDDEN_FOOTWALKS", false)
    }

    interface Callbacks

    /**
     * Built in buildViews for each journey and walk row and given to the content provider of that
     * row. It pairs the connection with the section index.
     */
    inner class LineContext(
        val connection: Connection,
        val index: Int
    ) : ProductLineView.PartialSearchListener {
        /** The adapter this line belongs to. */
        val outer: ConnectionDetailsAdapter
            get() = this@ConnectionDetailsAdapter
    }

    /**
     * Created only for walk rows, each bound to the walk it was built for.
     */
    inner class PreviewMapClickListener(val leg: JourneySection) : View.OnClickListener {
        /**
         * Nothing happens while listener2 is null. Otherwise listener2 must be a
         * ConnectionDetailsScreen.ActivityListCallback, or the cast throws.
         */
        override fun onClick(view: View?) {
            val listener = listener2
            if (listener != null) {
                val leg = this.leg
                val n = listener as ConnectionDetailsScreen.ActivityListCallback
                // On a tablet, a walk leg is shown in the tablet map host from map data built for
                // that walk, and no screen is opened.
                if (AppUtils.isTablet && leg is GisSection) {
                    val mapData: MapData = HciUtils.createMapData(
                        n.screen.requireContext(),
                        leg as GisSection, null
                    )
                    requireTabletMapHost(n.screen).setMapData(mapData, true)
                    return
                }
                // Otherwise a map screen is created for the leg with the title of the current
                // screen, and the connection is added to that screen's MapViewModel.
                val baseActivity = n.screen.requireActivity()
                val viewNavigator = n.screen.getViewNavigator()
                val title = n.screen.title
                val connection = n.screen.connection
                val mapScreen = ConnectionDetailsScreen.createMapScreen(leg, title)
                val mapViewModel = MapViewModel.forScreen(baseActivity, mapScreen)
                val mapState = mapViewModel.addConnection(connection)
                // With QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS on (default false), the map
                // focuses the leg within the connection. Otherwise it only zooms to the leg. After
                // either, the map screen is shown through the navigator.
                if (MainConfig.instance.getBoolean(
                        "QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS",
                        false
                    )
                ) {
                    mapViewModel.focusConnection(
                        connection,
                        leg,
                        mapState,
                        false,
                        false,
                        true
                    )
                } else {
                    mapViewModel.zoom(leg, false)
                }
                (viewNavigator as ScreenNavigation).showViewAt(mapScreen, 7)
            }
        }
    }

    /**
     * Given to each ExpandLoader. Both handlers have empty bodies, so neither the completion nor
     * an error changes the rows.
     */
    inner class DataLoadCallback : LoadDataCallback {
        override fun onLoadingComplete() {
        }

        override fun onLoadingError(requestError: RequestError) {
        }
    }
}
