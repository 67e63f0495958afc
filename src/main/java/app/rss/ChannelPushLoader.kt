/*
 * Reads every channel row with a non-empty pushId straight through the Room DAO internals and maps
 * the columns to RssChannel objects. It keeps only channels whose pushId has a value in the lookup
 * and expands each one into RssEvents. All the events are then inserted in a single batch. Reading
 * and writing run in two separate transactions, so a failed insert does not undo the read. As a ()
 * -> Unit it can be passed anywhere a plain function is expected.
 */
package app.rss

import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssEvent

import app.journey2.StringLookup
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow

class ChannelPushLoader(
    val database: RssRepository,
    val pushRepository: StringLookup
) : () -> Unit {
    override fun invoke() {
        // The cast exposes the database and the insertion adapter, and it throws
        // ClassCastException for any other DAO type.
        val dao = database.dao as RssDaoImpl
        // Channels with a NULL pushId or an empty one are excluded in SQL, and the query takes
        // zero bind arguments.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0", 0)
        // This blocking call must not run inside a coroutine-bound Room transaction, so that case
        // is checked before starting.
        dao.db.assertNotSuspendingTransaction()
        dao.db.beginTransaction()
        val channels = try {
            val cursor = androidx.room.util.query(dao.db, query, false, null)
            try {
                // Each column index is resolved once before the loop, and a missing column throws
                // instead of reading garbage.
                val idIndex = getColumnIndexOrThrow(cursor, "id")
                val nameIndex = getColumnIndexOrThrow(cursor, "name")
                val urlIndex = getColumnIndexOrThrow(cursor, "url")
                val linkIndex = getColumnIndexOrThrow(cursor, "link")
                val subscribableIndex = getColumnIndexOrThrow(cursor, "subscribable")
                val automaticDisplayIndex = getColumnIndexOrThrow(cursor, "automaticDisplay")
                val descriptionIndex = getColumnIndexOrThrow(cursor, "description")
                val publishDateIndex = getColumnIndexOrThrow(cursor, "publishDate")
                val listPositionIndex = getColumnIndexOrThrow(cursor, "listPosition")
                val pushIdIndex = getColumnIndexOrThrow(cursor, "pushId")
                val autoSubscribedIndex = getColumnIndexOrThrow(cursor, "autoSubscribed")
                val hasSubscribedIndex = getColumnIndexOrThrow(cursor, "hasSubscribed")
                val imageUrlIndex = getColumnIndexOrThrow(cursor, "image_url")
                val imageExternalUrlIndex = getColumnIndexOrThrow(cursor, "image_externalUrl")
                val imageDataIndex = getColumnIndexOrThrow(cursor, "image_data")
                // The list is pre-sized to the row count, so no resizing happens while rows are
                // appended.
                val result = ArrayList<RssChannel>(cursor.count)
                while (cursor.moveToNext()) {
                    val id = cursor.getString(idIndex)
                    val name = cursor.getString(nameIndex)
                    val url = cursor.getString(urlIndex)
                    val link = cursor.getString(linkIndex)
                    // SQLite stores booleans as integers: 0 gives false, and any other value, such
                    // as 1 or 2, gives true.
                    val subscribable = cursor.getInt(subscribableIndex) != 0
                    val automaticDisplay = cursor.getInt(automaticDisplayIndex) != 0
                    val description = cursor.getString(descriptionIndex)
                    val publishDate = cursor.getLong(publishDateIndex)
                    val listPosition = cursor.getInt(listPositionIndex)
                    val pushId = cursor.getString(pushIdIndex)
                    val autoSubscribed = cursor.getInt(autoSubscribedIndex) != 0
                    val hasSubscribed = cursor.getInt(hasSubscribedIndex) != 0
                    // the embedded image only exists if any of its columns is set
                    val image = if (cursor.isNull(imageUrlIndex) && cursor.isNull(imageExternalUrlIndex) && cursor.isNull(imageDataIndex)) {
                        null
                    } else {
                        RssImage(
                            cursor.getString(imageUrlIndex),
                            cursor.getString(imageExternalUrlIndex),
                            cursor.getBlob(imageDataIndex)
                        )
                    }
                    // The constructor takes the image before pushId, so the order here differs
                    // from the column order.
                    result.add(RssChannel(id, name, url, link, subscribable, automaticDisplay, description,
                        publishDate, listPosition, image, pushId, autoSubscribed, hasSubscribed))
                }
                // The transaction is marked successful only after every row is mapped, so an
                // exception in mapping leaves it unmarked when it ends.
                dao.db.setTransactionSuccessful()
                result
            } finally {
                // The cursor is closed and the query returned to Room's pool even when mapping
                // throws.
                cursor.close()
                query.release()
            }
        } finally {
            dao.db.endTransaction()
        }
        // A channel whose pushId has no value in the lookup yields no events. If no channel is
        // left, the array is empty.
        val array = channels
            .filter { pushRepository.lookupValue(it.pushId) != null }
            .flatMap { channel ->
                sequence<RssEvent> {
                    // The events for each channel come from yieldChannelEvents, which is given
                    // this loader.
                    yieldChannelEvents(channel, this@ChannelPushLoader)
                }
            }.toTypedArray()
        val eventDao = database.dao as RssDaoImpl
        eventDao.db.assertNotSuspendingTransaction()
        eventDao.db.beginTransaction()
        try {
            // All events go in one insert call inside a single write transaction.
            eventDao.eventInsertionAdapter.insert(array)
            eventDao.db.setTransactionSuccessful()
        } finally {
            eventDao.db.endTransaction()
        }
    }
}
