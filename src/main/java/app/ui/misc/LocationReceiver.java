/*
 * Lets a component accept a Location through a single setter.
 */
package app.ui.misc;

import de.talnolor.data.Location;

public interface LocationReceiver {

    void setLocation(Location location);

}
