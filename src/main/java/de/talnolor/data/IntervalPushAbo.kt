/*
 * Describes a push subscription over a time window, where the request time marks the begin and the
 * request's period gives the length in minutes. The setters keep the two consistent, crossing
 * midnight where needed and clamping the length to minimum and maximum minutes given by the
 * caller. getIntervalBegin, getIntervalEnd and both setters require a request time to be set.
 */
package de.talnolor.data

import app.connection.request.TripRequest
import app.journey2.DateTime
import app.journey2.RequestHolder
import java.util.Calendar

data class IntervalPushAbo(private var reqParams: TripRequest)
    : JourneyMonitor(), RequestHolder {

    private var id: String = ""

    override fun getId(): String = id

    override fun setId(id: String) {
        this.id = id
    }

    override fun getReqParams(): TripRequest = reqParams

    override fun createCopy(): JourneyMonitor {
        val abo = IntervalPushAbo(TripRequest(reqParams))
        this.copyTo(abo)

        return abo
    }

    fun getAboDate(): DateTime? {
        return reqParams.requestTime
    }

    override fun getDestinationLocationName(): String? {
        return reqParams.targetLocation.name
    }

    fun getIntervalBegin(): DateTime {
        return reqParams.requestTime!!
    }

    fun getIntervalEnd(): DateTime {
        // The end is begin plus period; for example, 08:00 with a period of 90 gives 09:30.
        return DateTime(reqParams.requestTime!!.minutes + reqParams.period)
    }

    override fun getStartLocationName(): String? {
        return reqParams.startLocation.name
    }

    fun setIntervalBegin(begin: DateTime, maxInterval: Int, minInterval: Int) {
        // remap the date of the current interval end to the new begin date
        var end = DateTime(reqParams.requestTime!!.minutes + reqParams.period)

        reqParams.setTime(begin, false)

        end.setField(Calendar.YEAR, begin.field(Calendar.YEAR))
        end.setField(Calendar.MONTH, begin.field(Calendar.MONTH))
        end.setField(Calendar.DAY_OF_MONTH, begin.field(Calendar.DAY_OF_MONTH))

        // Example: an old end of 00:30, remapped to the new begin date, lies before a new begin of
        // 23:00. It is therefore moved to 00:30 the next day, which gives a length of 90 minutes.
        if (end.minutes < begin.minutes) {
            // end lies before begin, so move it forward by 24 hours
            end = DateTime(end.minutes + 24 * 60)
        }

        val diffWithEnd = end.minutes - begin.minutes

        // Keeps the previous end time when the resulting length fits the bounds; otherwise the
        // length is clamped and the end moves with it.
        if (diffWithEnd > maxInterval) {
            reqParams.period = maxInterval
        } else if (diffWithEnd < minInterval) {
            reqParams.period = minInterval
        } else {
            reqParams.period = diffWithEnd
        }
    }

    fun setIntervalEnd(end: DateTime, maxInterval: Int, minInterval: Int) {
        val begin0 = DateTime(reqParams.requestTime)
        var begin = begin0

        // remap date of begin to date of end
        begin.setField(Calendar.YEAR, end.field(Calendar.YEAR))
        begin.setField(Calendar.MONTH, end.field(Calendar.MONTH))
        begin.setField(Calendar.DAY_OF_MONTH, end.field(Calendar.DAY_OF_MONTH))

        // Example: with a begin of 22:00 and a new end of 01:00, begin moves back to 22:00 of the
        // previous day, which gives 180 minutes.
        if (end.minutes < begin.minutes) {
            // end lies before begin, so move begin backwards by 24 hours
            begin = DateTime(begin.minutes - 24 * 60)
        }

        val diffWithEnd = end.minutes - begin.minutes

        if (diffWithEnd > maxInterval) {
            reqParams.period = maxInterval
        } else if (diffWithEnd < minInterval) {
            reqParams.period = minInterval
        } else {
            reqParams.period = diffWithEnd
        }

        // The chosen end stays fixed and the begin is derived from it; with a maximum of 120, the
        // example above would start at 23:00.
        reqParams.setTime(DateTime(end.minutes - reqParams.period), false)
    }

    fun setRequestParams(reqParams: TripRequest) {
        // The version is set on the incoming object before storing it, so the caller's request is
        // changed too.
        reqParams.version = 2
        this.reqParams = reqParams
    }
}
