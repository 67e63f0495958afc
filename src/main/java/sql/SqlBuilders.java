package sql;

import androidx.room.RoomDatabase;

/**
 * Starts the text of a query whose placeholders are appended afterwards.
 */
public final class SqlBuilders {

    private SqlBuilders() {
    }

    /**
     * Checks that the database is not inside a suspending transaction and returns a builder
     * holding the start of the query.
     */
    public static StringBuilder newBuilder(RoomDatabase database, String queryStart) {
        database.assertNotSuspendingTransaction();
        StringBuilder builder = new StringBuilder();
        builder.append(queryStart);
        return builder;
    }
}
