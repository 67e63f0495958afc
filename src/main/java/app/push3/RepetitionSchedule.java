/*
 * Parses a weekday mask and time ranges from a schedule and builds LineAbo subscriptions from
 * them. TimeRange stores "24:00" as "23:59" so it can become a time of day. toString maps it back,
 * which makes equals treat the two spellings as one range.
 */
package app.push3;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.journey2.DateTime;
import app.journey2.LineAbo;
import de.talnolor.data.JourneyMonitor;

public final class RepetitionSchedule {

    public static class TimeRange {
        public final String start;

        public final String end;

        public TimeRange(String fromTime, String toTime) {
            this.start = fromTime.equals("24:00") ? "23:59" : fromTime;
            this.end = toTime.equals("24:00") ? "23:59" : toTime;
        }

        public DateTime getStartTime() {
            // The time is passed as an HHMM number, so "08:30" becomes 830; 23:59 also gets 59
            // seconds so a range ending at midnight covers the last minute.
            DateTime startDate = DateTime.fromHourMinute(0, Integer.parseInt(start.replace(":", "")));
            if (this.start.equals("23:59")) {
                startDate.setField(Calendar.SECOND, 59);
            }
            return startDate;
        }

        /**
         * For "22:00" to "06:00", 2200 exceeds 600 and the first argument becomes 1; equal times
         * give 0.
         */
        public DateTime getEndTime() {
            // an end before the start falls on the next day
            DateTime endDate = DateTime.fromHourMinute(Integer.parseInt(start.replace(":", "")) > Integer
                    .parseInt(end.replace(":", "")) ? 1 : 0, Integer.parseInt(end.replace(":", "")));
            if (this.end.equals("23:59")) {
                endDate.setField(Calendar.SECOND, 59);
            }
            return endDate;
        }

        @Override
        public boolean equals(Object other) {
            return (other == null ? false : getClass() == other.getClass() &&
                    this.toString().equals(other.toString()));
        }

        @Override
        public String toString() {
            return (this.start.equals("23:59") ? "24:00" : this.start) + ";" + (this.end.equals("23:59") ? "24:00" : this.end);
        }
    }
    public static final boolean[] ALL_WEEKDAYS = { true, true, true, true, true, true, true };
    public List<TimeRange> timeRanges = new ArrayList<>();
    public String weekdayMask = null;

    public final LineAbo createRepetition(String name, boolean[] weekdays, TimeRange timeRange) {
		LineAbo item = new LineAbo();

		item.name = name;
		item.setSelectedWeekdays(weekdays);
		item.setStatus(JourneyMonitor.MonitorStatus.ACTIVE);
		if (timeRange != null) {
			item.origin = timeRange.getStartTime();
			item.destination = timeRange.getEndTime();
		}

		return item;
	}

    public final boolean[] parseWeekdays() {
        if (weekdayMask == null)
            return null;
        boolean[] weekdays = new boolean[7];
        // Each '1' sets that position true and anything else false; positions past a shorter mask
        // stay false, and a mask over seven characters throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < weekdayMask.length(); i++) {
            weekdays[i] = (weekdayMask.charAt(i) == '1');
        }
        return weekdays;
    }
}
