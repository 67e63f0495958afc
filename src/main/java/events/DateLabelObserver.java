/*
 * LiveData observer that shows the selected date on the fragment's date button, both as visible
 * text and as its accessibility description.
 */
package events;

import android.widget.Button;

import androidx.lifecycle.Observer;

import de.talnolor.android.events.R;

import app.format.TransitTextFormat;
import app.journey2.DateTime;

public final class DateLabelObserver implements Observer<DateTime> {
    public final EventOverviewFragment fragment;

    public DateLabelObserver(EventOverviewFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void onChanged(DateTime dateTime) {
        EventOverviewFragment eventFragment = this.fragment;
        Button button = eventFragment.getDateButton();
        // A null date or a missing button skips the update and leaves the previous label in place.
        if (dateTime != null && button != null) {
            CharSequence formatDate = TransitTextFormat.formatDate(button.getContext(), dateTime);
            button.setText(formatDate);
            // The description passes the formatted date into a localized string, so screen readers
            // hear the same date that is shown.
            button.setContentDescription(eventFragment.requireContext().getString(R.string.haf_descr_events_date, formatDate));
        }
    }
}
