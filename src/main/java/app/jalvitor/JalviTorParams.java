/*
 * Holds the input for one journey search (product name, reference time, start location and
 * filters) and takes the request type from the global configuration.
 */
package app.jalvitor;

import app.config.BaseConfig;
import app.journey2.Connection;
import app.request.RequestParams;

import de.talnolor.data.GeoRect;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;

import java.util.Map;

public class JalviTorParams extends RequestParams {

    public Journey journey2;
    /**
     * When set, the online match request carries no time; skipDate does the same for the date.
     */
    public boolean skipTime;
    public boolean skipDate;
    public String title;
    public int resultLimit;
    public String uicFilter;
    public int maxDuration;
    public int maxChanges;
    public Connection timeRange;
    public TalnolorDataTypes.ZugPosMode zugPosMode = TalnolorDataTypes.ZugPosMode.CALC_ONLY;
    public String searchName;
    public GeoRect bounds;
    public boolean useFilter;

    @Override
    public int getRequestType() {
        return BaseConfig.instance.trainSearchProductBits;
    }

    @Override
    public Map<String, Location> getStartLocations() {
        Map<String, Location> locations = super.getStartLocations();
        // Adds the reference stop under the key "start" to the locations supplied by the parent
        // class.
        if (startLocation != null) {
            locations.put("start", startLocation);
        }
        return locations;
    }

    @Override
    public String getProductName() {
        // A title that is set replaces the inherited product name; the resolver stores the
        // searched name here.
        return title == null ? super.getProductName() : title;
    }

}
