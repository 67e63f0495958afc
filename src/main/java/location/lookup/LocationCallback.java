/*
 * Single-method listener through which lookup tasks deliver a resolved Location.
 */
package location.lookup;

import de.talnolor.data.Location;

public interface LocationCallback {
	void onLocation(Location location);
}
