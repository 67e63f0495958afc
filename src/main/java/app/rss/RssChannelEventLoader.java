/*
 * Runs a channel query and turns each row into a ChannelContent, which pairs the channel and its
 * items with the channel's events. The call makes two passes over one cursor. The first pass
 * records each distinct id as a key in two maps. The maps then go to the shared RssDaoImpl's
 * loadEventsIntoMap and loadItemsIntoMap. The second pass builds the results and looks up each
 * row's lists by the same id. All of this runs inside one transaction on scope.db, so the channel
 * query and both relation loads read the same database state.
 */
package app.rss;

import android.database.Cursor;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssEvent;
import de.talnolor.data.rss.RssItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
/**
 * Callable whose result is a List of ChannelContent, returned as Object. The query is released
 * only in finalize, so call can run again on the same instance.
 */
public class RssChannelEventLoader implements Callable {
  /**
   * Prepared query owned by this loader; it is handed back to Room only in finalize.
   */
  public final RoomSQLiteQuery query;

  /**
   * DAO whose db field supplies the connection, and which fills the event and item maps.
   */
  public final RssDaoImpl scope;

  public RssChannelEventLoader(RssDaoImpl scope, RoomSQLiteQuery query) {
    this.scope = scope;
    this.query = query;
  }

  /**
   * Returns the rows in cursor order; a query that matches nothing gives an empty list, not null.
   */
  @Override
  public Object call() {
    // If anything below throws, setTransactionSuccessful is skipped and the endTransaction in the
    // outer finally rolls back instead of committing.
    scope.db.beginTransaction();
    try {
      // The true flag lets Room's DBUtil copy a cursor that spans more than one window, so both
      // passes below can revisit every row.
      final Cursor _cursor = DBUtil.query(scope.db, query, true, null);
      try {
        // Each lookup throws IllegalArgumentException before any row is read if the result lacks
        // that column name.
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
        // Both maps are keyed by the channel id string, and each list is later passed by reference
        // into the results.
        final androidx.collection.ArrayMap<String, ArrayList<RssEvent>> _mapOfEventList = new androidx.collection.ArrayMap<>();
        final androidx.collection.ArrayMap<String, ArrayList<RssItem>> _mapOfItemsList = new androidx.collection.ArrayMap<>();
        // The first pass only registers keys. Repeated ids reuse the existing list, so three rows
        // with id "a" give one key and one shared list in each map.
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfId);
          ArrayList<RssEvent> _tmpEventList = _mapOfEventList.get(_tmpKey);
          if (_tmpEventList == null) {
            _tmpEventList = new ArrayList<RssEvent>();
            _mapOfEventList.put(_tmpKey, _tmpEventList);
          }
          final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
          ArrayList<RssItem> _tmpItemsList = _mapOfItemsList.get(_tmpKey_1);
          if (_tmpItemsList == null) {
            _tmpItemsList = new ArrayList<RssItem>();
            _mapOfItemsList.put(_tmpKey_1, _tmpItemsList);
          }
        }
        // Rewinds to before the first row; without it the second moveToNext loop would start past
        // the end and yield nothing.
        _cursor.moveToPosition(-1);
        // Both relation loads receive the complete key set once rather than once per row. Whatever
        // they place in the lists is what each row receives below.
        scope.loadEventsIntoMap(_mapOfEventList);
        scope.loadItemsIntoMap(_mapOfItemsList);
        // Presized to the row count, since exactly one ChannelContent is added per row.
        final List<ChannelContent> _result = new ArrayList<ChannelContent>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ChannelContent _item;
          final ChannelWithItems _tmpChannelWithItems;
          // A row whose fifteen channel columns are all null gets a null ChannelWithItems, but the
          // events lookup further down still runs for it.
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfSubscribable) && _cursor.isNull(_cursorIndexOfAutomaticDisplay) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfPublishDate) && _cursor.isNull(_cursorIndexOfListPosition) && _cursor.isNull(_cursorIndexOfPushId) && _cursor.isNull(_cursorIndexOfAutoSubscribed) && _cursor.isNull(_cursorIndexOfHasSubscribed) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfImageExternalUrl) && _cursor.isNull(_cursorIndexOfImageData)) {
            _tmpChannelWithItems = null;
          } else {
            final RssChannel _tmpChannel;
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
              // Integer flags become true for any nonzero value: 1 or 2 gives true, 0 gives false.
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
              // The image is null only when all three image columns are null. A row with only
              // image_url set gives RssImage(url, null, null).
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
              // The constructor takes the image after listPosition and before pushId, which is not
              // the order the columns are read in.
              _tmpChannel = new RssChannel(_tmpId,_tmpName,_tmpUrl,_tmpLink,_tmpSubscribable,_tmpAutomaticDisplay,_tmpDescription,_tmpPublishDate,_tmpListPosition,_tmpImage,_tmpPushId,_tmpAutoSubscribed,_tmpHasSubscribed);
            }
            ArrayList<RssItem> _tmpItemsCollection = null;
            final String _tmpKey_2;
            _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
            _tmpItemsCollection = _mapOfItemsList.get(_tmpKey_2);
            // An id missing from the map gets a fresh empty list that is not stored back, so no
            // two rows share it.
            if (_tmpItemsCollection == null) {
              _tmpItemsCollection = new ArrayList<RssItem>();
            }
            _tmpChannelWithItems = new ChannelWithItems(_tmpChannel,_tmpItemsCollection);
          }
          // Events are looked up by this row's id whether or not the channel part above came out
          // null.
          ArrayList<RssEvent> _tmpEventsCollection = null;
          final String _tmpKey_3;
          _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
          _tmpEventsCollection = _mapOfEventList.get(_tmpKey_3);
          if (_tmpEventsCollection == null) {
            _tmpEventsCollection = new ArrayList<RssEvent>();
          }
          _item = new ChannelContent(_tmpChannelWithItems,_tmpEventsCollection);
          _result.add(_item);
        }
        // Reached only after every row has been mapped, so a partial result is never committed.
        scope.db.setTransactionSuccessful();
        return _result;
      } finally {
        // This inner finally closes the cursor before the outer finally ends the transaction.
        _cursor.close();
      }
    } finally {
      scope.db.endTransaction();
    }
  }

  /**
   * Returns the query to Room's shared pool once the loader is collected, so the query stays
   * usable for as long as the loader is reachable.
   */
  @Override
  public void finalize() {
    query.release();
  }
}
