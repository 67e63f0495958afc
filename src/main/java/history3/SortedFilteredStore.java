/*
 * Read view over another repository that filters and sorts its items, both for direct reads and
 * for its LiveData, while every change is passed straight to the source. The same
 * applyFilterAndSort backs getItems and the mapped liveItems, so both follow the same rules.
 */
package history3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Wrapper for a HistoryRepository, providing filtering and sorting mechanisms.
 *
 */
public class SortedFilteredStore<T> implements HistoryRepository<T>
{
    public interface Filter<T>
    {
        boolean accept(HistoryItem<T> item);
    }

    public final HistoryRepository<T> source;
    public final Comparator<HistoryItem<T>> comparator;
    public final LiveData<List<HistoryItem<T>>> liveItems;
    public final Filter<T> filter;

    public SortedFilteredStore(HistoryRepository<T> source, Filter<T> filter)
    {
        // Without a comparator argument, items are ordered favorites first and then newest first.
        this(source, filter, (Comparator<HistoryItem<T>>) (Object) new SortComparator(SortComparator.MODE_FAVORITES));
    }

    public SortedFilteredStore(HistoryRepository<T> source, Filter<T> filter, Comparator<HistoryItem<T>> comparator)
    {
        // filter and comparator are assigned before liveItems is built, because the mapping
        // function calls back into applyFilterAndSort through this.
        this.source = source;
        this.filter = filter;
        this.comparator = comparator;

        // apply filter and sort to source data
        this.liveItems = Transformations.map(source.getLiveItems(), (kotlin.jvm.functions.Function1) new HistoryFunction(this)::apply);
    }

    @Override
    public List<HistoryItem<T>> getItems()
    {
        return applyFilterAndSort(source.getItems());
    }

    @Override
    public HistoryItem<T> find(T o)
    {
        HistoryItem<T> item = source.find(o);
        // With a filter, an item that the source finds but the filter rejects is reported as not
        // found; without a filter, the source's answer passes through.
        return filter != null && (item == null || !filter.accept(item)) ? null : item;
    }

    @Override
    public void clear()
    {
        source.clear();
    }

    @Override
    public void replaceAll(List<T> items)
    {
        source.replaceAll(items);
    }

    @Override
    public void remove(T object)
    {
        source.remove(object);
    }

    @Override
    public LiveData<List<HistoryItem<T>>> getLiveItems()
    {
        return liveItems;
    }

    @Override
    public LiveData<HistoryItem<T>> getLiveItem()
    {
        return source.getLiveItem();
    }

    @Override
    public void undoRemove()
    {
        source.undoRemove();
    }

    public final List<HistoryItem<T>> applyFilterAndSort(List<HistoryItem<T>> in)
    {
        // A null input list yields an empty list.
        if (in == null)
        {
            return Collections.emptyList();
        }

        ArrayList<HistoryItem<T>> copy;
        if (filter == null)
        {
            copy = new ArrayList<>(in);
        }
        else
        {
            // create a filtered copy
            copy = new ArrayList<>();

            for (HistoryItem<T> item : in)
            {
                if (filter.accept(item))
                {
                    copy.add(item);
                }
            }
        }

        // Sorting works on the copy, so the source's list is not reordered, and the result is
        // read-only.
        if (comparator != null)
        {
            // apply sort
            Collections.sort(copy, comparator);
        }

        return Collections.unmodifiableList(copy);
    }
}
