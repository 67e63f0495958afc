/*
 * Maps each row of a query to a ChannelWithUnread, pairing the channel with the unreadItemsCount
 * column of the same row. Unlike the other channel loaders, it needs no relation maps, so it makes
 * a single pass over the cursor. The pass runs inside a transaction on scope.db.
 */
package app.rss;

import android.database.Cursor;

import de.talnolor.data.rss.RssChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
/**
 * Callable whose result is a List of ChannelWithUnread, returned as Object.
 */
public class RssChannelUnreadLoader implements Callable {
  /**
   * Query owned by this loader until finalize releases it.
   */
  public final RoomSQLiteQuery query;

  /**
   * DAO whose db field is used for the query and the transaction.
   */
  public final RssDaoImpl scope;

  public RssChannelUnreadLoader(RssDaoImpl scope, RoomSQLiteQuery query) {
    this.scope = scope;
    this.query = query;
  }

  /**
   * Rows come back in cursor order; no rows gives an empty list.
   */
  @Override
  public Object call() {
    // If mapping throws, the missing setTransactionSuccessful makes endTransaction roll back.
    scope.db.beginTransaction();
    try {
      // false: the cursor is read once from start to end, so no copying for a second pass is
      // requested.
      final Cursor _cursor = DBUtil.query(scope.db, query, false, null);
      try {
        // A result without any of these names throws IllegalArgumentException here.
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
        // The count comes from the query itself rather than from a loaded item list.
        final int _cursorIndexOfUnreadItemsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadItemsCount");
        // Presized because each row adds one entry.
        final List<ChannelWithUnread> _result = new ArrayList<ChannelWithUnread>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ChannelWithUnread _item;
          final RssChannel _tmpChannel;
          // A row with all fifteen channel columns null yields a null channel, but its unread
          // count is still read and kept.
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
            // Integer flags: 0 maps to false, and any nonzero value such as 1 maps to true.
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
            // The image is null only when every image column is null; partial data such as only
            // image_data still builds an RssImage.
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
            // The image goes between listPosition and pushId in the constructor.
            _tmpChannel = new RssChannel(_tmpId,_tmpName,_tmpUrl,_tmpLink,_tmpSubscribable,_tmpAutomaticDisplay,_tmpDescription,_tmpPublishDate,_tmpListPosition,_tmpImage,_tmpPushId,_tmpAutoSubscribed,_tmpHasSubscribed);
          }
          final int _tmpUnreadItemsCount;
          // Read for every row, including rows whose channel part was null.
          _tmpUnreadItemsCount = _cursor.getInt(_cursorIndexOfUnreadItemsCount);
          _item = new ChannelWithUnread(_tmpChannel,_tmpUnreadItemsCount);
          _result.add(_item);
        }
        // Commit is marked only after all rows are mapped.
        scope.db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closed before the outer finally ends the transaction.
        _cursor.close();
      }
    } finally {
      scope.db.endTransaction();
    }
  }

  /**
   * Returns the query to Room's pool when this loader is collected.
   */
  @Override
  public void finalize() {
    query.release();
  }
}
