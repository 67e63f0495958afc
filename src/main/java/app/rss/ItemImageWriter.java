/*
 * Writes one item's image bytes into the database. It takes the DAO's pooled item-image statement,
 * binds the image as parameter 1 and the item id as parameter 2, and executes it in a transaction.
 * It then releases the statement. FetchItemImageCoroutine runs it through
 * CoroutineUtils.runLocking with the repository's lock.
 */
package app.rss;

import androidx.room.SharedSQLiteStatement;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ItemImageWriter extends Lambda implements Function0 {
    public final FetchItemImageCoroutine coroutine;

    @Override
    public Object invoke() {
        ItemImageFetcher fetcher = this.coroutine.fetcher;
        RssDao rssDao = fetcher.repository.dao;
        String id = fetcher.item.getId();
        byte[] image = this.coroutine.image;
        RssDaoImpl rssDaoImpl = (RssDaoImpl) rssDao;
        rssDaoImpl.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = rssDaoImpl.updateItemImageDataStatement.acquire();
        // A null image is bound as SQL NULL instead of a blob, and the update still executes.
        if (image == null) {
            statement.bindNull(1);
        } else {
            statement.bindBlob(1, image);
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
            rssDaoImpl.updateItemImageDataStatement.release(statement);
            throw e;
        }
        rssDaoImpl.db.endTransaction();
        // give the pooled statement back
        SharedSQLiteStatement pool = rssDaoImpl.updateItemImageDataStatement;
        pool.release(statement);
        return Unit.INSTANCE;
    }

    public ItemImageWriter(FetchItemImageCoroutine coroutine) {
        super(0);
        this.coroutine = coroutine;
    }
}
