/*
 * Shortcut key and payload for a trip request. The key comes from ShortcutType.getConnectionKey,
 * and the payload is the serialized request.
 */
package app.shortcuts;

import app.connection.request.TripRequest;
import de.talnolor.shortcuts.ShortcutType;

public final class RequestShortcutKey implements ShortcutKey, ShortcutPayloadProvider {

    public final TripRequest requestParams;

    public RequestShortcutKey(TripRequest tripRequest, int i) {
        this.requestParams = tripRequest;
    }

    @Override
    public String getKey() {
        return ShortcutType.getConnectionKey(this.requestParams);
    }

    @Override
    public String getPayload() {
        return this.requestParams.serialize();
    }
}
