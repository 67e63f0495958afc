/*
 * Loads at most one channel with its items. Like the list loaders, it walks the whole cursor once
 * to collect ids and passes them to the shared RssDaoImpl's loadItemsIntoMap. It then maps only
 * the first row into a ChannelWithItems. The work runs in one transaction on scope.db, and the
 * query stays held until the loader is finalized.
 */
package app.rss;

import android.database.Cursor;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
/**
 * Callable returning one ChannelWithItems, or null, as Object.
 */
public class RssChannelLoader implements Callable {
  /**
   * Query owned by this loader until finalize.
   */
  public final RoomSQLiteQuery query;

  /**
   * DAO giving the database and the item loader.
   */
  public final RssDaoImpl scope;

  public RssChannelLoader(RssDaoImpl scope, RoomSQLiteQuery query) {
    this.scope = scope;
    this.query = query;
  }

  /**
   * Returns null when the cursor has no rows; rows after the first are ignored.
   */
  @Override
  public Object call() {
    // An exception below skips setTransactionSuccessful, so the endTransaction in finally rolls
    // back.
    scope.db.beginTransaction();
    try {
      // The true flag lets Room copy a cursor spanning several windows, so the later rewind and
      // re-read work over all rows.
      final Cursor _cursor = DBUtil.query(scope.db, query, true, null);
      try {
        // Each lookup throws IllegalArgumentException if the query does not return that column.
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
        // Keyed by channel id; the list stored here is the one placed in the result.
        final androidx.collection.ArrayMap<String, ArrayList<RssItem>> _mapOfItemsList = new androidx.collection.ArrayMap<>();
        // Walks every row, not just the first, so items are requested for every id the query
        // returns even though only the first row is used.
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfId);
          ArrayList<RssItem> _tmpItemsList = _mapOfItemsList.get(_tmpKey);
          if (_tmpItemsList == null) {
            _tmpItemsList = new ArrayList<RssItem>();
            _mapOfItemsList.put(_tmpKey, _tmpItemsList);
          }
        }
        // Rewinds so that moveToFirst below reads the first row again.
        _cursor.moveToPosition(-1);
        // Receives every collected key in one call before the result is built.
        scope.loadItemsIntoMap(_mapOfItemsList);
        // Stays null when moveToFirst fails, which gives the no-row result.
        ChannelWithItems _result = null;
        if (_cursor.moveToFirst()) {
          final RssChannel _tmpChannel;
          // Negated form of the all-null test: the channel is built unless all fifteen columns are
          // null.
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
            // Integer flags become true for any nonzero value, for example 1 gives true and 0
            // gives false.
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
            // A null image means all three image columns were null; any single set column still
            // produces an RssImage.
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
            // The image argument comes after listPosition and before pushId.
            _tmpChannel = new RssChannel(_tmpId,_tmpName,_tmpUrl,_tmpLink,_tmpSubscribable,_tmpAutomaticDisplay,_tmpDescription,_tmpPublishDate,_tmpListPosition,_tmpImage,_tmpPushId,_tmpAutoSubscribed,_tmpHasSubscribed);
          } else {
            _tmpChannel = null;
          }
          // Even when the channel is null, an item list is still attached under this row's id.
          ArrayList<RssItem> _tmpItemsCollection = null;
          final String _tmpKey_1;
          _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
          _tmpItemsCollection = _mapOfItemsList.get(_tmpKey_1);
          // An unknown id gets an empty list rather than null.
          if (_tmpItemsCollection == null) {
            _tmpItemsCollection = new ArrayList<RssItem>();
          }
          _result = new ChannelWithItems(_tmpChannel,_tmpItemsCollection);
        }
        // Marks the transaction for commit only after the result is built.
        scope.db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed before the outer finally ends the transaction.
        _cursor.close();
      }
    } finally {
      scope.db.endTransaction();
    }
  }

  /**
   * Hands the query back to Room's pool when this loader is garbage-collected.
   */
  @Override
  public void finalize() {
    query.release();
  }
}
