/*
 * Wraps a list of journeys together with two integers given to the constructor. The list is stored
 * as passed, so a subList view passed in stays tied to its backing list.
 */
package app.model;

import de.talnolor.data.Journey;

import java.util.List;

import app.journey2.JourneyList;

public class JourneyGroup implements JourneyList {

    public int offset;
    public int count;
    public List<Journey> journeys;

    public JourneyGroup(int offset, int count, List<Journey> subList) {
        super();
        this.offset = offset;
        this.count = count;
        this.journeys = subList;
    }

    @Override
    public int getOffset() {
        return this.count;
    }

    @Override
    public int getTotal() {
        return this.offset;
    }

    @Override
    public List<Journey> getJourneys() {
        return this.journeys;
    }

}
