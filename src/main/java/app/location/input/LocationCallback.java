/*
 * Receiver contract that also gets a location together with an integer type.
 */
package app.location.input;

import de.talnolor.data.Location;

public interface LocationCallback extends LocationReceiver {

    void setLocation(Location location, int type);
}
