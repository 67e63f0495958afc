/*
 * Pure helpers for the live map: converting a step index on a 32-step circle into an angle, and
 * deciding whether the live map is shown.
 */
package app.livemap2;

import app.map2.ConnectionJourneyFilter;

import de.talnolor.maps.data.LiveMapState;
import de.talnolor.maps.pojo.LiveMap;

public final class MapVisibilityUtils {

    /**
     * Each step is 11.25 degrees, and the sign is flipped around a 90-degree offset. For example,
     * i = 0 gives 90, i = 8 gives 0, i = 16 gives -90 and then 270, and i = -32 gives 450 and then
     * 90.
     */
    public static final float indexToAngle(int i) {
        float f = -1 * ((((float) i) * 360.0f) / ((float) 32) - 90.0f);
        if (f < 0.0f) {
            f = 360.0f + f;
        }
        // The second wrap handles indexes more than a turn away: i = 48 gives -450, then -90, then
        // 270.
        if (f < 0.0f) {
            f = 360.0f + f;
        } else if (f > 360.0f) {
            f -= 360.0f;
        }
        return f;
    }

    /**
     * Without a LiveMap, only the state counts. With one, a map that needs a filter is hidden when
     * a filter object exists but holds neither filter. Otherwise the map is visible when the state
     * is enabled, or when the map is enabled, has no live map button, has each filter it needs,
     * and has a state that exists but is disabled.
     */
    public static final boolean isVisible(LiveMap liveMap, LiveMapState liveMapState, ConnectionJourneyFilter connectionJourneyFilter) {
        if (liveMap == null) {
            return liveMapState != null && liveMapState.enabled;
        }
        boolean visible = false;
        if ((liveMap.getJourneyFilter() || liveMap.getConnectionFilter()) && connectionJourneyFilter != null && !connectionJourneyFilter.hasJourneyFilter() && !connectionJourneyFilter.hasConnectionFilter()) {
            return false;
        }
        if (liveMap.getEnabled() && !liveMap.getLivemapButton() && ((!liveMap.getConnectionFilter() || (connectionJourneyFilter != null && connectionJourneyFilter.hasConnectionFilter())) && ((!liveMap.getJourneyFilter() || (connectionJourneyFilter != null && connectionJourneyFilter.hasJourneyFilter())) && (liveMapState != null && !liveMapState.enabled)))) {
            visible = true;
        } else if (liveMapState != null && liveMapState.enabled) {
            visible = true;
        }
        return visible;
    }
}
