package ui.trainsearch;

import android.view.View;

/**
 * Resets date and time to now and enables the visible date and time filters.
 */
public class ResetDateTimeListener implements View.OnClickListener {

    public final TrainSearchRequestFragment fragment;

    public ResetDateTimeListener(TrainSearchRequestFragment ref) {
        fragment = ref;
    }

    @Override
    public void onClick(View v) {
        // Passing null makes the controller store a new DateTime and redraw its buttons. Only
        // filters whose rows are visible are switched back on; hidden ones keep their skip flags.
        fragment.dateTimeSelector.setDate(null);
        if (fragment.timeVisible) {
            fragment.searchRequest.skipTime = false;
        }
        if (fragment.dateVisible) {
            fragment.searchRequest.skipDate = false;
        }
        fragment.updateViews();
    }
}
