package ui.trainsearch;

import android.view.View;

/**
 * Removes the stop which is currently included in the search.
 */
public class ClearStopListener implements View.OnClickListener {

    public final TrainSearchRequestFragment fragment;

    public ClearStopListener(TrainSearchRequestFragment ref) {
        fragment = ref;
    }

    @Override
    public void onClick(View v) {
        // After clearing, the views are redrawn so the stop field shows an empty name.
        fragment.searchRequest.startLocation = null;
        fragment.updateViews();
    }
}
