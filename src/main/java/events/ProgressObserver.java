/*
 * Observer that switches the adapter's empty view between progress and message mode as loading
 * starts and stops.
 */
package events;

import androidx.lifecycle.Observer;

public final class ProgressObserver implements Observer<Boolean> {
    public final EventListAdapter adapter;

    public ProgressObserver(EventListAdapter eventListAdapter) {
        this.adapter = eventListAdapter;
    }

    @Override
    public void onChanged(Boolean bool) {
        EventListAdapter eventListAdapter = this.adapter;
        // booleanValue throws on a null value, so the observed value must be non-null.
        eventListAdapter.emptyView.setProgressMode(bool.booleanValue());
    }
}
