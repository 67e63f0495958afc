/*
 * Holds a push subscription on a single journey, together with its departure and arrival stops and
 * times. The start and destination names and the start date come from these extra fields, while
 * the operation days are read from the journey's stops. createCopy shares the journey object and
 * copies the extra fields through copyTo.
 */
package de.talnolor.data

import app.journey2.DateTime
import app.journey2.OperationDaysSource

data class JourneyPushAbo(var journey: Journey) : JourneyMonitor(), OperationDaysSource {

    var journeyArrivalLocation: Location? = null
    var journeyArrivalTime: DateTime? = null
    var journeyDepartureLocation: Location? = null
    var journeyDepartureTime: DateTime? = null
    var journeyId: String? = null

    private var id: String = ""

    override fun getId(): String = id

    override fun setId(id: String) {
        this.id = id
    }

    override fun copyTo(monitor: JourneyMonitor): JourneyMonitor {
        // The target must be a JourneyPushAbo, or the cast throws ClassCastException.
        val cast = monitor as JourneyPushAbo
        cast.journeyId = this.journeyId
        cast.journeyDepartureLocation = this.journeyDepartureLocation
        cast.journeyArrivalLocation = this.journeyArrivalLocation
        cast.journeyDepartureTime = this.journeyDepartureTime
        cast.journeyArrivalTime = this.journeyArrivalTime
        // The journey-specific fields are copied first, then the base class copies its own.
        super.copyTo(monitor)

        return monitor
    }

    override fun createCopy(): JourneyMonitor {
        // The journey is passed by reference, so the copy and this subscription refer to the same
        // object.
        val abo = JourneyPushAbo(this.journey)
        this.copyTo(abo)

        return abo
    }

    override fun getAboStartDate(): DateTime? {
        return this.journeyDepartureTime
    }

    override fun getDestinationLocationName(): String? {
        return journeyArrivalLocation?.name
    }

    override fun getOperationDaysText(): String? {
        // Only the first operation-days entry is used, and an empty list yields null; the return
        // inside run leaves the whole method.
        journey.allStops.operationDays.takeIf {
            it.size() != 0
        }?.run {
            return get(0).item.text
        }

        return null
    }

    override fun getSelectableWeekdaysBitfield(): String? {
        journey.allStops.operationDays.takeIf {
            it.size() != 0
        }?.run {
            return get(0).item.label
        }

        return null
    }

    override fun getStartLocationName(): String? {
        return journeyDepartureLocation?.name
    }

    override fun getTimetableBegin(): DateTime? {
        journey.allStops.operationDays.takeIf { it.size() != 0 }?.run {
            return get(0).item.begin
        }

        return null
    }

    override fun getTimetableEnd(): DateTime? {
        journey.allStops.operationDays.takeIf { it.size() != 0 }?.run {
            return get(0).item.end
        }

        return null
    }
}
