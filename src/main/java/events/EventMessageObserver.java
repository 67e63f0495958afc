/*
 * Observer that turns the latest request error into the text of the adapter's empty view, so the
 * event list shows why it is empty.
 */
package events;

import androidx.lifecycle.Observer;

import de.talnolor.android.events.R;
import de.talnolor.data.request.RequestError;
import de.talnolor.events.EventFilterBar;

import app.format.ErrorMessages;

public final class EventMessageObserver implements Observer<RequestError> {
    public final EventOverviewFragment fragment;
    public final EventListAdapter adapter;

    public EventMessageObserver(EventOverviewFragment eventFragment, EventListAdapter eventListAdapter) {
        this.fragment = eventFragment;
        this.adapter = eventListAdapter;
    }

    @Override
    public void onChanged(RequestError requestError) {
        CharSequence str;
        EventListAdapter eventListAdapter = this.adapter;
        EventOverviewFragment eventFragment = this.fragment;

        // No error clears the text.
        if (requestError == null) {
            str = null;
        } else if (requestError.code != RequestError.ErrorCode.RESPONSE_EMPTY) {
            str = ErrorMessages.describeLocation(eventFragment.getContext(), requestError);
        } else {
            // empty response -> check if filter is active
            EventFilterBar eventFilterBar = eventFragment.getFilterBar();
            // A selected group id on the filter bar means a filter is active; a missing bar counts
            // as no filter.
            if ((eventFilterBar == null ? null : eventFilterBar.selectedGroupId) != null) {
                // filter active
                str = eventFragment.requireContext().getString(R.string.haf_no_event_found_due_to_restrictions);
            } else {
                // filter inactive
                str = eventFragment.requireContext().getString(R.string.haf_no_event_found);
            }
        }

        // The text is set in every case, so a later null error replaces an earlier message with
        // null.
        eventListAdapter.emptyView.setText(str);
    }
}
