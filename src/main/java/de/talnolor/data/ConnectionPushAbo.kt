/*
 * Holds a push subscription tied to one connection and its trip request. The start and destination
 * names and the operation days come from the connection, while the start date comes from the
 * request time. createCopy duplicates the request but shares the connection, then lets the base
 * class copy its own fields.
 */
package de.talnolor.data

import app.connection.request.TripRequest
import app.journey2.Connection
import app.journey2.DateTime
import app.journey2.OperationDaysSource
import app.journey2.RequestHolder

data class ConnectionPushAbo(
    var connection: Connection,
    private var reqParams: TripRequest)
    : JourneyMonitor(), RequestHolder, OperationDaysSource {

    var isNavigationAbo = false

    /**
     * Both checksums are read from the connection at construction only; assigning another
     * connection later leaves them unchanged.
     */
    var checksum: String? = connection.note
    var checksumAnyDay: String? = connection.reconstructionKeyText
    private var id: String = ""

    override fun getId(): String = id

    override fun setId(id: String) {
        this.id = id
    }

    override fun getReqParams(): TripRequest = reqParams

    fun setReqParams(reqParams: TripRequest) {
        this.reqParams = reqParams
    }

    override fun createCopy(): JourneyMonitor {
        // The request goes through the TripRequest copy constructor, while the connection
        // reference is shared with the copy.
        val abo = ConnectionPushAbo(connection, TripRequest(reqParams))
        // isNavigationAbo is declared in this class, so it is set by hand before copyTo handles
        // the base fields.
        abo.isNavigationAbo = this.isNavigationAbo
        this.copyTo(abo)

        return abo
    }

    override fun getAboStartDate(): DateTime? {
        return reqParams.requestTime
    }

    override fun getDestinationLocationName(): String? {
        return connection.arrivalStop.location.name
    }

    override fun getOperationDaysText(): String? {
        return connection.operationDays.text;
    }

    override fun getSelectableWeekdaysBitfield(): String? {
        return connection.operationDays.label;
    }

    override fun getStartLocationName(): String? {
        return connection.departureStop.location.name
    }

    override fun getTimetableBegin(): DateTime? {
        return connection.operationDays.begin;
    }

    override fun getTimetableEnd(): DateTime? {
        return connection.operationDays.end;
    }
}
