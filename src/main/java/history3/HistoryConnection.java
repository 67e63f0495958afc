/*
 * History item holding a connection together with its trip section, a time, a stored state and
 * integer flag bits.
 */
package history3;

import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.journey2.DateTime;

/**
 * A HistoryItem that stores a connection.
 *
 */
public interface HistoryConnection extends HistoryItem<Connection>
{
    TripRequest getSection();

    DateTime getTime();

    boolean isStored();

    int getFlags();

    boolean hasFlag(int flag);
}
