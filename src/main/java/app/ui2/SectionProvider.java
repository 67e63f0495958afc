/*
 * Holds a list of messages built from the model data by a pluggable ItemsFactory. It rebuilds the
 * list whenever new data is set and then calls the onItemsLoaded hook. The list starts empty, so
 * getCount is 0 until loadItems runs, and these methods synchronize on the instance.
 */
package app.ui2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Message2;
import app.journey2.MessageHolder;

public abstract class SectionProvider<T extends MessageHolder> extends BaseViewModel<T> {

    public List<Message2> items = new ArrayList<>();
    public ItemsFactory factory;

    public SectionProvider(Context context, T data, ItemsFactory factory) {
        super(context, data);
        this.factory = factory;
    }

    @Override
    public synchronized int getCount() {
        return items.size();
    }

    @Override
    public synchronized void setData(T data) {
        this.data = data;
        loadItems();
    }

    public synchronized void loadItems() {
        // The list is replaced as a whole rather than edited, so getCount reads either the old
        // list or the new one.
        this.items = factory.buildItems(this.data);
        onItemsLoaded();
    }

    public abstract void onItemsLoaded();

    public interface ItemsFactory {

        List<Message2> buildItems(MessageHolder holder);
    }
}
