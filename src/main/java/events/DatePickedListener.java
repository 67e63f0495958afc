/*
 * Date picker callback that writes the picked date into the fragment's EventViewModel; the
 * confirmed flag is ignored, so every change is stored.
 */
package events;

import app.journey2.DateTime;
import app.push.LineListener;

public final class DatePickedListener implements LineListener {
    public final EventOverviewFragment fragment;

    public DatePickedListener(EventOverviewFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public final void onChanged(DateTime dateTime, boolean confirmed) {
        EventOverviewFragment eventFragment = this.fragment;
        EventViewModel eventsViewModel = eventFragment.getEventsViewModel();
        eventsViewModel.setDate(dateTime);
    }
}
