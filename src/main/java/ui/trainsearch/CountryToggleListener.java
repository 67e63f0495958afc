/*
 * Copies the configured country filter into the search request when the country checkbox is
 * checked and clears it otherwise, without calling updateViews.
 */
package ui.trainsearch;

import android.view.View;

/**
 * Include or exclude country filter settings.
 */
public class CountryToggleListener implements View.OnClickListener {

    public final TrainSearchRequestFragment fragment;

    public CountryToggleListener(TrainSearchRequestFragment ref) {
        fragment = ref;
    }

    @Override
    public void onClick(View v) {
        fragment.searchRequest.uicFilter =
                fragment.countryCheckBox.isChecked() ? fragment.uicFilter : null;
    }
}
