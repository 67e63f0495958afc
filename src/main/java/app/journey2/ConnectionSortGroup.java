package app.journey2;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;

/**
 * A set of {@link Connection}s along with a sorting type.
 */
public interface ConnectionSortGroup {

    TalnolorDataTypes.ConnectionSortType getSortType();

    /**
     * Each entry pairs a connection with a time.
     */
    Iterable<ConnectionTime> getEntries();

}
