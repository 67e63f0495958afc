/*
 * Turns the end stop of a journey into an absolute timestamp by combining the stops' day count
 * with the end stop's time value, and uses it to order journeys and to find the first upcoming
 * one. Both comparators delegate to getConnectionTime, so they sort in ascending time order.
 * findNextConnectionIndex and isSameDay read the same end-stop fields but choose between planned
 * and realtime values in their own way.
 */
package app.format;

import app.journey2.DateTime;
import app.journey2.JourneyWithStops;
import app.journey2.JourneyList;
import de.talnolor.data.TalnolorDataTypes;

import java.util.Calendar;
import java.util.List;

public class ConnectionTimes {

    /**
     * Its departure and realtime fields are read on every compare, so set them before sorting;
     * both default to false, which means planned arrival times.
     */
    public static class ConnectionTimeComparator implements java.util.Comparator<JourneyWithStops> {

        public boolean departure;
        public boolean realtime;

        public int compare(JourneyWithStops lhs, JourneyWithStops rhs) {

            long c = getConnectionTime(lhs, departure, realtime);
            long d = getConnectionTime(rhs, departure, realtime);

            return Long.valueOf(c).compareTo(d);
        }
    }

    /**
     * Null items and items without a journey sort before all others, and two such items compare as
     * equal.
     */
    public static class JourneyTimeComparator implements java.util.Comparator<JourneyList.Item> {

        public boolean departure;
        public boolean realtime;

        public int compare(JourneyList.Item lhs, JourneyList.Item rhs) {

            if (lhs == null || lhs.getJourney() == null) {
                return (rhs == null || rhs.getJourney() == null) ? 0 : -1;
            }

            if (rhs == null || rhs.getJourney() == null) {
                return 1;
            }

            long c = getConnectionTime(lhs.getJourney(), departure, realtime);
            long d = getConnectionTime(rhs.getJourney(), departure, realtime);

            return Long.valueOf(c).compareTo(d);
        }
    }

    /**
     * Starts from the planned departure or arrival time and, only when realtime is requested,
     * replaces it with the realtime value unless that value is -1, which marks it as absent. The
     * day count plus the time value then become epoch milliseconds through DateTime.
     */
    public static long getConnectionTime(JourneyWithStops journey, boolean departure, boolean realtime) {
        int time;
        if (departure) {
            time = journey.getEndStop().getDepartureTime();
            if (realtime && journey.getEndStop().getRtDepartureTime() != -1) {
                time = journey.getEndStop().getRtDepartureTime();
            }
        } else {
            time = journey.getEndStop().getArrivalTime();
            if (realtime && journey.getEndStop().getRtArrivalTime() != -1) {
                time = journey.getEndStop().getRtArrivalTime();
            }
        }

        DateTime dt = DateTime.fromHourMinute(journey.getStops().toDayCount(), time);

        return dt.getMillis();
    }

    /**
     * Finds the index of the next journey in a list of connections that is not canceled and not before the current minute
     *
     * @param list      The list of JourneyWithStops
     * @param departure True if the departure times of the end stops should be used, false for the arrival times
     * @return The index to the next-coming journey, or -1 if there is no such journey
     */
    public static int findNextConnectionIndex(List<JourneyWithStops> list, boolean departure) {

        // Seconds and milliseconds are cleared so that a journey in the current minute still
        // passes the >= check below and counts as upcoming.
        DateTime time = new DateTime();
        time.setField(Calendar.SECOND, 0);
        time.setField(Calendar.MILLISECOND, 0);

        long timestamp = time.getMillis();

        for (int i = 0; i < list.size(); i++) {
            JourneyWithStops journey = list.get(i);

            int offset = journey.getStops().toDayCount();

            int jtime;

            // Unlike getConnectionTime, this uses the realtime value whenever it is not -1, with
            // no flag to turn that off.
            if (departure) {
                jtime = journey.getEndStop().getRtDepartureTime();
                if (jtime == -1)
                    jtime = journey.getEndStop().getDepartureTime();
            } else {
                jtime = journey.getEndStop().getRtArrivalTime();
                if (jtime == -1)
                    jtime = journey.getEndStop().getArrivalTime();
            }

            DateTime dateTime = new DateTime(offset, jtime);

            // A stop counts as canceled if its own departure or arrival is canceled, or if the
            // whole journey has the CANCEL problem state.
            boolean journeyCanceled = departure ? journey.getEndStop().isDepartureCanceled() : journey.getEndStop().isArrivalCanceled();
            if (journey.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL)
                journeyCanceled = true;
            // Returns the first match in list order, so the index is the next connection only if
            // the list is already sorted by time.
            if (dateTime.getMillis() >= timestamp && !journeyCanceled) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Evaluates whether the journey's end will be on the given date
     */
    public static boolean isSameDay(JourneyWithStops entry, DateTime date, boolean departure) {

        int start = entry.getStops().toDayCount();

        // Integer division by 2400 takes whole days out of the time value; a value of 2530 gives
        // 1, so the end falls one day after the stops' day count.
        int end = departure ? entry.getEndStop().getDepartureTime() / 2400 : entry.getEndStop().getArrivalTime() / 2400;
        // A null date means the current date.
        if (date == null)
            date = new DateTime();
        return (start + end) == date.toDayCount();
    }
}
