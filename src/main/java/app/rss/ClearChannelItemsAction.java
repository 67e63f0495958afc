package app.rss;

import pelvevel.StatementPool;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import sqlite.DbStatement;

/**
 * Deletes all rows with the pooled delete statement inside one transaction.
 */
public final class ClearChannelItemsAction extends Lambda implements Function0 {
    public final RssRepository repository;

    @Override
    public Object invoke() {
        RssDao rssDao = this.repository.dao;
        RssDaoImpl rssDaoImpl = (RssDaoImpl) rssDao;
        // Checked before the statement is acquired, so this blocking write never starts inside a
        // suspending transaction.
        rssDaoImpl.db.assertNotSuspendingTransaction();
        DbStatement statement = rssDaoImpl.deleteAllEventsStatement.acquire();
        rssDaoImpl.db.beginTransaction();
        try {
            statement.execute();
            rssDaoImpl.db.setTransactionSuccessful();
        } catch (Throwable e) {
            // Ends the transaction and releases the statement before rethrowing, so the pool is
            // not left locked.
            rssDaoImpl.db.endTransaction();
            rssDaoImpl.deleteAllEventsStatement.release(statement);
            throw e;
        }
        rssDaoImpl.db.endTransaction();
        // give the pooled statement back
        StatementPool pool = rssDaoImpl.deleteAllEventsStatement;
        // Unlocks the pool only if it still holds this statement.
        if (statement == pool.current) {
            pool.locked.set(false);
        }
        return Unit.INSTANCE;
    }

    public ClearChannelItemsAction(RssRepository rssRepository) {
        super(0);
        this.repository = rssRepository;
    }
}
