/*
 * Reacts to a tap on a suggestion row. It takes the adapter's listener through the holder,
 * requires it to be a LocationSearchFragment.LocationChoiceCallback, clears the fragment's view
 * model and hides the keyboard. It then branches on the location type: some types are passed back
 * with a result code, and others open a map picker, calendar events or camera input screen. Any
 * other location with a name is tracked by its origin and handed to the fragment as the selection.
 */
package app.suggest;

import android.os.Bundle;
import android.view.View;

import app.binding.ToolbarDialogFragment;
import app.journey.CalendarEventsScreen;
import app.journey.CameraInputFragment;
import app.journey.LocationSearchFragment;
import app.journey.MapLocationForwarder;
import app.locationinfo2.LocationItem;
import app.map4.ExpandableMapScreen;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

import history3.HistoryManager;

public class SuggestionClickHandler implements View.OnClickListener {

    public final SuggestionAdapter.LocationViewHolder holder;
    public final LocationItem item;
    /**
     * Adapter position at bind time, used to look the row's SearchResult up again.
     */
    public final int position;

    public SuggestionClickHandler(SuggestionAdapter.LocationViewHolder holder, LocationItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Location locationValue = item.location;

        SuggestionAdapter.SuggestionClickListener listener = holder.getAdapter().listener;

        // Without a listener or a location the tap is ignored and nothing is cleared.
        if (listener == null || locationValue == null) {
            return;
        }

        // The cast throws ClassCastException for any other listener type; the callback gives
        // access to the fragment.
        LocationSearchFragment.LocationChoiceCallback callback =
                (LocationSearchFragment.LocationChoiceCallback) listener;

        LocationSearchFragment fragment = callback.fragment;
        // Clearing and hiding the keyboard happen for every type, also when the default branch
        // then selects nothing.
        fragment.viewModel.clear();

        AppUtils.hideKeyboard(fragment.getContext(), fragment.resultsContainer);

        switch (locationValue.getType()) {
            case 95:
                callback.onSuggestionClick(locationValue, 4);
                break;
            case 96:
                Webbug.trackEvent("locationsearch-stationsnearby-pressed");
                callback.onSuggestionClick(locationValue, 2);
                break;
            case 105: {
                Webbug.trackEvent("locationsearch-frommap-pressed");
                // The map screen's selections reach the fragment through a MapLocationForwarder,
                // registered as an additional listener on the view model bound to that screen.
                ToolbarDialogFragment mapScreen = ExpandableMapScreen.newInstance("picker", false, true);
                mapScreen.setTitle(fragment.getString(R.string.haf_location_search_map));
                ViewNavigator navigator = fragment.getViewNavigator();
                MapViewModel mapViewModel = MapViewModel.forScreen(fragment.requireActivity(), mapScreen);
                mapViewModel.setAdditionalSelectionListener(new MapLocationForwarder(fragment, navigator, mapViewModel));
                ((ScreenNavigation) navigator).showViewAt(mapScreen, 7);
                break;
            }
            case 106: {
                Webbug.trackEvent("locationsearch-fromcalendar-pressed");
                CalendarEventsScreen calendarEventsScreen = new CalendarEventsScreen();
                Bundle bundle = new Bundle();
                // The calendar screen gets a target with key "locSearchInternal" and no payload
                // under "LocationSearch.LocationResult".
                bundle.putSerializable("LocationSearch.LocationResult",
                        new LocationResultTarget("locSearchInternal", null));
                calendarEventsScreen.setArguments(bundle);
                // Tablets open the screen with showViewWithState and no saved state, phones with
                // showViewAt; both pass 7.
                if (AppUtils.isTablet) {
                    ((ScreenNavigation) fragment.getViewNavigator()).showViewWithState(calendarEventsScreen, null, 7);
                }
                else {
                    ((ScreenNavigation) fragment.getViewNavigator()).showViewAt(calendarEventsScreen, 7);
                }
                break;
            }
            case 107: {
                CameraInputFragment locationCameraInputScreen = new CameraInputFragment();
                Bundle bundle = new Bundle();
                // Unlike the calendar case, the camera screen's target is a plain string, not a
                // LocationResultTarget.
                bundle.putString("LocationCameraInputScreen.LocationResultTarget", "LocationSearchScreen.locationCameraInput");
                locationCameraInputScreen.setArguments(bundle);
                if (AppUtils.isTablet) {
                    ((ScreenNavigation) fragment.getViewNavigator()).showViewWithState(locationCameraInputScreen, null, 7);
                } else {
                    ((ScreenNavigation) fragment.getViewNavigator()).showViewAt(locationCameraInputScreen, 7);
                }
                break;
            }
            default:
                // A location with an empty name is not selected.
                if (locationValue.getName().length() > 0) {
                    // Tracking event order: current position first, then favourite, then history
                    // versus other result.
                    if (locationValue.getType() == Location.TYP_CURRENT_POS) {
                        Webbug.trackEvent("locationsearch-currentposition-selected");
                    } else if (HistoryManager.isLocationFavorite(locationValue)) {
                        Webbug.trackEvent("locationsearch-favorite-selected");
                    } else {
                        SearchResult result = null;
                        SuggestionAdapter adapter = callback.fragment.adapter;
                        // The position is checked against the current items, which may have
                        // changed since binding; an out-of-range position is tracked as a plain
                        // result.
                        if (position < adapter.items.size()) {
                            result = adapter.items.get(position);
                        }
                        boolean fromHistory = result != null && result.isHistory;
                        if (fromHistory) {
                            Webbug.trackEvent("locationsearch-history-selected");
                        } else {
                            Webbug.trackEvent("locationsearch-result-selected");
                        }
                    }
                    // Selection happens after tracking, whichever event was sent.
                    callback.fragment.onLocationSelected(locationValue);
                }
                break;
        }
    }
}
