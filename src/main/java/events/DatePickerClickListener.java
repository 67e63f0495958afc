/*
 * Click listener that logs a tracking event and opens a DatePickerDialogHelper preset to the view
 * model's selected date, with a DatePickedListener that writes the chosen date back into the same
 * view model.
 */
package events;

import android.view.View;

import de.talnolor.tracking.Webbug;

import app.ui.picker.DatePickerDialogHelper;

public final class DatePickerClickListener implements android.view.View.OnClickListener {
    public final EventOverviewFragment fragment;

    public DatePickerClickListener(EventOverviewFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void onClick(View v) {
        EventOverviewFragment eventFragment = this.fragment;
        Webbug.trackEvent("datepicker-opened");
        new DatePickerDialogHelper(eventFragment.requireContext(), new DatePickedListener(eventFragment), eventFragment.getEventsViewModel().getSelectedDate().getValue(), true).show();
    }
}
