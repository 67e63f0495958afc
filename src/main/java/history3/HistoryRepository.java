/*
 * Contract for history stores and views: item listing, lookup, clearing, replacement, removal with
 * undo, and LiveData item streams.
 */
package history3;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface HistoryRepository<T>
{
    List<HistoryItem<T>> getItems();

    HistoryItem<T> find(T object);

    void clear();

    void replaceAll(List<T> items);

    void remove(T object);

    void undoRemove();

    LiveData<List<HistoryItem<T>>> getLiveItems();

    LiveData<HistoryItem<T>> getLiveItem();
}
