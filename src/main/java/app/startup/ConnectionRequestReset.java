/*
 * Singleton Kotlin function object that the connection request store applies through modify to the
 * stored trip request; it nulls the start and target and returns Unit.
 */
package app.startup;

import app.connection.request.TripRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Clears start and target location of the stored connection request.
 */
public final class ConnectionRequestReset extends Lambda<Unit> implements Function1<TripRequest, Unit> {

    public static final ConnectionRequestReset INSTANCE = new ConnectionRequestReset();

    public ConnectionRequestReset() {
        // Arity 1, matching the single TripRequest argument of invoke.
        super(1);
    }

    @Override
    public Unit invoke(TripRequest request) {
        request.startLocation = null;
        request.targetLocation = null;
        return Unit.INSTANCE;
    }
}
