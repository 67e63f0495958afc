/*
 * Supplies operation-day data: a start date, the timetable begin and end, a descriptive text and a
 * bitfield of selectable days. getCountAtWeekdays defaults to WeekdayCounter, which walks the
 * bitfield from the timetable begin and tallies selectable days into seven weekday slots.
 */
package app.journey2;

public interface OperationDaysSource {

    DateTime getAboStartDate();

    default int[] getCountAtWeekdays() {
        return WeekdayCounter.weekdayCounts(this);
    }

    String getOperationDaysText();

    String getSelectableWeekdaysBitfield();

    DateTime getTimetableBegin();

    DateTime getTimetableEnd();

    public final class WeekdayCounter {
        // Counts the selectable days per weekday, skipping days before today.
        public static int[] weekdayCounts(OperationDaysSource source) {
            String bitfield = source.getSelectableWeekdaysBitfield();
            DateTime timetableBegin = source.getTimetableBegin();
            Integer beginDay;
            if (timetableBegin != null) {
                beginDay = timetableBegin.toDayCount();
            } else {
                beginDay = null;
            }
            // Slots are indexed by day count modulo 7; if the bitfield or timetable begin is
            // missing, all seven stay 0.
            int[] counts = new int[] { 0, 0, 0, 0, 0, 0, 0 };
            if (bitfield != null && beginDay != null) {
                int today = new DateTime().toDayCount();
                int dayOffset;
                for (int weekStart = 0; weekStart < bitfield.length(); weekStart += dayOffset) {
                    for (dayOffset = 0; dayOffset < 7; dayOffset++) {
                        int dayIndex = weekStart + dayOffset;
                        if (dayIndex >= bitfield.length()) {
                            break;
                        }
                        // For a non-negative day count, beginDay % 7 and dayOffset are each at
                        // most 6, so one subtraction of 7 keeps the slot in 0..6. Example:
                        // beginDay 10 and bitfield 1101 with today at day 11 skip index 0, count
                        // index 1 into slot 4, and count index 3 into slot 6.
                        int weekday = beginDay.intValue() % 7 + dayOffset;
                        if (weekday >= 7) {
                            weekday -= 7;
                        }
                        // Index i stands for day beginDay + i, so today - beginDay is the first
                        // index not in the past.
                        if (bitfield.charAt(dayIndex) == '1' && dayIndex >= today - beginDay.intValue()) {
                            counts[weekday]++;
                        }
                    }
                }
            }
            return counts;
        }
    }
}
