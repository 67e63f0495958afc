/*
 * Stores and reads RSS channels, their items and their events in a Room SQLite database, and
 * implements RssDao by hand. The constructor builds one insert adapter per table, a delete adapter
 * for items and a set of reusable shared UPDATE and DELETE statements, all tied to the same
 * database. Public methods borrow those statements or build SQL themselves, bind the arguments by
 * position and run each write in its own transaction. getChannelWithItems reads one channel row
 * and then calls loadItemsIntoMap, which fetches that channel's items in batched IN queries and
 * appends them to lists keyed by channel id.
 */
package app.rss;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssEvent;
import de.talnolor.data.rss.RssItem;

import app.journey2.ConnectionConverter;
import app.journey2.DateTime;

import java.util.ArrayList;
import java.util.Iterator;
import androidx.room.util.CursorUtil;

/**
 * Every member runs against the single RoomDatabase passed to the constructor. The shared
 * statements are compiled lazily and reused, so each use must acquire one and release it
 * afterwards.
 */
public final class RssDaoImpl implements RssDao {
    /**
     * Used for every query, for every transaction, and by the adapters and shared statements built
     * in the constructor.
     */
    public final androidx.room.RoomDatabase db;
    /**
     * Writes whole RssChannel rows. Its INSERT OR REPLACE lets a later insert overwrite an
     * existing channel row that conflicts on a key.
     */
    public final androidx.room.EntityInsertionAdapter<RssChannel> channelInsertionAdapter;
    public final androidx.room.EntityInsertionAdapter<RssItem> itemInsertionAdapter;
    public final androidx.room.EntityInsertionAdapter<RssEvent> eventInsertionAdapter;
    /**
     * Deletes items by id alone, since bind sets only the one parameter.
     */
    public final androidx.room.EntityDeletionOrUpdateAdapter<RssItem> itemDeletionAdapter;
    /**
     * The shared statements below are built once per DAO. acquire() hands out a compiled statement
     * and release() returns it for reuse, so every caller in this class releases in a finally
     * block.
     */
    public final androidx.room.SharedSQLiteStatement updateChannelImageDataStatement;
    public final androidx.room.SharedSQLiteStatement updateChannelPushIdStatement;
    public final androidx.room.SharedSQLiteStatement updateItemImageDataStatement;
    public final androidx.room.SharedSQLiteStatement markItemsReadByChannelStatement;
    public final androidx.room.SharedSQLiteStatement updateItemReadDateStatement;
    public final androidx.room.SharedSQLiteStatement updateEventVisitDateStatement;
    public final androidx.room.SharedSQLiteStatement deleteAllEventsStatement;
    public final androidx.room.SharedSQLiteStatement deleteEventsByChannelStatement;

