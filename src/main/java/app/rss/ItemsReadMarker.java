/*
 * Marks a batch of items as read. Each non-null item gets a read date, which is set on the object
 * and written to the database in its own transaction. After that, every distinct channel the items
 * belong to has its visit date set to the current time. Null entries in the array are skipped in
 * both passes.
 */
package app.rss;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import androidx.room.SharedSQLiteStatement;
import de.talnolor.data.rss.RssItem;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemsReadMarker extends Lambda<Unit> implements Function0<Unit> {
    public final RssRepository repository;
    public final RssItem[] items;

    @Override
    public Unit invoke() {
        for (RssItem rssItem : (ArrayList<RssItem>) (ArrayList) ArraysKt.filterNotNull(this.items)) {
            // the read date is never earlier than the publish date
            long readDate = RangesKt.coerceAtLeast(System.currentTimeMillis(), rssItem.getPublishDate());
            // Example: with the clock at 1000 and a publish date of 1500, coerceAtLeast gives
            // 1500. That value is set on the item and also bound to the statement below.
            rssItem.setReadDate(readDate);
            RssDao rssDao = this.repository.dao;
            String id = rssItem.getId();
            RssDaoImpl rssDaoImpl = (RssDaoImpl) rssDao;
            rssDaoImpl.db.assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = rssDaoImpl.updateItemReadDateStatement.acquire();
            statement.bindLong(1, readDate);
            if (id == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, id);
            }
            // Each item gets its own transaction, so a failure stops the loop with the earlier
            // items already updated. The finally block still ends the transaction and returns the
            // statement to the pool.
            rssDaoImpl.db.beginTransaction();
            try {
                statement.execute();
                rssDaoImpl.db.setTransactionSuccessful();
            } finally {
                rssDaoImpl.db.endTransaction();
                SharedSQLiteStatement pool = rssDaoImpl.updateItemReadDateStatement;
                pool.release(statement);
            }
        }
        RssItem[] rssItemArr = this.items;
        ArrayList arrayList = new ArrayList<>(rssItemArr.length);
        for (RssItem rssItem2 : rssItemArr) {
            arrayList.add(rssItem2 != null ? rssItem2.getChannelId() : null);
        }
        // Turning the ids into a set first collapses repeats, so a channel with several items is
        // updated once. Nulls, from null entries or items without a channel id, are then dropped.
        Iterator<String> it = ((ArrayList<String>) CollectionsKt.filterNotNull(CollectionsKt.toSet(arrayList))).iterator();
        while (it.hasNext()) {
            String next = it.next();
            RssDao rssDao2 = this.repository.dao;
            long currentTimeMillis = System.currentTimeMillis();
            ((RssDaoImpl) rssDao2).updateVisitDate(next, currentTimeMillis);
        }
        return Unit.INSTANCE;
    }

    public ItemsReadMarker(RssRepository rssRepository, RssItem[] rssItemArr) {
        super(0);
        this.repository = rssRepository;
        this.items = rssItemArr;
    }
}
