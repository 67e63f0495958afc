/*
 * Location and direction setters that RequestOptionsBuilder writes, so it can fill the
 * search-on-trip and trip-search requests without knowing their concrete type.
 */
package app.tripsearch;

import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIPTSearchMode;

import java.util.List;

public interface TripRequestLocations {

    void setDepLocL(List<HCILocation> value);

    void setArrLocL(List<HCILocation> value);

    void setIndoor(Boolean value);

    void setPt(HCIPTSearchMode value);

    void setOutFrwd(Boolean value);

    void setRetFrwd(Boolean value);

}
