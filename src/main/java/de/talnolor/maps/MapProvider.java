/*
 * Names the map backends, each paired with the label that toString returns.
 */
package de.talnolor.maps;

import java.util.HashMap;
import java.util.Map;

/**
 * The provider of the map. Either Google, OSM or Mapbox.
 */
public enum MapProvider
{
    GOOGLE("GOOGLE"),
    OSM("OSM"),
    MAPBOX("MAPBOX"),
    ;

    /**
     * The static block fills this once; it maps a label to its provider, e.g. "OSM" to OSM, and
     * gives null for unknown labels.
     */
    public static final Map<String, MapProvider> byLabel = new HashMap<>();

    public final String label;

    static {
        for(MapProvider p : MapProvider.values()) {
            byLabel.put(p.label, p);
        }
    }

    MapProvider(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
