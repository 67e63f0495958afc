/*
 * Works as a three-argument function over an abo's period begin, its day bitfield and the request
 * date. It looks for the first running day that also falls on one of the abo's selected weekdays
 * and whose connection end passes the look-back test against the target date. The result is a date
 * on that day with the request's time of day, or null when no day qualifies.
 */
package notification.push;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.Stop;

import app.config.BaseConfig;
import app.journey2.DateTime;
import app.journey2.JourneyWithSections;

/**
 * Finds the first selected day in the bitfield whose connection arrives within the look-back time before the target date.
 */
public final class ConnectionPushTimeFinder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {
    public final PushAboActions owner;
    public final DateTime targetDate;
    public final ConnectionPushAbo abo;

    public ConnectionPushTimeFinder(PushAboActions owner, DateTime targetDate, ConnectionPushAbo abo) {
        super(3);
        this.owner = owner;
        this.targetDate = targetDate;
        this.abo = abo;
    }

    @Override
    public Object invoke(Object first, Object second, Object third) {
        DateTime periodBegin = (DateTime) first;
        String bitfield = (String) second;
        DateTime requestDate = (DateTime) third;
        // The look-back is read from settings and is 120 minutes when unset.
        int lookBack = BaseConfig.instance.settings.getInt("PUSH_CONNECTION_DETAILS_LOOK_BACK_MINUTES", 120);
        // Character i of the bitfield stands for day periodBegin + i, and the scan starts at the
        // day before the target, clamped to 0. Example: period begin day 100 and target day 105
        // give startI 4, which is day 104; a target before the period starts at index 0.
        int startI = Math.max(0, targetDate.toDayCount() - periodBegin.toDayCount() - 1);
        int dayOffset = periodBegin.toDayCount();
        int length = bitfield.length();
        for (; startI < length; startI++) {
            if (bitfield.charAt(startI) == '1') {
                boolean[] selectedWeekdays = this.abo.getSelectedWeekdays();
                int journeyDay = startI + dayOffset;
                // The day count modulo 7 indexes the weekday flags.
                if (selectedWeekdays[journeyDay % 7]) {
                    // arrival stop of the last journey section, or of the whole connection if there is none
                    Stop arrivalStop;
                    // Sections are checked from last to first; the first JourneyWithSections found
                    // supplies the arrival stop.
                    int i2 = abo.getConnection().getSectionCount();
                    while (true) {
                        if (--i2 < 0) {
                            arrivalStop = abo.getConnection().getArrivalStop();
                            break;
                        }
                        if (abo.getConnection().getSection(i2) instanceof JourneyWithSections) {
                            arrivalStop = abo.getConnection().getSection(i2).getArrivalStop();
                            break;
                        }
                    }
                    DateTime journeyEnd = new DateTime(journeyDay, arrivalStop.getArrivalTime());
                    // Example: with journeyEnd.getMinutes() at 1000 and a look-back of 120, any
                    // target up to 1120 minutes matches.
                    if (this.targetDate.getMinutes() <= journeyEnd.getMinutes() + lookBack) {
                        return new DateTime(journeyDay, requestDate.getHhmm());
                    }
                }
            }
        }
        return null;
    }
}
