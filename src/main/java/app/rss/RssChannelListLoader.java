/*
 * Maps every row of a channel query to a ChannelWithItems, which holds the channel and its item
 * list. A first pass over the cursor gathers each row's id as a key. The resulting map is given to
 * the shared RssDaoImpl's loadItemsIntoMap. A second pass then builds one result per row and takes
 * each item list from the map by the same id. Both passes and the item load run inside one
 * transaction on scope.db.
 */
package app.rss;

import android.database.Cursor;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
/**
 * Callable producing a List of ChannelWithItems as Object; the query is kept until finalize, so
 * the call may be repeated.
 */
public class RssChannelListLoader implements Callable {
  /**
   * Query owned by this loader until finalize releases it.
   */
  public final RoomSQLiteQuery query;

  /**
   * DAO providing the database and the item loader.
   */
  public final RssDaoImpl scope;

  public RssChannelListLoader(RssDaoImpl scope, RoomSQLiteQuery query) {
    this.scope = scope;
    this.query = query;
  }

  /**
   * Result rows keep cursor order; an empty cursor gives an empty list.
   */
  @Override
  public Object call() {
    // Without setTransactionSuccessful, which only runs if no exception escapes, the
    // endTransaction in the outer finally rolls back.
    scope.db.beginTransaction();
    try {
      // Passing true allows Room to copy a multi-window cursor into memory, so the rewind and
      // second walk below still reach every row.
      final Cursor _cursor = DBUtil.query(scope.db, query, true, null);
      try {
        // A missing column name makes this throw IllegalArgumentException before any row is
        // mapped.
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
        // Keyed by channel id; each list object ends up inside the ChannelWithItems built for that
        // id.
        final androidx.collection.ArrayMap<String, ArrayList<RssItem>> _mapOfItemsList = new androidx.collection.ArrayMap<>();
        // Key collection only. Several rows with the same id share one entry, so ids "a", "a", "b"
        // give two keys.
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfId);
          ArrayList<RssItem> _tmpItemsList = _mapOfItemsList.get(_tmpKey);
          if (_tmpItemsList == null) {
            _tmpItemsList = new ArrayList<RssItem>();
            _mapOfItemsList.put(_tmpKey, _tmpItemsList);
          }
        }
        // Moves back before the first row so the mapping loop starts at row 0 again.
        _cursor.moveToPosition(-1);
        // Called once with every key, rather than per row; the lists it receives are the ones read
        // back below.
        scope.loadItemsIntoMap(_mapOfItemsList);
        // Presized to the row count because each row adds exactly one entry.
        final List<ChannelWithItems> _result = new ArrayList<ChannelWithItems>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ChannelWithItems _item;
          final RssChannel _tmpChannel;
          // If all fifteen channel columns are null, the channel is null, yet the row still yields
          // a ChannelWithItems with an item list.
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfSubscribable) && _cursor.isNull(_cursorIndexOfAutomaticDisplay) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfPublishDate) && _cursor.isNull(_cursorIndexOfListPosition) && _cursor.isNull(_cursorIndexOfPushId) && _cursor.isNull(_cursorIndexOfAutoSubscribed) && _cursor.isNull(_cursorIndexOfHasSubscribed) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfImageExternalUrl) && _cursor.isNull(_cursorIndexOfImageData)) {
            _tmpChannel = null;
          } else {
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
            // Integer flags map to booleans by nonzero test: 0 gives false, and 1 or any other
            // value gives true.
            _tmp = _cursor.getInt(_cursorIndexOfSubscribable);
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
            final RssImage _tmpImage;
            // The image is null only if url, externalUrl and data are all null; otherwise the
            // columns that are set are copied and the rest stay null.
            if (_cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfImageExternalUrl) && _cursor.isNull(_cursorIndexOfImageData)) {
              _tmpImage = null;
            } else {
              final String _tmpUrl_1;
              _tmpUrl_1 = _cursor.getString(_cursorIndexOfImageUrl);
              final String _tmpExternalUrl;
              _tmpExternalUrl = _cursor.getString(_cursorIndexOfImageExternalUrl);
              final byte[] _tmpData;
              _tmpData = _cursor.getBlob(_cursorIndexOfImageData);
              _tmpImage = new RssImage(_tmpUrl_1,_tmpExternalUrl,_tmpData);
            }
            // The argument order puts the image between listPosition and pushId.
            _tmpChannel = new RssChannel(_tmpId,_tmpName,_tmpUrl,_tmpLink,_tmpSubscribable,_tmpAutomaticDisplay,_tmpDescription,_tmpPublishDate,_tmpListPosition,_tmpImage,_tmpPushId,_tmpAutoSubscribed,_tmpHasSubscribed);
          }
          ArrayList<RssItem> _tmpItemsCollection = null;
          final String _tmpKey_1;
          _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
          _tmpItemsCollection = _mapOfItemsList.get(_tmpKey_1);
          // Ids absent from the map get a new empty list, not one shared with other rows.
          if (_tmpItemsCollection == null) {
            _tmpItemsCollection = new ArrayList<RssItem>();
          }
          _item = new ChannelWithItems(_tmpChannel,_tmpItemsCollection);
          _result.add(_item);
        }
        // Only reached when every row mapped without throwing.
        scope.db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed before the transaction ends, because this finally is nested inside
        // the outer one.
        _cursor.close();
      }
    } finally {
      scope.db.endTransaction();
    }
  }

  /**
   * Releases the query to Room's pool when the loader is garbage-collected.
   */
  @Override
  public void finalize() {
    query.release();
  }
}
