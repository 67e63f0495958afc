/*
 * Journey part that stands for a named stop. It has no messages, and each call to getAttributes
 * gives a fresh empty attribute list. Its name, category, distance, start and end indexes and
 * display text come from the constructor's arguments. The one-argument constructor stores its
 * string in code, which getDisplayText returns, and leaves displayName and lineNumber null.
 */
package app.model;

import de.talnolor.data.TalnolorDataTypes.GisOrientation;
import de.talnolor.data.JourneyPropertyList;

import app.journey2.JourneyPart;
import app.journey2.Message2;
import app.journey2.SectionAttribute;

public class StopLocation implements JourneyPart {

    public String code;
    public String lineNumber;
    public String displayName;
    public int index;
    public int rank;
    public int distance;


    /**
     * index and rank become the start and end point indexes; dist becomes the distance.
     */
    public StopLocation(String lineNumber, String displayName, String code, int index, int rank, int dist, GisOrientation gisOrientation) {
        this.lineNumber = lineNumber;
        this.displayName = displayName;
        this.code = code;
        this.index = index;
        this.rank = rank;
        this.distance = dist;
    }

    public StopLocation(String displayName) {
        super();
        this.code = displayName;
        this.index = 0;
        this.rank = 0;
        this.distance = 0;
    }

    @Override
    public Message2 getMessage(int index) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public String getName() {
        return this.displayName;
    }

    @Override
    public String getCategory() {
        return this.lineNumber;
    }

    @Override
    public int getDistance() {
        return this.distance;
    }

    @Override
    public int getStartPointIndex() {
        return this.index;
    }

    @Override
    public int getEndPointIndex() {
        return this.rank;
    }

    @Override
    public JourneyPropertyList<SectionAttribute> getAttributes() {
        // A new empty list is built on each call, so anything added to the returned list is not
        // kept.
        return new PropertyList<>();
    }

    @Override
    public String getDisplayText() {
        return this.code;
    }
}
