/*
 * Writes one channel's icon bytes into the database. It takes the DAO's pooled image-update
 * statement, binds the icon as parameter 1 and the channel id as parameter 2, and executes it in a
 * transaction. It then returns the statement to the pool. FetchChannelIconCoroutine runs it
 * through CoroutineUtils.runLocking with the repository's lock.
 */
package app.rss;

import androidx.room.SharedSQLiteStatement;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ChannelIconWriter extends Lambda implements Function0 {
    public final FetchChannelIconCoroutine coroutine;

    @Override
    public Object invoke() {
        ChannelIconFetcher fetcher = this.coroutine.fetcher;
        RssDao rssDao = fetcher.repository.dao;
        String id = fetcher.channel.getId();
        byte[] icon = this.coroutine.icon;
        RssDaoImpl rssDaoImpl = (RssDaoImpl) rssDao;
        rssDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = rssDaoImpl.updateChannelImageDataStatement.acquire();
        // A null icon is bound as SQL NULL instead of a blob, so the update still runs.
        if (icon == null) {
            statement.bindNull(1);
        } else {
            statement.bindBlob(1, icon);
        }
        if (id == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, id);
        }
        rssDaoImpl.db.beginTransaction();
        try {
            statement.execute();
            rssDaoImpl.db.setTransactionSuccessful();
        } catch (Throwable e) {
            rssDaoImpl.db.endTransaction();
            rssDaoImpl.updateChannelImageDataStatement.release(statement);
            throw e;
        }
        rssDaoImpl.db.endTransaction();
        // give the pooled statement back
        SharedSQLiteStatement pool = rssDaoImpl.updateChannelImageDataStatement;
        pool.release(statement);
        return Unit.INSTANCE;
    }

    public ChannelIconWriter(FetchChannelIconCoroutine coroutine) {
        super(0);
        this.coroutine = coroutine;
    }
}
