/*
 * A mutable record of a name, a revitalisation state and a location. The constructor stores each
 * argument as given, so any field may be null or be reassigned later.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.RevitalisationState;
import de.talnolor.data.Location;

public class RevitalisationInfo {
    public String name;
    public TalnolorDataTypes.RevitalisationState revitalisationState;
    public Location location;

    public RevitalisationInfo(String name, TalnolorDataTypes.RevitalisationState revitalisationState, Location location) {
        this.name = name;
        this.revitalisationState = revitalisationState;
        this.location = location;
    }
}
