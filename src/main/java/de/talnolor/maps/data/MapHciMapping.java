/*
 * Holds three string-keyed maps: config names to string lists, and map modes and overlays to
 * strings. It also holds two constants naming native map modes.
 */
package de.talnolor.maps.data;

import de.talnolor.proguard.KeepFields;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;
import java.util.Map;

@KeepFields
public final class MapHciMapping {
    public static final Companion Companion = new Companion(null);
    public static final String NATIVE_MAP = "NATIVE";
    public static final String NATIVE_SATELLITE = "NATIVE_SATELLITE";
    /**
     * This class never assigns these fields, so the getters return whatever was set from outside,
     * or null.
     */
    private Map<String, List<String>> configNames;
    private Map<String, String> mapModes;
    private Map<String, String> overlays;

    public final Map<String, List<String>> getConfigNames() {
        return this.configNames;
    }

    public final Map<String, String> getMapModes() {
        return this.mapModes;
    }

    public final Map<String, String> getOverlays() {
        return this.overlays;
    }

    /**
     * Companion has no members, and its constructor ignores the marker argument.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
