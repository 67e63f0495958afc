package app.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.BaseConfig;
import app.journey2.DateTime;
import app.journey3.CommonUtils;
import app.request.RequestParams;
import de.talnolor.data.Location;
import de.talnolor.proguard.Keep;

/**
 * A station board request: departures or arrivals at the start location, optionally only
 * towards the direction locations, only lines matching a text, or for all stops of the station.
 */
public class LocationItem extends RequestParams {

    /**
     * Only journeys towards one of these locations are listed; null lists all.
     */
    public Location[] directions;
    /**
     * Only lines whose name matches this text are listed; null lists all.
     */
    public String textFilter;
    /**
     * Whether the board covers all stops that belong to the station.
     */
    public boolean mastMode;
    /**
     * A scanned stop code the board is requested for.
     */
    public String qrCode;
    /**
     * Whether the board is shown in its compact form.
     */
    public boolean compact;
    /**
     * Whether the board must be loaded anew instead of taken from a cache.
     */
    public boolean forceRefresh;

    public LocationItem(Location location, DateTime time, boolean departure) {
        super(location, time, departure);
    }

    /**
     * Copy constructor: the copy is read from the serialized source, so it shares no locations
     * with it.
     */
    public LocationItem(LocationItem source) {
        this(CommonUtils.parseProperties(source.serializeWith(0)));
        this.compact = source.compact;
        this.forceRefresh = source.forceRefresh;
    }

    /**
     * Reads a station board request written by {@link #serializeWith(int)}.
     *
     * @param pairs name=value entries
     */
    @Keep
    public LocationItem(Map<String, String> pairs) {
        super();
        applyParams(pairs);

        List<Location> directionList = new ArrayList<>();
        for (int i = 0; pairs.containsKey("direction." + i); i++) {
            directionList.add(Location.createLocation(pairs.get("directionName." + i), pairs.get("direction." + i)));
        }
        directions = directionList.isEmpty() ? null : directionList.toArray(new Location[0]);

        textFilter = pairs.get("textFilter");
        qrCode = pairs.get("qrCode");
        mastMode = "1".equals(pairs.get("mastMode"));
    }

    /**
     * The station of the board, the start location of the request.
     */
    public Location getLocation() {
        return startLocation;
    }

    public void setLocation(Location location) {
        this.startLocation = location;
    }

    /**
     * A board can be requested once its station is set.
     */
    public boolean isValid() {
        return startLocation != null;
    }

    @Override
    public int getRequestType() {
        return BaseConfig.instance.stationTableProductBits;
    }

    /**
     * Serializes the request with the given flags, see {@link RequestParams#serializeWith(int)};
     * 0x10 also drops the directions.
     */
    @Override
    public String serializeWith(int flags) {
        StringBuilder sb = new StringBuilder(512);
        sb.append("type=").append(1).append('\n');
        sb.append(super.serializeWith(flags));

        if ((flags & 0x200) == 0) {
            if ((flags & 0x10) == 0 && directions != null) {
                // Empty slots are left out and the numbering continues without gaps.
                int index = 0;
                for (Location direction : directions) {
                    if (direction == null) {
                        continue;
                    }
                    sb.append("directionName.").append(index).append('=').append(direction.getName()).append('\n');
                    sb.append("direction.").append(index).append('=')
                            .append(direction.getLocationAsString((flags & 0x80) != 0)).append('\n');
                    index++;
                }
            }
            if (textFilter != null) {
                sb.append("textFilter=").append(textFilter).append('\n');
            }
            if (qrCode != null) {
                sb.append("qrCode=").append(qrCode).append('\n');
            }
            sb.append("mastMode=").append(mastMode ? "1" : "0").append('\n');
        }
        return sb.toString();
    }
}
