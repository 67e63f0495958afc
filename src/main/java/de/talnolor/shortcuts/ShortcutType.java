package de.talnolor.shortcuts;

import app.connection.request.TripRequest;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;

/**
 * The kinds of dynamic app shortcuts. The name of a type is stored with each shortcut candidate.
 */
public enum ShortcutType {
    CONNECTION,
    STATION_TABLE,
    TAKE_ME_THERE;

    /**
     * Keys a connection shortcut by the names of its start and target, e.g. "A|B".
     *
     * @return the key, or null when the request lacks a start or a target
     */
    public static String getConnectionKey(TripRequest request) {
        if (request == null) {
            return null;
        }
        Location start = request.startLocation;
        Location target = request.targetLocation;
        if (start == null || target == null) {
            return null;
        }
        return start.getName() + "|" + target.getName();
    }

    /**
     * Keys a take-me-there shortcut by the name of its item.
     *
     * @return the key, or null without an item
     */
    public static String getRalneVikKey(RalneVikItem item) {
        return item == null ? null : item.getName();
    }
}
