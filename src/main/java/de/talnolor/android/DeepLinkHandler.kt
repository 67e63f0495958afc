/*
 * Turns a parsed deep-link uri into app navigation. Subclasses implement handleLink and call the
 * open helpers here, which turn query parameters into a TripRequest, a station board request, a
 * map position or a ticket screen. parseQueryParameters flattens the uri into a map that each
 * helper reads by fixed keys. Reconstruction and remote location lookups start background work
 * with an HttpConnection that is also given to a dialog's cancel listener, and results return
 * through helper runnables that receive the handler itself. progressDialog is shared state that
 * ReconRequestListener dismisses when a reconstruction result arrives.
 */
package de.talnolor.android

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import app.search.LocationItem
import app.config.AppConfig
import app.config.AppEnvironment
import app.config.WidgetScheduler
import app.connection.request.TripRequest
import app.dataloader.HttpConnection
import de.talnolor.app.AppPreferences
import de.talnolor.app.ViewNavigator
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.menu.navigationactions.TicketShop
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.data.request.RequestError
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.utils.AppUtils
import app.widget.ActionRunnable
import app.widget.CancelFlagListener
import app.widget.CancelListener
import app.widget.DelegatingFunction
import app.widget.RemoteLocationSupplier
import app.widget.RequestCallback
import app.widget.TaggedRunnable
import app.locator.ServiceLocator
import app.search2.ExtendedConfiguration
import app.search2.NavigationTarget
import permission.PermissionHost
import app.request.RequestListener
import ticketing.TicketConnectorFactory
import app.journey2.DateTime
import app.ui.UiTaskRunnable
import app.format.AsyncTaskUtils
import app.format.ToastUtils
import app.format.TransitTextFormat
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base class for handling and dispatching deep link uris
 */
