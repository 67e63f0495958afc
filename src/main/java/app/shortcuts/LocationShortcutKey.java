/*
 * Shortcut key and payload for a location search. The key is the start location's name, and the
 * payload is the serialized LocationItem.
 */
package app.shortcuts;

import de.talnolor.data.Location;
import app.request.RequestParams;
import app.search.LocationItem;

public final class LocationShortcutKey implements ShortcutKey, ShortcutPayloadProvider {

    public final LocationItem searchRequest;

    public LocationShortcutKey(LocationItem searchRequest, int i) {
        this.searchRequest = searchRequest;
    }

    @Override
    public String getKey() {
        Location location;
        RequestParams searchRequest = this.searchRequest;
        // A missing item or start location yields a null key instead of an exception; getPayload
        // has no such guard and needs a non-null item.
        if (searchRequest == null) {
            location = null;
        } else {
            location = searchRequest.startLocation;
        }
        if (location == null) {
            return null;
        }
        return location.getName();
    }

    @Override
    public String getPayload() {
        return this.searchRequest.serialize();
    }
}
