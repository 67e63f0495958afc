/*
 * Base class for a timetable period identified by begin and end dates, a label and a text, with
 * subclasses supplying all four values. Equality and hashing compare the dates only to the day
 * through dayIndexOrMinusOne, and compare label and text null-safely. Two keys whose begins differ
 * only in time of day are therefore equal and hash alike.
 */
package app.journey2;

public abstract class TimetableKey {
    /**
     * Maps a missing date to -1, so two null dates compare equal.
     */
    public static int dayIndexOrMinusOne(DateTime calendar) {
        return calendar == null ? -1 : calendar.toDayCount();
    }

    public abstract String getLabel();

    public abstract String getText();

    public abstract DateTime getBegin();

    public abstract DateTime getEnd();

    /**
     * Only instanceof TimetableKey is checked, so keys of different subclasses with the same
     * values are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TimetableKey)) {
            return false;
        }

        TimetableKey o = (TimetableKey) obj;
        if (dayIndexOrMinusOne(getBegin()) != dayIndexOrMinusOne(o.getBegin())) {
            return false;
        }

        if (dayIndexOrMinusOne(getEnd()) != dayIndexOrMinusOne(o.getEnd())) {
            return false;
        }

        if (getLabel() == o.getLabel()) {
            // Identical.
        } else if (getLabel() == null || !getLabel().equals(o.getLabel())) {
            return false;
        }

        if (getText() == o.getText()) {
            // Identical.
        } else if (getText() == null || !getText().equals(((TimetableKey) obj).getText())) {
            return false;
        }
        return true;
    }

    /**
     * Combines the same four components as equals, keeping equal keys at equal hashes.
     */
    @Override
    public int hashCode() {
        int result = dayIndexOrMinusOne(getBegin());
        result = 31 * result + dayIndexOrMinusOne(getEnd());
        result = 31 * result + (getLabel() == null ? 0 : getLabel().hashCode());
        result = 31 * result + (getText() == null ? 0 : getText().hashCode());
        return result;
    }
}
