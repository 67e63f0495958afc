package ui.trainsearch;

import android.view.View;

/**
 * Switches the time filter of the train search on or off.
 */
public class TimeToggleListener implements View.OnClickListener {

    public final TrainSearchRequestFragment fragment;

    public TimeToggleListener(TrainSearchRequestFragment ref) {
        fragment = ref;
    }

    @Override
    public void onClick(View v) {
        // The checkbox has already toggled when the click arrives. Checked means the time filter
        // applies, so skipTime is the inverse.
        fragment.searchRequest.skipTime = !fragment.timeCheckBox.isChecked();
        fragment.updateViews();
    }
}
