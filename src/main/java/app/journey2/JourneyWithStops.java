/*
 * A journey that exposes its end stop and section attributes; getStops returns a DateTime.
 */
package app.journey2;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

public interface JourneyWithStops extends Journey {

    Stop getEndStop();
    public JourneyPropertyList<SectionAttribute> getAttributes();
    public DateTime getStops();
}
