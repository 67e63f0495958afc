/*
 * Runs the DAO's parameterless delete-all statement in one transaction. It takes the pooled
 * statement first and returns it to the pool afterwards. No channel id is bound, so the deletion
 * is not limited to one channel.
 */
package app.rss;

import androidx.room.SharedSQLiteStatement;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ClearChannelItemsAction extends Lambda implements Function0 {
    public final RssRepository repository;

    @Override
    public Object invoke() {
        RssDao rssDao = this.repository.dao;
        RssDaoImpl rssDaoImpl = (RssDaoImpl) rssDao;
        // Room throws here if a suspending transaction is active, so this blocking write must not
        // run inside one.
        rssDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = rssDaoImpl.deleteAllEventsStatement.acquire();
        rssDaoImpl.db.beginTransaction();
        try {
            statement.execute();
            rssDaoImpl.db.setTransactionSuccessful();
        } catch (Throwable e) {
            rssDaoImpl.db.endTransaction();
            rssDaoImpl.deleteAllEventsStatement.release(statement);
            throw e;
        }
        rssDaoImpl.db.endTransaction();
        // give the pooled statement back
        SharedSQLiteStatement pool = rssDaoImpl.deleteAllEventsStatement;
        pool.release(statement);
        return Unit.INSTANCE;
    }

    public ClearChannelItemsAction(RssRepository rssRepository) {
        super(0);
        this.repository = rssRepository;
    }
}
