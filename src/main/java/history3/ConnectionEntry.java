/*
 * History entry for a connection that also carries a trip request, a time, a bit set of flags and
 * an expired state computed once at construction.
 */
package history3;

import de.talnolor.app.MainConfig;

import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;

public class ConnectionEntry extends HistoryEntry<Connection> implements HistoryConnection {
    /**
     * Minutes past arrival after which an entry is expired; default 120, and any negative setting
     * disables expiry.
     */
    public static final int connectionExpirationTime = MainConfig.instance.settings.getInt("CONNECTION_EXPIRATION_TIME", 120);
    public boolean expired;
    public int flags;
    public TripRequest request;
    public DateTime timestamp2;

    public ConnectionEntry(String key, Connection data) {
        super(key, data);
        DateTime now = new DateTime();
        // Expired when the minutes of now minus the arrival's minutes exceed the limit, e.g.
        // arrival 600, now 725, limit 120 gives 125 > 120.
        this.expired = connectionExpirationTime > -1 && now.getMinutes() - ConnectionUtils.arrivalOf(data).getMinutes() > connectionExpirationTime;
    }

    @Override
    public TripRequest getSection() {
        return this.request;
    }

    @Override
    public DateTime getTime() {
        return this.timestamp2;
    }

    @Override
    public boolean isStored() {
        // Reports the expired flag computed in the constructor.
        return this.expired;
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    public boolean hasFlag(int flag) {
        // True only when every bit of flag is set, so flag 0 always matches.
        return (this.flags & flag) == flag;
    }

    public ConnectionEntry addFlag(int flag) {
        this.flags |= flag;
        return this;
    }
}
