/*
 * Records a visit to a channel in two separate database writes. First it sets the visit date to
 * the current time, then it runs the pooled statement that marks the channel's items read, in its
 * own transaction. If the second write fails, the visit date has already been changed.
 */
package app.rss;

import androidx.room.SharedSQLiteStatement;
import de.talnolor.data.rss.RssChannel;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ChannelTimestampUpdater extends Lambda<Unit> implements Function0<Unit> {
    public final RssRepository repository;
    public final RssChannel channel;

    @Override
    public Unit invoke() {
        RssDao rssDao = this.repository.dao;
        String id = this.channel.getId();
        // The clock is read once, in milliseconds since the epoch, and that value becomes the
        // visit date.
        long currentTimeMillis = System.currentTimeMillis();
        ((RssDaoImpl) rssDao).updateVisitDate(id, currentTimeMillis);
        RssDao rssDao2 = this.repository.dao;
        String channelId = this.channel.getId();
        RssDaoImpl rssDaoImpl = (RssDaoImpl) rssDao2;
        rssDaoImpl.db.assertNotSuspendingTransaction();
        // The channel id goes into parameter 1, and a null id is bound as SQL NULL.
        SupportSQLiteStatement statement = rssDaoImpl.markItemsReadByChannelStatement.acquire();
        if (channelId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, channelId);
        }
        rssDaoImpl.db.beginTransaction();
        try {
            statement.execute();
            rssDaoImpl.db.setTransactionSuccessful();
        } catch (Throwable e) {
            rssDaoImpl.db.endTransaction();
            rssDaoImpl.markItemsReadByChannelStatement.release(statement);
            throw e;
        }
        rssDaoImpl.db.endTransaction();
        // give the pooled statement back
        SharedSQLiteStatement pool = rssDaoImpl.markItemsReadByChannelStatement;
        pool.release(statement);
        return Unit.INSTANCE;
    }

    public ChannelTimestampUpdater(RssRepository rssRepository, RssChannel rssChannel) {
        super(0);
        this.repository = rssRepository;
        this.channel = rssChannel;
    }
}
