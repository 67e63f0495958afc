package ui.trainsearch;

import android.view.View;

/**
 * Switches the date filter of the train search on or off.
 */
public class DateToggleListener implements View.OnClickListener {

    public final TrainSearchRequestFragment fragment;

    public DateToggleListener(TrainSearchRequestFragment ref) {
        fragment = ref;
    }

    @Override
    public void onClick(View v) {
        // The checkbox has already toggled when the click arrives. Checked means the date filter
        // applies, so skipDate is the inverse.
        fragment.searchRequest.skipDate = !fragment.dateCheckBox.isChecked();
        fragment.updateViews();
    }
}
