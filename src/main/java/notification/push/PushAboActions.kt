/*
 * Works out a departure time for a push subscription, turns the subscription's stored trip request
 * into a request stamped with that time, and opens the screen that matches the subscription type.
 * The departureTime getter picks the time by repetition and subscription subtype. loadConnection,
 * setConnection and useAboReqParams fill reqParams, overwrite its time through cancelRequest and
 * hand a new TripRequest to the listener. openAbo branches on the subtype; for a ConnectionPushAbo
 * it hands off to ReloadConnectionAction, whose ConnectionRequestCallback closes the shared dialog
 * and navigates. reqParams and dialog are mutable state shared by these methods, so call order
 * decides what is published.
 */
package notification.push

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config.BaseConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.ViewNavigator
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.common.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyMonitor
import de.talnolor.data.JourneyPushAbo
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionListScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import app.journey2.Connection
import app.journey2.ConnectionList
import app.journey2.DateTime
import app.journey2.RequestHolder
import app.push3.ConnectionPushAboHandler
import app.push5.AboRepository
import app.connection.request.RequestController
import app.connection.request.TripRequest
import app.journey.JourneyDetailsScreen
import app.format.ToastUtils
import util.letIfNonNull

/**
 * Contains the actions that can be done on a Push-Abo.
 */