    /**
     * Only creates the adapter and statement objects. No SQL is compiled or run here; each one
     * builds its query from createQuery() when it is first used.
     */
    public RssDaoImpl(final androidx.room.RoomDatabase db) {
        this.db = db;
        this.channelInsertionAdapter = new androidx.room.EntityInsertionAdapter(db) {
            // Column order here defines bind indices 1 to 15 in bind(). Adding or moving a column
            // means renumbering every bind below.
            @Override
            public String createQuery() {
                //noinspection SpellCheckingInspection
                return "INSERT OR REPLACE INTO `channel` (`id`,`name`,`url`,`link`,`subscribable`,`automaticDisplay`,`description`,`publishDate`,`listPosition`,`pushId`,`autoSubscribed`,`hasSubscribed`,`image_url`,`image_externalUrl`,`image_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            // Binds one RssChannel in the column order of createQuery(). Indices start at 1, as SQLite
            // requires, and null strings become SQL NULL.
            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement stmt, final Object o) {
                // The adapter is untyped, so the object is cast. Passing anything other than an
                // RssChannel raises ClassCastException before any column is bound.
                final RssChannel value = (RssChannel) o;
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
                if (value.getLink() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLink());
                }
                // SQLite has no boolean type, so flags are stored as 1 or 0. getChannelWithItems
                // turns them back by testing != 0.
                final int _tmp0 = value.getSubscribable() ? 1 : 0;
                stmt.bindLong(5, (long) _tmp0);
                final int _tmp1 = value.getAutomaticDisplay() ? 1 : 0;
                stmt.bindLong(6, (long) _tmp1);
                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }
                // publishDate is a primitive long and is always bound, never NULL. listPosition is
                // an int widened to long.
                stmt.bindLong(8, value.getPublishDate());
                stmt.bindLong(9, (long) value.getListPosition());
                if (value.getPushId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPushId());
                }
                final int _tmp2 = value.getAutoSubscribed() ? 1 : 0;
                stmt.bindLong(11, (long) _tmp2);
                final int _tmp3 = value.getHasSubscribed() ? 1 : 0;
                stmt.bindLong(12, (long) _tmp3);
                // The icon is embedded as three flattened columns with the image_ prefix. A null
                // icon stores NULL in all three, and getChannelWithItems reads an all-NULL triple
                // back as a null icon.
                final RssImage _tmpImage = value.getIcon();
                if (_tmpImage != null) {
                    if (_tmpImage.url == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, _tmpImage.url);
                    }
                    if (_tmpImage.externalUrl == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmpImage.externalUrl);
                    }
                    if (_tmpImage.data == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindBlob(15, _tmpImage.data);
                    }
                } else {
                    // Every placeholder still needs a value, so the three image columns get NULL
                    // explicitly when there is no icon.
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                }
            }
        };
        // Item rows use the same INSERT OR REPLACE approach. Parameters 1 to 11 follow the column
        // list in createQuery(), with the image flattened into the last three.
        this.itemInsertionAdapter = new androidx.room.EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                //noinspection SpellCheckingInspection
                return "INSERT OR REPLACE INTO `item` (`id`,`channelId`,`title`,`link`,`description`,`publishDate`,`category`,`readDate`,`image_url`,`image_externalUrl`,`image_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }
            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement stmt, final Object o) {
                // As for channels, the object is cast to RssItem without a check.
                final RssItem value = (RssItem) o;
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getChannelId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChannelId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getLink() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLink());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDescription());
                }
                // publishDate is always bound as a long. markItemsReadByChannelStatement later
                // copies this value into readDate.
                stmt.bindLong(6, value.getPublishDate());
                if (value.getCategory() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCategory());
                }
                // readDate is a nullable Long, and null means the item has never been marked read.
                // Binding NULL keeps that state rather than storing 0.
                final Long _tmp;
                _tmp = value.getReadDate();
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp);
                }
                // Same embedded-image mapping as the channel icon: null gives three NULLs,
                // otherwise each part is bound or nulled on its own.
                final RssImage _tmpImage = value.getImage();
                if (_tmpImage != null) {
                    if (_tmpImage.url == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _tmpImage.url);
                    }
                    if (_tmpImage.externalUrl == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, _tmpImage.externalUrl);
                    }
                    if (_tmpImage.data == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindBlob(11, _tmpImage.data);
                    }
                } else {
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                }
            }
        };
        // Events keep their three dates as timestamps. Each DateTime goes through
        // ConnectionConverter before binding.
        this.eventInsertionAdapter = new androidx.room.EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                //noinspection SpellCheckingInspection
                return "INSERT OR REPLACE INTO `event` (`id`,`message`,`receivedDate`,`relevantDate`,`visitDate`,`pushId`,`channelId`) VALUES (?,?,?,?,?,?,?)";
            }
            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement stmt, final Object o) {
                final RssEvent value = (RssEvent) o;
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMessage());
                }
                final Long _tmp;
                // The converter returns a nullable Long. A null result, for example from a missing
                // date, is stored as SQL NULL.
                _tmp = ConnectionConverter.myCalendarToTimestamp(value.getReceivedDate());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = ConnectionConverter.myCalendarToTimestamp(value.getRelevantDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = ConnectionConverter.myCalendarToTimestamp(value.getVisitDate());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_2);
                }
                if (value.getPushId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPushId());
                }
                // The event's channelId is the key that loadEventsIntoMap groups by, and that
                // deleteEventsByChannel and updateVisitDate filter on.
                if (value.getChannelId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getChannelId());
                }
            }
        };
        // Only the id is bound, so the other fields of the RssItem passed in have no effect on
        // which row is deleted.
        this.itemDeletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                //noinspection SpellCheckingInspection
                return "DELETE FROM `item` WHERE `id` = ?";
            }
            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement stmt, final Object o) {
                final RssItem value = (RssItem) o;
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Parameter 1 is the new image blob and parameter 2 the channel id.
        this.updateChannelImageDataStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "UPDATE channel SET image_data = ? WHERE id = ?";
            }
        };
        this.updateChannelPushIdStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "UPDATE channel SET pushId = ? WHERE id = ?";
            }
        };
        this.updateItemImageDataStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "UPDATE item SET image_data = ? WHERE id = ?";
            }
        };
        // This does not use the current time. Each item of the channel gets a readDate equal to
        // its own publishDate, so an item published at 1000 ends with readDate 1000. The one
        // parameter is the channel id.
        this.markItemsReadByChannelStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "UPDATE item SET readDate = publishDate WHERE channelId = ?";
            }
        };
        this.updateItemReadDateStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "UPDATE item SET readDate = ? WHERE id = ?";
            }
        };
        // Matches on channelId, so one call sets the same visitDate on every event of that
        // channel, not on a single event.
        this.updateEventVisitDateStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "UPDATE event SET visitDate = ? WHERE channelId = ?";
            }
        };
        // Has no WHERE clause, so it empties the whole event table.
        this.deleteAllEventsStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM event";
            }
        };
        this.deleteEventsByChannelStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM event WHERE channelId = ?";
            }
        };
    }

    /**
     * Fills the lists already in the map, keyed by channel id, with that channel's event rows. The
     * caller must create the map and its empty lists first; this method only appends. An empty map
     * returns at once without a query.
     */
    public final void loadEventsIntoMap(final androidx.collection.ArrayMap<String, ArrayList<RssEvent>> map) {
        final java.util.Set keys = (java.util.Set) map.keySet();
        if (keys.isEmpty()) {
            return;
        }
        // Query in chunks of at most 999 keys
        if (map.size() > 999) {
            androidx.collection.ArrayMap<String, ArrayList<RssEvent>> map2 = new androidx.collection.ArrayMap<>(999);
            final int limit = map.size();
            int mapIndex = 0;
            int tmpIndex = 0;
            while (mapIndex < limit) {
                map2.put(map.keyAt(mapIndex), map.valueAt(mapIndex));
                mapIndex++;
                tmpIndex++;
                if (tmpIndex == 999) {
                    loadEventsIntoMap(map2);
                    // A new sub-map is started rather than cleared. The one just passed to the
                    // recursive call has already been used, and its lists are the caller's own
                    // lists.
                    map2 = new androidx.collection.ArrayMap<>(999);
                    tmpIndex = 0;
                }
            }
            // Flushes the last partial batch. With exactly 1998 keys tmpIndex is 0 here and no
            // extra call is made.
            if (tmpIndex > 0) {
                loadEventsIntoMap(map2);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `id`,`message`,`receivedDate`,`relevantDate`,`visitDate`,`pushId`,`channelId` FROM `event` WHERE `channelId` IN (");
        final int _inputSize = keys.size();
        // Appends one placeholder per key, separated by commas, so three keys give "(?,?,?)". The
        // keys are bound below in the map's iteration order from index 1.
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final android.database.Cursor _cur;
        final androidx.room.RoomSQLiteQuery _stmt;
        _stmt = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final Iterator _iterator = keys.iterator();
        while (_iterator.hasNext()) {
            final String _item = (String) _iterator.next();
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The false argument asks for the cursor as-is, without copying it, and no cancellation
        // signal is given. The cursor is closed in the finally block below. The RoomSQLiteQuery
        // itself is not released here.
        _cur = androidx.room.util.DBUtil.query(db, _stmt, false, null);
        try {
            final int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cur, "channelId");
            // If the result had no channelId column, rows could not be matched to lists, so the
            // method returns and leaves them unchanged. The finally block still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndex(_cur, "id");
            final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndex(_cur, "message");
            final int _cursorIndexOfReceivedDate = androidx.room.util.CursorUtil.getColumnIndex(_cur, "receivedDate");
            final int _cursorIndexOfRelevantDate = androidx.room.util.CursorUtil.getColumnIndex(_cur, "relevantDate");
            final int _cursorIndexOfVisitDate = androidx.room.util.CursorUtil.getColumnIndex(_cur, "visitDate");
            final int _cursorIndexOfPushId = androidx.room.util.CursorUtil.getColumnIndex(_cur, "pushId");
            final int _cursorIndexOfChannelId = androidx.room.util.CursorUtil.getColumnIndex(_cur, "channelId");
            while(_cur.moveToNext()) {
                final ArrayList<RssEvent> _tmpValue;
                // Rows are routed to their list by channelId. A row whose channel id is not a key
                // gives null and is skipped.
                _tmpValue = map.get(_cur.getString(_itemKeyIndex));
                if (_tmpValue != null) {
                    final RssEvent _item_1;
                    final String _tmpId;
                    // Each column index is looked up once before the loop. -1 means the column is
                    // absent, and then the field falls back to null instead of throwing.
                    if (_cursorIndexOfId == -1) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cur.getString(_cursorIndexOfId);
                    }
                    final String _tmpMessage;
                    if (_cursorIndexOfMessage == -1) {
                        _tmpMessage = null;
                    } else {
                        _tmpMessage = _cur.getString(_cursorIndexOfMessage);
                    }
                    final DateTime _tmpReceivedDate;
                    if (_cursorIndexOfReceivedDate == -1) {
                        _tmpReceivedDate = null;
                    } else {
                        final Long _tmp;
                        if (_cur.isNull(_cursorIndexOfReceivedDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cur.getLong(_cursorIndexOfReceivedDate);
                        }
                        // A stored NULL and a missing column behave differently. A NULL reaches
                        // the converter as a null Long, while a missing column skips the converter
                        // and leaves the date null.
                        _tmpReceivedDate = ConnectionConverter.myCalendarFromTimestamp(_tmp);
                    }
                    final DateTime _tmpRelevantDate;
                    if (_cursorIndexOfRelevantDate == -1) {
                        _tmpRelevantDate = null;
                    } else {
                        final Long _tmp_1;
                        if (_cur.isNull(_cursorIndexOfRelevantDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cur.getLong(_cursorIndexOfRelevantDate);
                        }
                        _tmpRelevantDate = ConnectionConverter.myCalendarFromTimestamp(_tmp_1);
                    }
                    final DateTime _tmpVisitDate;
                    if (_cursorIndexOfVisitDate == -1) {
                        _tmpVisitDate = null;
                    } else {
                        final Long _tmp_2;
                        if (_cur.isNull(_cursorIndexOfVisitDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cur.getLong(_cursorIndexOfVisitDate);
                        }
                        _tmpVisitDate = ConnectionConverter.myCalendarFromTimestamp(_tmp_2);
                    }
                    final String _tmpPushId;
                    if (_cursorIndexOfPushId == -1) {
                        _tmpPushId = null;
                    } else {
                        _tmpPushId = _cur.getString(_cursorIndexOfPushId);
                    }
                    final String _tmpChannelId;
                    if (_cursorIndexOfChannelId == -1) {
                        _tmpChannelId = null;
                    } else {
                        _tmpChannelId = _cur.getString(_cursorIndexOfChannelId);
                    }
                    _item_1 = new RssEvent(_tmpId,_tmpMessage,_tmpReceivedDate,_tmpRelevantDate,_tmpVisitDate,_tmpPushId,_tmpChannelId);
                    _tmpValue.add(_item_1);
                }
            }
        } finally {
            _cur.close();
        }
    }

    /**
     * Same batching and grouping as loadEventsIntoMap, applied to the item table.
     * getChannelWithItems calls it with a map of one channel id to an empty list.
     */
    public final void loadItemsIntoMap(final androidx.collection.ArrayMap<String, ArrayList<RssItem>> map) {
        final java.util.Set keys = (java.util.Set) map.keySet();
        if (keys.isEmpty()) {
            return;
        }
        // Query in chunks of at most 999 keys
        if (map.size() > 999) {
            androidx.collection.ArrayMap<String, ArrayList<RssItem>> map2 = new androidx.collection.ArrayMap<>(999);
            final int limit = map.size();
            int mapIndex = 0;
            int tmpIndex = 0;
            while (mapIndex < limit) {
                map2.put(map.keyAt(mapIndex), map.valueAt(mapIndex));
                mapIndex++;
                tmpIndex++;
                if (tmpIndex == 999) {
                    loadItemsIntoMap(map2);
                    map2 = new androidx.collection.ArrayMap<>(999);
                    tmpIndex = 0;
                }
            }
            if (tmpIndex > 0) {
                loadItemsIntoMap(map2);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `id`,`channelId`,`title`,`link`,`description`,`publishDate`,`category`,`readDate`,`image_url`,`image_externalUrl`,`image_data` FROM `item` WHERE `channelId` IN (");
        final int _inputSize = keys.size();
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final android.database.Cursor _cur;
        final androidx.room.RoomSQLiteQuery _stmt;
        _stmt = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final Iterator _iterator = keys.iterator();
        while (_iterator.hasNext()) {
            final String _item = (String) _iterator.next();
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        _cur = androidx.room.util.DBUtil.query(db, _stmt, false, null);
        try {
            final int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cur, "channelId");
            // Without a channelId column no row can be grouped, so the lists stay empty.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndex(_cur, "id");
            final int _cursorIndexOfChannelId = androidx.room.util.CursorUtil.getColumnIndex(_cur, "channelId");
            final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndex(_cur, "title");
            final int _cursorIndexOfLink = androidx.room.util.CursorUtil.getColumnIndex(_cur, "link");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndex(_cur, "description");
            final int _cursorIndexOfPublishDate = androidx.room.util.CursorUtil.getColumnIndex(_cur, "publishDate");
            final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndex(_cur, "category");
            final int _cursorIndexOfReadDate = androidx.room.util.CursorUtil.getColumnIndex(_cur, "readDate");
            final int _cursorIndexOfImageUrl = androidx.room.util.CursorUtil.getColumnIndex(_cur, "image_url");
            final int _cursorIndexOfImageExternalUrl = androidx.room.util.CursorUtil.getColumnIndex(_cur, "image_externalUrl");
            final int _cursorIndexOfImageData = androidx.room.util.CursorUtil.getColumnIndex(_cur, "image_data");
            while(_cur.moveToNext()) {
                final ArrayList<RssItem> _tmpValue;
                _tmpValue = map.get(_cur.getString(_itemKeyIndex));
                if (_tmpValue != null) {
                    final RssItem _item_1;
                    final String _tmpId;
                    if (_cursorIndexOfId == -1) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cur.getString(_cursorIndexOfId);
                    }
                    final String _tmpChannelId;
                    if (_cursorIndexOfChannelId == -1) {
                        _tmpChannelId = null;
                    } else {
                        _tmpChannelId = _cur.getString(_cursorIndexOfChannelId);
                    }
                    final String _tmpTitle;
                    if (_cursorIndexOfTitle == -1) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _cur.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpLink;
                    if (_cursorIndexOfLink == -1) {
                        _tmpLink = null;
                    } else {
                        _tmpLink = _cur.getString(_cursorIndexOfLink);
                    }
                    final String _tmpDescription;
                    if (_cursorIndexOfDescription == -1) {
                        _tmpDescription = null;
                    } else {
                        _tmpDescription = _cur.getString(_cursorIndexOfDescription);
                    }
                    // publishDate is a primitive long, so a missing column gives 0, not null.
                    final long _tmpPublishDate;
                    if (_cursorIndexOfPublishDate == -1) {
                        _tmpPublishDate = 0;
                    } else {
                        _tmpPublishDate = _cur.getLong(_cursorIndexOfPublishDate);
                    }
                    final String _tmpCategory;
                    if (_cursorIndexOfCategory == -1) {
                        _tmpCategory = null;
                    } else {
                        _tmpCategory = _cur.getString(_cursorIndexOfCategory);
                    }
                    final Long _tmpReadDate;
                    if (_cursorIndexOfReadDate == -1) {
                        _tmpReadDate = null;
                    } else {
                        // A NULL readDate stays null, keeping "unread" distinct from a real
                        // timestamp.
                        if (_cur.isNull(_cursorIndexOfReadDate)) {
                            _tmpReadDate = null;
                        } else {
                            _tmpReadDate = _cur.getLong(_cursorIndexOfReadDate);
                        }
                    }
                    final RssImage _tmpImage;
                    // An image is built only when at least one of its three columns exists and is
                    // non-NULL. When all are NULL or missing, the item gets a null image rather
                    // than an RssImage with three null parts. This mirrors how the item adapter
                    // stored a null image.
                    if (!((_cursorIndexOfImageUrl != -1 && !_cur.isNull(_cursorIndexOfImageUrl))
                            || (_cursorIndexOfImageExternalUrl != -1 && !_cur.isNull(_cursorIndexOfImageExternalUrl))
                            || (_cursorIndexOfImageData != -1 && !_cur.isNull(_cursorIndexOfImageData)))) {
                        _tmpImage = null;
                    } else {
                        final String _tmpUrl;
                        if (_cursorIndexOfImageUrl == -1) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cur.getString(_cursorIndexOfImageUrl);
                        }
                        final String _tmpExternalUrl;
                        if (_cursorIndexOfImageExternalUrl == -1) {
                            _tmpExternalUrl = null;
                        } else {
                            _tmpExternalUrl = _cur.getString(_cursorIndexOfImageExternalUrl);
                        }
                        final byte[] _tmpData;
                        if (_cursorIndexOfImageData == -1) {
                            _tmpData = null;
                        } else {
                            _tmpData = _cur.getBlob(_cursorIndexOfImageData);
                        }
                        // Inside this branch a missing column still becomes null, so an RssImage
                        // can have some parts null and others set.
                        _tmpImage = new RssImage(_tmpUrl,_tmpExternalUrl,_tmpData);
                    }
                    // RssItem takes the image before category and readDate, which is a different
                    // order from the table columns, so arguments here must not follow the SELECT
                    // order.
                    _item_1 = new RssItem(_tmpId,_tmpChannelId,_tmpTitle,_tmpLink,_tmpDescription,_tmpPublishDate,_tmpImage,_tmpCategory,_tmpReadDate);
                    _tmpValue.add(_item_1);
                }
            }
        } finally {
            _cur.close();
        }
    }

    /**
     * Returns null when no channel has the id. Otherwise it returns the channel with its items, or
     * an empty list when it has none. The channel read and the item read share one transaction, so
     * both see the same state of the database.
     */
    @Override
    public ChannelWithItems getChannelWithItems(final String channelId) {
        // LIMIT 1 caps the result at one row, so the map below holds at most one key.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE id = ? LIMIT 1", 1);
        int _argIndex = 1;
        if (channelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channelId);
        }
        // db.setTransactionSuccessful() is reached only after every read has succeeded. db.endTransaction() runs on every exit through
        // the outer finally.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Unlike the batch loaders, this cursor asks for the maybe-copy behaviour, and
            // getColumnIndexOrThrow fails at once if a channel column is missing.
            android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
                final int _cursorIndexOfSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribable");
                final int _cursorIndexOfAutomaticDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "automaticDisplay");
                final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
                final int _cursorIndexOfListPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "listPosition");
                final int _cursorIndexOfPushId = CursorUtil.getColumnIndexOrThrow(_cursor, "pushId");
                final int _cursorIndexOfAutoSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSubscribed");
                final int _cursorIndexOfHasSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSubscribed");
                final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                final int _cursorIndexOfImageExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_externalUrl");
                final int _cursorIndexOfImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "image_data");
                // First pass: each channel id in the cursor gets an empty list in the map, so
                // loadItemsIntoMap knows which item lists to fill.
                final androidx.collection.ArrayMap<String, ArrayList<RssItem>> _collectionItems = new androidx.collection.ArrayMap<>();
                while (_cursor.moveToNext()) {
                    final String _tmpKey = _cursor.getString(_cursorIndexOfId);
                    ArrayList<RssItem> _tmpValue = _collectionItems.get(_tmpKey);
                    if (_tmpValue == null) {
                        _tmpValue = new ArrayList<RssItem>();
                        _collectionItems.put(_tmpKey, _tmpValue);
                    }
                }
                // Rewinds before the second pass, which builds the channel from the first row
                // after the items are loaded.
                _cursor.moveToPosition(-1);
                // Runs inside the open transaction. The item query does not see changes made
                // between the two reads by other connections.
                loadItemsIntoMap(_collectionItems);
                final ChannelWithItems _result;
                if (_cursor.moveToFirst()) {
                    final RssChannel _tmpChannel;
                    // A row whose columns are all NULL yields a null channel, though the result
                    // object is still built with the item list. Any non-NULL column leads to a
                    // full RssChannel.
                    if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfSubscribable) && _cursor.isNull(_cursorIndexOfAutomaticDisplay) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfPublishDate) && _cursor.isNull(_cursorIndexOfListPosition) && _cursor.isNull(_cursorIndexOfPushId) && _cursor.isNull(_cursorIndexOfAutoSubscribed) && _cursor.isNull(_cursorIndexOfHasSubscribed) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfImageExternalUrl) && _cursor.isNull(_cursorIndexOfImageData))) {
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpLink;
                        _tmpLink = _cursor.getString(_cursorIndexOfLink);
                        final boolean _tmpSubscribable;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfSubscribable);
                        // Reverses the 1/0 encoding of the insert adapter: any non-zero value
                        // reads as true.
                        _tmpSubscribable = _tmp != 0;
                        final boolean _tmpAutomaticDisplay;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfAutomaticDisplay);
                        _tmpAutomaticDisplay = _tmp_1 != 0;
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        final long _tmpPublishDate;
                        _tmpPublishDate = _cursor.getLong(_cursorIndexOfPublishDate);
                        final int _tmpListPosition;
                        _tmpListPosition = _cursor.getInt(_cursorIndexOfListPosition);
                        final String _tmpPushId;
                        _tmpPushId = _cursor.getString(_cursorIndexOfPushId);
                        final boolean _tmpAutoSubscribed;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSubscribed);
                        _tmpAutoSubscribed = _tmp_2 != 0;
                        final boolean _tmpHasSubscribed;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasSubscribed);
                        _tmpHasSubscribed = _tmp_3 != 0;
                        final RssImage _tmpIcon;
                        // The icon is null only when all three image columns are NULL, matching
                        // how a null icon was written.
                        if ((_cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfImageExternalUrl) && _cursor.isNull(_cursorIndexOfImageData))) {
                            _tmpIcon = null;
                        } else {
                            final String _tmpUrl_1;
                            _tmpUrl_1 = _cursor.getString(_cursorIndexOfImageUrl);
                            final String _tmpExternalUrl;
                            _tmpExternalUrl = _cursor.getString(_cursorIndexOfImageExternalUrl);
                            final byte[] _tmpData;
                            _tmpData = _cursor.getBlob(_cursorIndexOfImageData);
                            _tmpIcon = new RssImage(_tmpUrl_1,_tmpExternalUrl,_tmpData);
                        }
                        _tmpChannel = new RssChannel(_tmpId,_tmpName,_tmpUrl,_tmpLink,_tmpSubscribable,_tmpAutomaticDisplay,_tmpDescription,_tmpPublishDate,_tmpListPosition,_tmpIcon,_tmpPushId,_tmpAutoSubscribed,_tmpHasSubscribed);
                    } else {
                        _tmpChannel = null;
                    }
                    final ArrayList<RssItem> _tmpItemsCollection;
                    final String _tmpKey_1;
                    // The id is read again from the current row to pick the list filled by
                    // loadItemsIntoMap.
                    _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
                    _tmpItemsCollection = _collectionItems.get(_tmpKey_1);
                    final ArrayList<RssItem> _tmpItems;
                    // Falls back to an empty list, so callers get a non-null item list whenever a
                    // channel row exists.
                    if (_tmpItemsCollection != null) {
                        _tmpItems = _tmpItemsCollection;
                    } else {
                        _tmpItems = new ArrayList<RssItem>();
                    }
                    _result = new ChannelWithItems(_tmpChannel,_tmpItems);
                } else {
                    _result = null;
                }
                // Reached only after both reads and the mapping succeed. An exception skips it,
                // and endTransaction then rolls back.
                db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets visitDate, a timestamp as a long, on every event whose channelId matches. The shared
     * statement is bound before the transaction starts and released after it ends.
     */
    @Override
    public void updateVisitDate(final String channelId, final long visitDate) {
        db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = updateEventVisitDateStatement.acquire();
        int _argIndex = 1;
        // Parameter 1 is the date and parameter 2 the channel id, matching "SET visitDate = ?
        // WHERE channelId = ?".
        _stmt.bindLong(_argIndex, visitDate);
        _argIndex = 2;
        if (channelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, channelId);
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Releasing in the same finally as endTransaction returns the statement for reuse even
            // if the update throws.
            updateEventVisitDateStatement.release(_stmt);
        }
    }

    /**
     * True when at least one channel has a push id that is both non-NULL and non-empty. A channel
     * with pushId "" does not count.
     */
    @Override
    public boolean hasPushChannels() {
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) > 0 FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0", 0);
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                // COUNT(*) > 0 yields one row holding 1 or 0. The else branch covers the case
                // where no row comes back.
                _result = _cursor.getInt(0) != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * A null pushId binds NULL, and in SQL "pushId = NULL" is never true, so the result is false
     * even if channels have no push id.
     */
    @Override
    public boolean hasChannelWithPushId(final String pushId) {
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) > 0 FROM channel WHERE pushId = ?", 1);
        if (pushId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, pushId);
        }
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0) != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the id of one channel with this push id. It returns null if none matches, if the id
     * is NULL, or if pushId is null, since "= NULL" matches nothing. If several channels share a
     * push id, LIMIT 1 with no ORDER BY gives no fixed choice among them.
     */
    @Override
    public String getChannelIdByPushId(final String pushId) {
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT id FROM channel WHERE pushId = ? LIMIT 1", 1);
        if (pushId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, pushId);
        }
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns null when no event has the id. When a row exists, its visitDate is passed to the
     * converter even if it is NULL, so that case returns whatever the converter gives for null.
     */
    @Override
    public DateTime getEventVisitDate(final String eventId) {
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT visitDate FROM event WHERE id = ? LIMIT 1", 1);
        if (eventId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, eventId);
        }
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final DateTime _result;
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(0);
                }
                _result = ConnectionConverter.myCalendarFromTimestamp(_tmp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the channel again whenever the item or channel table changes.
     */
    @Override
    public kotlinx.coroutines.flow.Flow<ChannelWithItems> getChannelWithItemsFlow(final String channelId) {
        // The statement is acquired and bound once here and handed to the loader, so every
        // emission reuses the same channel id.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE id = ? LIMIT 1", 1);
        if (channelId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, channelId);
        }
        // The true flag runs each query in a transaction. The table array makes Room rerun the
        // query after writes to item or channel. Writes to event, for example, trigger no new
        // emission.
        return androidx.room.CoroutinesRoom.createFlow(db, true, new String[]{"item", "channel"}, new RssChannelLoader(this, _statement));
    }

    /**
     * Deletes every channel whose id is not in the list, keeping only those given.
     */
    @Override
    public void deleteChannelsByNotIn(final java.util.List<String> ids) {
        deleteNotIn("DELETE FROM channel WHERE id NOT IN (", ids);
    }

    /**
     * Deletes items whose channelId is not in the list. Items of channels that are kept stay
     * untouched.
     */
    @Override
    public void deleteItemsByChannelNotIn(final java.util.List<String> ids) {
        deleteNotIn("DELETE FROM item WHERE channelId NOT IN (", ids);
    }

    /**
     * Completes the statement with one placeholder per id and binds the ids in list order.
     */
    private void deleteNotIn(final String prefix, final java.util.List<String> ids) {
        // The statement is compiled afresh on each call, because its placeholder count depends on
        // the list size. Unlike the shared statements, it is closed rather than released.
        db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = new StringBuilder(prefix);
        final int _inputSize = ids.size();
        for (int i = 0; i < _inputSize; i++) {
            // Three ids turn the prefix into "... NOT IN (?,?,?)". With an empty list the SQL ends
            // in "NOT IN ()", which SQLite accepts and which matches every row.
            _stringBuilder.append(i == 0 ? "?" : ",?");
        }
        _stringBuilder.append(")");
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            // The transaction is ended before the statement is closed. An IOException from close
            // is swallowed, so it cannot hide an exception from the delete.
            db.endTransaction();
            try {
                _stmt.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /**
     * Sets or clears the push id of one channel. A null pushId binds NULL, which afterwards makes
     * hasPushChannels skip that channel.
     */
    @Override
    public void updateChannelPushId(final String channelId, final String pushId) {
        db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = updateChannelPushIdStatement.acquire();
        // Parameter 1 is the push id and parameter 2 the channel id, as in the statement's SQL.
        if (pushId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, pushId);
        }
        if (channelId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, channelId);
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            updateChannelPushIdStatement.release(_stmt);
        }
    }

    /**
     * Removes every event of the channel. A null channelId binds NULL and, since "= NULL" is never
     * true, deletes nothing.
     */
    @Override
    public void deleteEventsByChannel(final String channelId) {
        db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteEventsByChannelStatement.acquire();
        if (channelId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, channelId);
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteEventsByChannelStatement.release(_stmt);
        }
    }

    /**
     * The adapter binds the channel and runs INSERT OR REPLACE, so a conflicting existing row is
     * replaced as a whole, image columns included.
     */
    @Override
    public void insert(final RssChannel channel) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            channelInsertionAdapter.insert(channel);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * All items are written in one transaction. If one insert throws, setTransactionSuccessful is
     * skipped and none of them are kept.
     */
    @Override
    public void insert(final RssItem... items) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            itemInsertionAdapter.insert(items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs the same item adapter in one transaction, so each item replaces any conflicting row as
     * a whole, just as in insert(RssItem...).
     */
    @Override
    public void insertMergedItems(final RssItem... items) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            itemInsertionAdapter.insert(items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
