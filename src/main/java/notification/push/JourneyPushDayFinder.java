package notification.push;

import de.talnolor.data.JourneyPushAbo;

import app.journey2.DateTime;

/**
 * Keeps the date of the selected weekday in the bitfield that is closest to the target date.
 */
public final class JourneyPushDayFinder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {
    public final JourneyPushAbo abo;
    public final DateTime targetDate;
    public final kotlin.jvm.internal.Ref.ObjectRef closestDate;

    public JourneyPushDayFinder(JourneyPushAbo abo, DateTime targetDate, kotlin.jvm.internal.Ref.ObjectRef closestDate) {
        super(3);
        this.abo = abo;
        this.targetDate = targetDate;
        this.closestDate = closestDate;
    }

    @Override
    public Object invoke(Object first, Object second, Object third) {
        // The day number of bit 0 of the bitfield.
        int periodBeginBitfieldOffset = ((Number) first).intValue();
        String bitfield = (String) second;
        DateTime requestDate = (DateTime) third;
        int length = bitfield.length();
        for (int i = 0; i < length; i++) {
            if (bitfield.charAt(i) == '1') {
                boolean[] selectedWeekdays = abo.getSelectedWeekdays();
                int journeyDay = i + periodBeginBitfieldOffset;
                if (selectedWeekdays[journeyDay % 7]) {
                    DateTime candidate = DateTime.fromHourMinute(journeyDay, requestDate.getHhmm());
                    // Strict comparison, so on a tie the earlier day stays. The first candidate is
                    // taken while closestDate.element is still null.
                    if (closestDate.element == null || Math.abs(candidate.getMinutes() - targetDate.getMinutes()) < Math.abs(((DateTime) closestDate.element).getMinutes() - targetDate.getMinutes())) {
                        closestDate.element = candidate;
                    }
                }
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
