/*
 * Reads the first row of an item query into an RssItem, or returns null when there is none. Unlike
 * the channel loaders, it runs the query directly on scope.db with no transaction and no relation
 * loading. The query stays held until the loader is finalized.
 */
package app.rss;

import android.database.Cursor;

import de.talnolor.data.rss.RssItem;

import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
/**
 * Callable returning a single RssItem, or null, as Object.
 */
public class RssItemLoader implements Callable {
  /**
   * Query owned by this loader until finalize.
   */
  public final RoomSQLiteQuery query;

  /**
   * DAO supplying the database connection.
   */
  public final RssDaoImpl scope;

  public RssItemLoader(RssDaoImpl scope, RoomSQLiteQuery query) {
    this.scope = scope;
    this.query = query;
  }

  /**
   * Only the first row is used; any further rows are ignored.
   */
  @Override
  public Object call() {
    // A single statement, so there is no transaction, and false because the cursor is read only
    // once.
    final Cursor _cursor = DBUtil.query(scope.db, query, false, null);
    try {
      // Throws IllegalArgumentException if the result lacks one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publishDate");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "readDate");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfImageExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_externalUrl");
      final int _cursorIndexOfImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "image_data");
      final RssItem _result;
      // moveToFirst is false for an empty cursor, which leads to the null result.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final long _tmpPublishDate;
        // publishDate is a primitive long, while readDate below is a nullable Long.
        _tmpPublishDate = _cursor.getLong(_cursorIndexOfPublishDate);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final Long _tmpReadDate;
        // A null readDate stays null instead of becoming 0, so "never read" stays distinct from a
        // stored value of 0.
        if (_cursor.isNull(_cursorIndexOfReadDate)) {
          _tmpReadDate = null;
        } else {
          _tmpReadDate = _cursor.getLong(_cursorIndexOfReadDate);
        }
        final RssImage _tmpImage;
        // The image is null only when all three image columns are null; if any one is set, an
        // RssImage is built from the columns that are present.
        if (_cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfImageExternalUrl) && _cursor.isNull(_cursorIndexOfImageData)) {
          _tmpImage = null;
        } else {
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfImageUrl);
          final String _tmpExternalUrl;
          _tmpExternalUrl = _cursor.getString(_cursorIndexOfImageExternalUrl);
          final byte[] _tmpData;
          _tmpData = _cursor.getBlob(_cursorIndexOfImageData);
          _tmpImage = new RssImage(_tmpUrl,_tmpExternalUrl,_tmpData);
        }
        // The constructor takes the image before the category, which is not the order the columns
        // were read in.
        _result = new RssItem(_tmpId,_tmpChannelId,_tmpTitle,_tmpLink,_tmpDescription,_tmpPublishDate,_tmpImage,_tmpCategory,_tmpReadDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed on every path, including when a column lookup throws.
      _cursor.close();
    }
  }

  /**
   * Returns the query to Room's pool when the loader is garbage-collected.
   */
  @Override
  public void finalize() {
    query.release();
  }
}
