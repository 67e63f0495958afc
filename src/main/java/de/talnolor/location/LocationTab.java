/*
 * The three tabs of a location screen. Each has a label that toString returns and that
 * valuesByName maps back to the constant, for example "INFO" to INFO.
 */
package de.talnolor.location;

import java.util.HashMap;
import java.util.Map;

public enum LocationTab {
    DEPARTURE("DEPARTURE"),
    ARRIVAL("ARRIVAL"),
    INFO("INFO");

    public final String label;

    public static Map<String, LocationTab> valuesByName = new HashMap();
    static {
        for (LocationTab location : LocationTab.values()) {
            valuesByName.put(location.label, location);
        }
    }

    LocationTab(String label) {
        this.label = label;
    }


    @Override
    public String toString() {
        return this.label;
    }
}
