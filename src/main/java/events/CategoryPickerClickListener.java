/*
 * Click listener that logs a tracking event and then toggles the filter of the given
 * EventOverviewFragment by passing the negation of getFilterVisible to setFilterVisibility.
 */
package events;

import android.view.View;

import de.talnolor.tracking.Webbug;

public final class CategoryPickerClickListener implements android.view.View.OnClickListener {
    public final EventOverviewFragment picker;

    public CategoryPickerClickListener(EventOverviewFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        Webbug.trackEvent("events-categorypicker-pressed");
        EventOverviewFragment.setFilterVisibility(this.picker, !picker.getFilterVisible());
    }
}
