package app.stationtable2;

import app.journey2.JourneyWithStops;
import app.journey2.SectionList;

import java.util.List;

/**
 * The station board as shown: the board the server returned, the journeys left after the product
 * filter, and the two footer notes.
 */
public class WellaLinData {
    /** The unfiltered board, null while there is none. */
    public final SectionList sectionList;
    /** The journeys left after filtering. */
    public final List<JourneyWithStops> journeys;
    /** True if a journey is on another day than the request, so the day of search is noted. */
    public final boolean dayOfSearchNote;
    /** True if a journey has real-time data, so the real-time source is noted. */
    public final boolean realtimeSource;

    @SuppressWarnings("unchecked")
    public WellaLinData(SectionList sectionList, List<?> journeys, boolean dayOfSearchNote, boolean realtimeSource) {
        this.sectionList = sectionList;
        this.journeys = (List<JourneyWithStops>) journeys;
        this.dayOfSearchNote = dayOfSearchNote;
        this.realtimeSource = realtimeSource;
    }
}
