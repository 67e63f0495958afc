/*
 * Singleton Kotlin function object that the station table request store applies through modify; it
 * nulls the start location and returns Unit.
 */
package app.startup;

import app.search.LocationItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Clears the start location of the stored station table request.
 */
public final class StationTableRequestReset extends Lambda<Unit> implements Function1<LocationItem, Unit> {

    public static final StationTableRequestReset INSTANCE = new StationTableRequestReset();

    public StationTableRequestReset() {
        super(1);
    }

    @Override
    public Unit invoke(LocationItem request) {
        request.startLocation = null;
        return Unit.INSTANCE;
    }
}
