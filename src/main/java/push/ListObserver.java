package push;

import androidx.lifecycle.Observer;
import app.ui.push.MessageAdapter;

import java.util.Collections;
import java.util.List;

/**
 * The controller observes the data returned by the view models and (up-)dates
 * the UI accordingly.
 */
public final class ListObserver
implements Observer {

    // id of the observer
    public final int kind;
    // instance of the adapter
    public final MessageAdapter adapter;

    public ListObserver(MessageAdapter adapter, int kind) {
        this.kind = kind;

        this.adapter = adapter;
    }

    @Override
    public final void onChanged(Object newValue) {
        switch (this.kind) {
            case 0: {
                List topics = (List) newValue;

                this.adapter.submitList(topics);
                return;
            }
            // Every kind except 0 wraps the list in an unmodifiable view. Writes through the view
            // throw, while later changes to the source list still show. A null list throws
            // NullPointerException here, whereas kind 0 passes it on.
            default: {
                List histories = (List) newValue;

                // submit an unmodifiable view of the list
                this.adapter.submitList(
                    Collections.unmodifiableList(histories));
                return;
            }
        }
    }
}
