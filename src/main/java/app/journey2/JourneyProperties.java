/*
 * A loaded journey's stops, read by index, along with its section and track counts, date, and
 * property lists.
 */
package app.journey2;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

public interface JourneyProperties extends MessageHolder, JourneyLoader {
    
    boolean isEmpty();

    int getTrackCount();
    int getStopCount();

    Stop getStopAt(int index);

    /** The last stop, or null when there are no stops. */
    default Stop getLastStop() {
        // The last stop sits at index count - 1; a count of zero or less returns null without
        // calling getStopAt.
        int count = getStopCount();
        return count > 0 ? getStopAt(count - 1) : null;
    }

    int getSectionCount();

    DateTime getDate();

    JourneyPropertyList<String> getWarnings();
    JourneyPropertyList<String> getRemarks();
    JourneyPropertyList<String> getNotes();

    JourneyPropertyList<SectionAttribute> getAttributes();

    JourneyPropertyList<TimetableKey> getOperationDays();
}
