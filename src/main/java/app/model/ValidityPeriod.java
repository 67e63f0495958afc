/*
 * Timetable validity period with start and end dates, an optional day bitfield and a remark. The
 * dates are stored as new DateTime objects built from the arguments. When both dates and a
 * bitfield are given, the constructor checks that the bitfield's length matches the number of
 * days.
 */
package app.model;

import java.io.Serializable;

import app.journey2.DateTime;
import app.journey2.TimetableKey;

public class ValidityPeriod extends TimetableKey implements Serializable {

    private static final long serialVersionUID = 3105462685839260993L;

    public final String bitfield;
    public final DateTime startDate;
    public final DateTime endDate;
    public final String remark;

    public ValidityPeriod(DateTime begin, DateTime end, String bitfield, String remark) {
        this.startDate = begin == null ? null : new DateTime(begin);
        this.endDate = end == null ? null : new DateTime(end);
        if (bitfield != null) {
            if (begin != null && end != null) {
                // one bitfield character per day of the period
                int period = end.toDayCount() - begin.toDayCount() + 1;
                // The count is inclusive: day 10 to day 16 gives 7, so a 7-character bitfield
                // passes and a 6-character one throws. If either date is null, the bitfield is
                // kept without this check.
                if (period != bitfield.length()) {
                    throw new IllegalArgumentException("bitfield does not match period: " + period + "/" + bitfield.length());
                }
            }
            this.bitfield = bitfield;
        } else {
            this.bitfield = null;
        }

        this.remark = remark;
    }

    @Override
    public String getLabel() {
        return this.bitfield;
    }

    @Override
    public String getText() {
        return this.remark;
    }

    @Override
    public DateTime getBegin() {
        return this.startDate;
    }

    @Override
    public DateTime getEnd() {
        return this.endDate;
    }
}