internal class PushAboActions(
        private val abo: JourneyMonitor,
        private val scopeName: String?
) {
    /**
     * Stays null until a load path or the interval branch of openAbo sets it; once set,
     * loadConnection reuses it instead of rebuilding it.
     */
    private var reqParams: TripRequest? = null
    /**
     * Set by ReloadConnectionAction while a reload runs; both callback outcomes dismiss it and
     * clear it back to null.
     */
    internal var dialog: Dialog? = null

    /**
     * Recomputed on every read; when no branch yields a time, the current time is returned.
     */
    val departureTime: DateTime
        get() {
            val now = DateTime()
            return (if (abo.isRepetitionSet) {
                when (abo) {
                    is IntervalPushAbo -> {
                        val startDate = abo.getIntervalBegin()
                        val lookBackTime = BaseConfig.instance.settings.getInt("PUSH_INTERVAL_DETAILS_LOOK_BACK_MINUTES", 180)
                        // today is the day count minus one, and dayOfWeek = today % 7 indexes
                        // selectedWeekdays; e.g. a day count of 15 gives today 14 and dayOfWeek 0.
                        val today = now.toDayCount() - 1
                        val dayOfWeek = today % 7
                        var pushStartDat = 0
                        // first selected weekday whose interval (plus look-back) has not ended yet
                        for (day in dayOfWeek..dayOfWeek + 6) {
                            // Wraps the seven-day scan back into 0..6; e.g. dayOfWeek 5 scans day
                            // 5 to 11, and day 8 maps to index 1.
                            val selectedDay = if (day >= 7) day - 7 else day
                            if (abo.selectedWeekdays[selectedDay]) {
                                val startTime = DateTime(today + day - dayOfWeek, startDate.hhmm)
                                val endTime = DateTime(startTime.minutes + abo.reqParams.period)
                                // An interval stays eligible until its end plus the look-back, 180
                                // minutes unless configured; e.g. an interval ending at 18:00
                                // still matches at 20:59.
                                if (now.minutes <= endTime.minutes + lookBackTime) {
                                    // Because now.toDayCount() is today + 1, subtracting one puts
                                    // the result on the same day as startTime; a match on the
                                    // current weekday gives -1. If no weekday matches, the offset
                                    // stays 0.
                                    pushStartDat = day - dayOfWeek - 1
                                    break
                                }
                            }
                        }
                        DateTime(now.toDayCount() + pushStartDat, startDate.hhmm)
                    }
                    is ConnectionPushAbo -> {
                        // The finder runs with the operation-days begin, label and request time; a
                        // null result falls back to the request time.
                        letIfNonNull(abo.connection.operationDays.begin, abo.connection.operationDays.label, abo.reqParams.requestTime) { periodBegin, timetableKey, dateTime ->
                            ConnectionPushTimeFinder(this, now, abo).invoke(periodBegin, timetableKey, dateTime) as DateTime?
                        } ?: abo.reqParams.requestTime
                    }
                    is JourneyPushAbo -> {
                        var departure: DateTime? = null
                        // Only the first operation-days entry is used, and an empty list throws
                        // here.
                        val operationDays = abo.journey.allStops.operationDays[0].item
                        letIfNonNull(operationDays.begin?.toDayCount(), operationDays.label, abo.journeyDepartureTime) { beginDay, timetableKey, dateTime ->
                            val closestDate = Ref.ObjectRef<Any?>().also { it.element = departure }
                            JourneyPushDayFinder(abo, now, closestDate).invoke(beginDay, timetableKey, dateTime)
                            departure = closestDate.element as DateTime?
                        }
                        departure
                    }
                    else -> null
                }
            } else if (abo is RequestHolder) {
                abo.reqParams.requestTime
            } else if (abo is JourneyPushAbo) {
                abo.journeyDepartureTime
            } else {
                null
            }) ?: now
        }

    /**
     * Does not cancel anything: it stamps reqParams with the current departureTime, and does
     * nothing while reqParams is null.
     */
    private fun cancelRequest() {
        reqParams?.setTime(departureTime, false)
    }

    private fun publishReqParams(listener: RequestParamsListener) {
        // reqParams must be set first, because the !! throws on null.
        listener.accept(TripRequest(reqParams!!))
    }

    fun loadConnection(context: Context, listener: RequestParamsListener) {
        if (reqParams != null) {
            cancelRequest()
            publishReqParams(listener)
        } else {
            // With the flag on, a repeating ConnectionPushAbo is reloaded through the handler, a
            // non-repeating one reuses its stored connection, and any other repeating type never
            // reaches the listener. With the flag off, useAboReqParams casts to ConnectionPushAbo
            // and throws for other subtypes.
            if (MainConfig.instance.isPushAlternativesUseSot) {
                if (abo.isRepetitionSet) {
                    (abo as? ConnectionPushAbo)?.let { pushAbo -> ConnectionPushAboHandler(context, pushAbo).start(PushAboCallback(this, context, listener)) }
                } else if (abo is ConnectionPushAbo) {
                    setConnection(abo.connection, listener)
                }
            } else {
                useAboReqParams(listener)
            }
        }
    }

    fun resetNewEventCount() {
        // Clears the channel on IO in GlobalScope, so the call returns before the clearing
        // finishes and is not tied to any lifecycle.
        GlobalScope
                .launch(Dispatchers.IO) {
                    AboRepository.instance.clearChannel(abo.id)
                }
    }

    fun setConnection(connection: Connection, listener: RequestParamsListener) {
        // The cast throws unless abo is a ConnectionPushAbo; the request is rebuilt from the
        // subscription's parameters plus the given connection, then restamped and published.
        reqParams = TripRequest.copyForReconstruction((abo as ConnectionPushAbo).reqParams, connection)
        cancelRequest()
        publishReqParams(listener)
    }

    fun useAboReqParams(listener: RequestParamsListener) {
        val reqParams = (abo as ConnectionPushAbo).reqParams
        this.reqParams = TripRequest(reqParams)
        cancelRequest()
        publishReqParams(listener)
    }

    fun openPlannerScreen(navigation: ViewNavigator) {
        val alternativesScreen = ConnectionListScreen(null, MainConfig.instance.isPushAlternativesUseSot)
        // reqParams may still be null here, in which case the screen gets null and no time is set.
        cancelRequest()
        alternativesScreen.setRequestParams(reqParams)
        (navigation as ScreenNavigation).showViewWithState(alternativesScreen, Push.INSTANCE, 7)
    }

    fun openAbo(activity: ComponentActivity, navigation: ViewNavigator) {
        when (abo) {
            is IntervalPushAbo -> {
                resetNewEventCount()
                LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))

                // Assigns the subscription's own request object, so cancelRequest changes the time
                // on that object itself.
                reqParams = abo.reqParams
                cancelRequest()

                val alternativesScreen = ConnectionListScreen(abo, MainConfig.instance.isPushAlternativesUseSot)
                alternativesScreen.setRequestParams(reqParams)
                (navigation as ScreenNavigation).showViewWithState(alternativesScreen, Push.INSTANCE, 7)
            }
            is ConnectionPushAbo -> {
                // The reload runs in the activity's lifecycleScope; its result arrives in
                // ConnectionRequestCallback.
                val request = ConnectionPushAboHandler(activity, abo)
                activity
                        .lifecycleScope
                        .launch { ReloadConnectionAction(this@PushAboActions, activity, request, navigation).run() }
            }
            is JourneyPushAbo -> {
                resetNewEventCount()
                LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))

                val detailsScreen = JourneyDetailsScreen(abo.journey, null)
                (navigation as ScreenNavigation).showViewWithState(detailsScreen, Push.INSTANCE, 7)
            }
        }
    }

    /**
     * Reads the outer instance's dialog, scopeName and abo, so it only works bound to a
     * PushAboActions.
     */
    inner class ConnectionRequestCallback(
            private val context: Context,
            private val navigation: ViewNavigator
    ) : ConnectionPushAboHandler.Listener {
        override fun onResult(connection: Connection, connectionList: ConnectionList?, requestService: RequestController, abo: JourneyMonitor) {
            resetNewEventCount()

            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
            dialog?.dismiss()
            dialog = null

            val builder = ConnectionDetailsScreen.ConnectionDetailsBuilder(connection)
            builder.connectionList = connectionList
            builder.requestController = requestService
            // The outer subscription is attached, not the abo passed to onResult.
            builder.journeyMonitor = this@PushAboActions.abo

            val connectionDetailsScreen = builder.build()
            // The scope name goes into the screen arguments only when one was supplied.
            scopeName?.let {
                val bundle = Bundle().also {
                    it.putString("ScopedViewModels.scopeName", scopeName)
                }
                connectionDetailsScreen.arguments = bundle
            }

            navigation.showViewWithState(connectionDetailsScreen, Push.INSTANCE, 7)
        }

        /**
         * On failure the dialog is closed and a short toast shown; no screen is opened.
         */
        override fun onNotFound() {
            dialog?.dismiss()
            dialog = null

            ToastUtils.showToastWithDefaults(context, context.resources.getString(R.string.haf_push_load_failed), Toast.LENGTH_SHORT, 2)
        }
    }

    /**
     * Listener for reconstructed request parameters
     */
    interface RequestParamsListener {
        fun accept(request: TripRequest)
    }

}
