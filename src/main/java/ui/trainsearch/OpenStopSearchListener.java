/*
 * Opens a restricted location search, prefilled with the name of the stop already chosen, so the
 * user can pick the stop that filters the trains. The search is tagged with the key
 * "trainsearchRequest", under which TrainSearchRequestFragment registers its result listener in
 * onAttach. On tablets the screen is added to the navigation; otherwise it goes through
 * showViewAt.
 */
package ui.trainsearch;

import android.view.View;

import app.journey.LocationSearchFragment;
import app.journey3.HciUtils;
import app.suggest.LocationSearchOptions;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

/**
 * Opens the location search to choose the stop
 * the trains are filtered by.
 */
public class OpenStopSearchListener implements View.OnClickListener {

    public final TrainSearchRequestFragment fragment;

    public OpenStopSearchListener(TrainSearchRequestFragment ref) {
        this.fragment = ref;
    }

    @Override
    public void onClick(View v) {

        LocationSearchOptions options = new LocationSearchOptions();
        options.setRestricted(true);
        Location startLocation = fragment.searchRequest.startLocation;
        options.nameFilter = startLocation != null ? startLocation.getName() : null;

        LocationSearchFragment nextFragment = new LocationSearchFragment();
        HciUtils.applyLocationSearchArgs(nextFragment, options, "trainsearchRequest", null);
        nextFragment.setTitle(fragment.getString(R.string.haf_trainsearch_hint_stop_short));
        if (AppUtils.isTablet) {
            ((ScreenNavigation) fragment.getViewNavigator()).addView(nextFragment);
        } else {
            ((ScreenNavigation) fragment.getViewNavigator()).showViewAt(nextFragment, 7);
        }
    }
}
