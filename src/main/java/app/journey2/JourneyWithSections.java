/*
 * Combines the journey, property and section views in one type, adding partial and overview state.
 */
package app.journey2;

import de.talnolor.data.Journey;

public interface JourneyWithSections extends Journey, JourneyProperties, JourneySection {

    boolean isPartial();

    Journey getJourneyAt(int i);

    int getSectionIndex();

    DataHolder getOverview();

    void setOverview(DataHolder _overview);

}