abstract class DeepLinkHandler(
    @JvmField val activity: ComponentActivity,
    val appServices: AppEnvironment,
    val config: PermissionHost,
    @JvmField val uri: Uri
) {
    /**
     * The activity itself, used for strings, toasts and dialogs.
     */
    @JvmField val context: Context = activity
    @JvmField val navigator: ViewNavigator = appServices.screenNavigator
    /**
     * Nullable, but ReconRequestListener.onResult dereferences it with !!, so it must be assigned
     * before a reconstruction result arrives.
     */
    @JvmField var progressDialog: AlertDialog? = null

    /**
     * name of the query parameter holding the product bit mask
     */
    abstract val productParamName: String

    /**
     * Dispatches the uri; false when the link is not handled.
     */
    abstract fun handleLink(): Boolean

    /**
     * Only "recon" and "storageRecon" are recognised. "recon" builds the request from the ctx key,
     * and "storageRecon" builds an empty request labelled with storageId. Any other type leaves tr
     * null and returns false without side effects. True means the work was started, not that it
     * finished.
     */
    open fun handleRecon(reconType: String, queryParams: HashMap<String, String?>): Boolean {
        var tr: TripRequest? = null
        if ("recon" == reconType) {
            tr = TripRequest.fromReconstructionKey(queryParams["ctx"])
        } else if ("storageRecon" == reconType) {
            val storageId = queryParams["storageId"]
            tr = TripRequest(null, null, null)
            tr.label = storageId
        }
        if (tr != null) {
            // The same connection object goes to the dialog's cancel listener and to the
            // background runnable.
            val conn = HttpConnection(context)
            val builder = AlertDialog.Builder(activity)
                .setMessage(R.string.haf_push_load_connection)
                .setOnCancelListener(CancelListener(conn, 0))
            AppUtils.runOnUiThread(UiTaskRunnable(this, builder))
            // The request runs on a plain new thread, not the UI thread.
            Thread(ActionRunnable(this, tr, conn)).start()
            return true
        }
        return false
    }

    /**
     * Only locations passed as null are filled from the query. Arrival comes from Z or from ZKOORD
     * coordinates, and departure from S or SKOORD. The name type is 1 by default, 2 when the ADR
     * flag is "1", otherwise 3 when the POI flag is "1". ADR wins if both flags are set.
     */
    open fun startConnectionSearch(queryParams: HashMap<String, String?>, departure: Location?, arrival: Location?, via: Array<Location?>?): Boolean {
        // Parameters are shadowed by vars so they can be reassigned below.
        var departure = departure
        var arrival = arrival
        var via = via
        if (arrival == null) {
            if (queryParams.containsKey("Z")) {
                var type = 1
                val name = queryParams["Z"]
                if ("1" == queryParams["ZADR"]) {
                    type = 2
                } else if ("1" == queryParams["ZPOI"]) {
                    type = 3
                }
                arrival = Location(name)
                arrival.setStationNumberIfValid(queryParams["ZID"])
                arrival.type = type
                arrival.setRefine(true)
            } else if ("1" == queryParams["ZKOORD"] && !AppConfig.instance.isDbMtFeatured) {
                val x = Integer.parseInt(queryParams["ZX"])
                val y = Integer.parseInt(queryParams["ZY"])
                val name: String?
                name = if (queryParams.containsKey("ZNAME")) {
                    queryParams["ZNAME"]
                } else {
                    // GeoPoint takes y first, then x.
                    TransitTextFormat.formatCoordinates(context, GeoPoint(y, x))
                }
                arrival = Location(name)
                arrival.x = x
                arrival.y = y
                arrival.type = 4
            }
        }
        if (departure == null) {
            if (queryParams.containsKey("S")) {
                var type = 1
                val name = queryParams["S"]
                if ("1" == queryParams["SADR"]) {
                    type = 2
                } else if ("1" == queryParams["SPOI"]) {
                    type = 3
                }
                departure = Location(name)
                departure.setStationNumberIfValid(queryParams["SID"])
                departure.type = type
                departure.setRefine(true)
            } else if ("1" == queryParams["SKOORD"] && !AppConfig.instance.isDbMtFeatured) {
                val x = Integer.parseInt(queryParams["SX"])
                val y = Integer.parseInt(queryParams["SY"])
                val name: String?
                name = if (queryParams.containsKey("SNAME")) {
                    queryParams["SNAME"]
                } else {
                    TransitTextFormat.formatCoordinates(context, GeoPoint(y, x))
                }
                departure = Location(name)
                departure.x = x
                departure.y = y
                departure.type = 4
            }
            // without a given start the current position is used
            if (departure == null && !AppConfig.instance.isDbMtFeatured) {
                departure = Location()
                departure.name = context.getString(R.string.haf_current_position)
                departure.type = 98
            }
        }
        // The array has additionalProductBits slots. "V" alone fills slot 0. Otherwise V1, V2, …
        // fill consecutive slots until a number is missing or the slot count is reached. With 3
        // slots and V1, V2, V4 present, slots 0 and 1 are filled and slot 2 stays null.
        if (via == null && AppConfig.instance.additionalProductBits > 0) {
            via = arrayOfNulls(AppConfig.instance.additionalProductBits)
            if (queryParams.containsKey("V")) {
                via[0] = Location(queryParams["V"])
                via[0]!!.setRefine(true)
            } else if (queryParams.containsKey("V1")) {
                var i = 1
                do {
                    via[i - 1] = Location(queryParams["V$i"])
                    via[i - 1]!!.setRefine(true)
                    i++
                } while (queryParams.containsKey("V$i") && i <= AppConfig.instance.additionalProductBits)
            }
        }
        var prod: String? = null
        if (queryParams.containsKey(productParamName)) {
            // The number is written as a 14-character bit string, lowest bit first, and higher
            // bits are dropped. For example, 5 becomes "101" followed by eleven zeros.
            var value = Integer.parseInt(queryParams[productParamName])
            var bits = ""
            // 14 product bits, lowest bit first
            for (i in 0 until 14) {
                bits = StringBuilder(bits).append(value and 0x1).toString()
                value /= 2
            }
            prod = bits
        }
        var ov = false
        var dv = false
        var rv = false
        var sv = false
        if (queryParams.containsKey("journeyOptions")) {
            // Bit 1 sets directConnection, 2 bicycleCarriage, 4 wheelchair and 8 lowCost. For
            // example, 6 enables bicycleCarriage and wheelchair.
            val confValue = Integer.parseInt(queryParams["journeyOptions"])
            ov = confValue and 0x2 != 0
            dv = confValue and 0x1 != 0
            rv = confValue and 0x4 != 0
            sv = confValue and 0x8 != 0
        }
        // -1 means no minChangeTime option is put on the request.
        var minChangeTime = -1
        if (queryParams.containsKey("minChangeTime")) {
            minChangeTime = Integer.parseInt(queryParams["minChangeTime"])
        }
        val date = parseDateTime(queryParams)
        var dep = true
        if (queryParams.containsKey("timeSel")) {
            // Any value other than "arrive" keeps departure-based timing.
            dep = "arrive" != queryParams["timeSel"]
        }
        var offlineMode = 0
        if (queryParams.containsKey("mode")) {
            // Non-numeric values fall back to 0. An empty mode is stored as null, so !! throws,
            // and that exception is also caught. Mode 1 means offline only and mode 2 sets
            // sotRequest.
            try {
                offlineMode = queryParams["mode"]!!.toInt()
            } catch (nfe: Exception) {
                offlineMode = 0
            }
        }
        // Drives showTime and needs the start key plus both endpoints resolved, whether passed in
        // or parsed.
        val isStart = queryParams.containsKey("start") && arrival != null && departure != null
        val sot = false
        // The cluster id is stored only when the group mode is not 1 and the config flag is set.
        // selectedGroupId is written only if the preference flag is also set. The id is not passed
        // on to the request.
        if (queryParams.containsKey("cluster")) {
            val config = AppConfig.instance
            val clusterId = queryParams["cluster"]
            val persistGroupSelection = config.connectionGroupMode != 1 &&
                config.getBoolean("CONNECTION_GROUPS_PERSIST_SELECTED_GROUP", false)
            if (persistGroupSelection) {
                val settings = AppPreferences.getInstance()
                settings.sortCacheKey = clusterId
                if (settings.connectionGroupsPersistSelectedGroup) {
                    settings.appSettingsStore.putString("selectedGroupId", clusterId)
                }
            }
        }
        val request = TripRequest(departure, arrival, date)
        request.departureFlag = dep
        // All via slots are cleared first, so slots not covered by via end up null.
        for (i in 0 until AppConfig.instance.additionalProductBits) {
            request.viaLocations[i] = null
        }
        if (via != null) {
            for (i in via.indices) {
                request.viaLocations[i] = via[i]
            }
        }
        request.setProductsField(prod)
        if (minChangeTime != -1) {
            request.putOption("minChangeTime", minChangeTime)
        }
        request.putOption("bicycleCarriage", ov)
        request.putOption("directConnection", dv)
        request.putOption("wheelchair", rv)
        request.putOption("lowCost", sv)
        if (offlineMode == 1) {
            request.searchMode = TalnolorDataTypes.SearchMode.OFFLINE_ONLY
        }
        // sot is always false here, so only mode 2 sets sotRequest.
        request.sotRequest = offlineMode == 2 || sot
        val builder = NavigationTarget.NavigationBuilder()
        builder.requestParams = request
        builder.configuration.showTime = isStart
        builder.navigate(navigator, true)
        return true
    }

    /**
     * With a locationId, the location is fetched asynchronously behind a cancellable progress
     * dialog, and the method returns true right away whatever the lookup yields. Otherwise the
     * position comes from NAME/X/Y. A missing or non-numeric X or Y is swallowed and leaves
     * builder null, so openMap takes its no-position path.
     */
    open fun handleLocationLink(queryParams: HashMap<String, String?>): Boolean {
        var openedMap = false
        val locationId = queryParams["locationId"]
        if (locationId != null) {
            val conn = HttpConnection(context)
            // The flag is shared between the dialog's cancel listener and the supplier, so
            // cancelling is visible to the background lookup.
            val cancelled = AtomicBoolean(false)
            val dialog = AlertDialog.Builder(context)
                .setView(R.layout.haf_view_progress_indeterminate)
                .setCancelable(true)
                .setOnCancelListener(CancelFlagListener(cancelled, conn))
                .show()
            AsyncTaskUtils.executeAsync(
                RemoteLocationSupplier(this, locationId, conn, cancelled),
                DelegatingFunction(this, dialog))
            openedMap = true
        } else {
            var builder: ZoomPositionBuilder? = null
            try {
                builder = buildZoomPosition(queryParams)
            } catch (npe: NullPointerException) {
            } catch (nfe: NumberFormatException) {
            }
            openedMap = openMap(builder, null)
        }
        return openedMap
    }

    /**
     * The station and time come from input/inputID and date/time, and boardType "arr" switches to
     * arrivals. stationId counts only toward immediate and is not read as a location. The service
     * locator must be a WidgetScheduler, or the cast throws ClassCastException.
     */
    open fun openWellaLin(queryParams: HashMap<String, String?>): Boolean {
        val location = parseInputLocation(queryParams)
        val dateTime = parseDateTime(queryParams)
        var dep = true
        if (queryParams.containsKey("boardType")) {
            dep = "arr" != queryParams["boardType"]
        }
        val immediate = queryParams.containsKey("start") && (queryParams.containsKey("input") || queryParams.containsKey("stationId"))
        // Which screen state is popped depends on whether the combined connection/departure view
        // is enabled.
        navigator.popState(if (AppConfig.instance.isCombinedConnDepartureEnabled) CombinedConnectionDeparture.INSTANCE else StationTable.INSTANCE)

        (ServiceLocator.getInstance() as WidgetScheduler)
            .createPermissionHandler(activity, navigator, appServices.permissionHost)
            .showRequest(LocationItem(location, dateTime, dep), immediate)
        return true
    }

    /**
     * Returns null without input. inputID is handed to setStationNumberIfValid, and the location
     * gets type 1 and refine set.
     */
    open fun parseInputLocation(queryParams: Map<String, String?>): Location? {
        var location: Location? = null
        if (queryParams.containsKey("input")) {
            val name = queryParams["input"]
            location = Location(name)
            location.setStationNumberIfValid(queryParams["inputID"])
            location.type = 1
            location.setRefine(true)
        }
        return location
    }

    /**
     * Returns null unless date or time is present, and only the given fields are set on a fresh
     * DateTime. The date is day.month.year, with the one-based month moved to Calendar's
     * zero-based form, so 3 becomes 2. Years below 100 get 2000 added, so 7 becomes 2007. Too few
     * parts throw an index exception, and non-numeric parts throw NumberFormatException.
     */
    open fun parseDateTime(queryParams: HashMap<String, String?>): DateTime? {
        var date: DateTime? = null
        if (queryParams.containsKey("date") || queryParams.containsKey("time")) {
            date = DateTime()
            if (queryParams.containsKey("date")) {
                val dateParts = queryParams["date"]!!.split("\\.".toRegex()).toTypedArray()
                date.setField(Calendar.DAY_OF_MONTH, dateParts[0].toInt())
                date.setField(Calendar.MONTH, dateParts[1].toInt() - 1)
                var year = dateParts[2].toInt()
                if (year < 100) {
                    year += 2000
                }
                date.setField(Calendar.YEAR, year)
            }
            if (queryParams.containsKey("time")) {
                // The time is hours:minutes; the escaped colon matches a literal colon.
                val timeParts = queryParams["time"]!!.split("\\:".toRegex()).toTypedArray()
                date.setField(Calendar.HOUR_OF_DAY, timeParts[0].toInt())
                date.setField(Calendar.MINUTE, timeParts[1].toInt())
            }
        }
        return date
    }

    /**
     * Throws NullPointerException when X or Y is missing and NumberFormatException when either is
     * not an integer; handleLocationLink catches both. NAME falls back to the current-position
     * string.
     */
    fun buildZoomPosition(queryParams: HashMap<String, String?>): ZoomPositionBuilder {
        val rawName = queryParams["NAME"]
        val name = if (rawName != null) rawName else context.getString(R.string.haf_current_position)
        val x = queryParams["X"]!!.toInt()
        val y = queryParams["Y"]!!.toInt()
        val loc: Location = Location(name, x, y)
        return ZoomPositionBuilder().setBounds(loc.point)
    }

    /**
     * Returns false and navigates nowhere unless ticket system 3 is supported and a connector is
     * created. "ticketList" shows the list; anything else, including null, shows the screen chosen
     * by TICKETS_SHOW_SCREEN, default 1.
     */
    open fun openTickets(ticketAction: String?): Boolean {
        var handled = false
        if (TicketConnectorFactory.isSystemSupported(3)) {
            val eos: TicketEosConnector? = TicketConnectorFactory.createConnector(TicketEosConnector::class.java)
            if (eos != null) {
                navigator.popState(TicketShop.INSTANCE)
                if ("ticketList" == ticketAction) {
                    eos.showTicketListScreen(activity, false)
                } else {
                    val defaultAction = AppConfig.instance.settings.getInt("TICKETS_SHOW_SCREEN", 1)
                    eos.showTicketsScreen(activity, defaultAction)
                }
                handled = true
            }
        }
        return handled
    }

    /**
     * With MAP_PLANNER set, the planner is opened; zpBuilder takes priority over location, and
     * keepAlive is set only for a location. Otherwise the mobilitymap action must exist, or a
     * toast is shown and false returned. With neither argument, the camera state is cleared and
     * the map zooms to the current position.
     */
    fun openMap(zpBuilder: ZoomPositionBuilder?, location: Location?): Boolean {
        if (AppConfig.instance.getBoolean("MAP_PLANNER", false)) {
            val configuration = ExtendedConfiguration()
            if (zpBuilder != null) {
                configuration.zoomPositionBuilder = zpBuilder
            } else if (location != null) {
                configuration.location = location
                configuration.keepAlive = true
            }
            NavigationTarget.NavigationBuilder(configuration).navigate(navigator, false)
        } else {
            val menuAction = NavigationActionProvider.getAction("mobilitymap")

            // Open MobilityMap
            if (menuAction != null) {
                val mapModel = MapViewModel.forBundle(activity, activity, MapScreen.createArguments("mobilitymap"))
                if (zpBuilder != null) {
                    mapModel.zoomToPosition(zpBuilder)
                } else if (location != null) {
                    mapModel.select(location, true, true)
                } else {
                    mapModel.clearCameraState()
                    mapModel.zoomToPosition(ZoomPositionBuilder().setZoomCurrentPostion(true))
                }
                navigator.popState(MobilityMap)
                navigator.pushState(MobilityMap)
            } else {
                ToastUtils.showToastResource(context, R.string.haf_interapp_map_no_map, Toast.LENGTH_LONG)
                return false
            }
        }
        return true
    }

    /**
     * onResult dismisses progressDialog for any outcome, including errors, and then posts
     * TaggedRunnable with the handler to the UI thread. onStart2 and onFinish do nothing.
     */
    inner class ReconRequestListener(callback: RequestCallback?) : RequestListener {
        override fun onStart2() {}
        override fun onResult(error: RequestError?) {
            progressDialog!!.dismiss()
            AppUtils.runOnUiThread(TaggedRunnable(this@DeepLinkHandler))
        }

        override fun onFinish() {}
    }

    companion object {
        /**
         * Keys present with an empty value are stored as null. containsKey is then true while get
         * returns null, so callers that parse such values with !! or parseInt throw. For a
         * repeated key, getQueryParameter returns the first value.
         */
        @JvmStatic
        fun parseQueryParameters(uri: Uri): HashMap<String, String?> {
            val params = HashMap<String, String?>()
            for (name in uri.queryParameterNames) {
                val value = uri.getQueryParameter(name)
                if (TextUtils.isEmpty(value)) {
                    params[name] = null
                } else {
                    params[name] = value
                }
            }
            return params
        }
    }
}
