/*
 * Message holder for a location entry: names, date, address, group id, code and Location.
 */
package app.journey2;

import de.talnolor.data.Location;

public interface LocationEntry extends MessageHolder {

    String getName();

    DateTime getDate();

    String getAddress();

    String getShortName();

    String getGroupId();

    String getCode();

    Location getLocation();
}
