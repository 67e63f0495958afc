package app.format;

import app.journey2.JourneyProperties;
import de.talnolor.data.Stop;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stops of a journey, grouped into sections, and maps them to list positions.
 */
public class StopIndex {
    public final boolean realtimeOnly;
    public final List<Stop> stops = new ArrayList<>();
    public final List<Section> sections = new ArrayList<>();
    public int offset;
    public int cachedPosition = -1;
    public boolean complete = false;

    public StopIndex(boolean realtimeOnly) {
        this.realtimeOnly = realtimeOnly;
    }

    public synchronized void addStops(JourneyProperties jny) {
        updateLastPosition(jny);
        // Each call opens a header section at the current stop count, before the stops are added.
        // startIndex is therefore the first stop of this batch.
        sections.add(new Section(stops.size(), true));
        for (int i = 0; i < jny.getStopCount(); i++) {
            Stop stop = jny.getStopAt(i);
            // With realtimeOnly, stops that have neither an arrival nor a departure time are
            // skipped, so a section can end up empty.
            if (realtimeOnly && (stop.getArrivalTime() < 0) && (stop.getDepartureTime() < 0)) {
                continue;
            }
            stops.add(stop);
        }
        // Each call overwrites the offset, so only the last journey's offset is kept.
        offset = jny.getDate() != null ? jny.getDate().toDayCount() : 0;
    }

    public synchronized void clear() {
        stops.clear();
        sections.clear();
        cachedPosition = -1;
        complete = false;
    }

    /**
     * Gives the position of a specific stop in a specific section.
     * The stop is the i'th element in the section. The generated positions
     * are the stop indices multiplied by 10000.
     *
     * @param section The index of the section to get the stop from.
     * @param offset  The index of the stop within this section, or -1 for the last stop of the section.
     * @return The position for this stop in this section. Or -1 if the section does not exist.
     */
    public synchronized int getPositionAt(int section, int offset) {
        if (section < 0 || section >= sections.size()) {
            return -1;
        }
        int absolutePos = sections.get(section).startIndex + offset;
        // For -1, the sum above is discarded and the section end is used. Example: sections start
        // at 0 and 5 with 8 stops. Section 0 gives index 4 (40000) and section 1 gives index 7
        // (70000).
        if (offset == -1) {
            // if negative the last position in the section is requested
            absolutePos = section == sections.size() - 1 ? stops.size() : sections.get(section + 1).startIndex;
            --absolutePos;
        }
        return toPosition(absolutePos);
    }

    /**
     * Checks whether the section containing the given stop index is a header section.
     *
     * @param position The stop index to check for.
     * @return True when the containing section is a header section, otherwise false.
     */
    public boolean isSectionStart(int position) {
        int i = sections.size();
        // Walks back from the last section and stops at index 0 without checking it, so positions
        // before any section start count as section 0. At least one section must exist.
        while (--i > 0) {
            if (sections.get(i).startIndex <= position) {
                break;
            }
        }
        return sections.get(i).isHeader;
    }

    /**
     * Computes the cached position from the section and track counts of the journey.
     *
     * @param jny The journey that is used as information source.
     */
    public final void updateLastPosition(JourneyProperties jny) {
        // Negative counts leave the cached position unchanged.
        if (jny.getSectionCount() < 0 || jny.getTrackCount() < 0) {
            return;
        }
        // Recomputed only while unset or after completion.
        if (cachedPosition < 0 || complete) {
            cachedPosition = toPosition(stops.size() + jny.getSectionCount());
            if (cachedPosition >= 0) {
                // The track count is added in hundredths of a stop step. Example: 3 stops and 2
                // sections give 50000, and a track count of 50 adds 5000, giving 55000.
                cachedPosition += (jny.getTrackCount() * 10000) / 100;
            }

            if (cachedPosition >= toPosition(stops.size() + jny.getStopCount() - 1)) {
                complete = true;
            }
        }
    }

    /**
     * Converts the given stop index into a position value by factor 10000.
     *
     * @param count The stop index. A value below zero results in -1.
     * @return The position for the given index.
     */
    public int toPosition(int count) {
        // Negative indices map to the sentinel -1.
        return count < 0 ? -1 : count * 10000;
    }

    public void notifyChanged() {
    }

    public static class Section {
        public final int startIndex;
        public final boolean isHeader;

        public Section(int startIndex, boolean isHeader) {
            this.startIndex = startIndex;
            this.isHeader = isHeader;
        }
    }
}
