/*
 * Builds the tabs from the requested type strings "STATIONTABLE" and "CONNECTION" and wires their
 * items to two click listeners that report to the callback. After the tabs are set up, they stay
 * visible only if a matching history store has items; otherwise only the hint text is shown. The
 * configuration flag STBOARD_SHOW_STBOARD_FAVORITES chooses whether the station table uses the
 * filtered section store, with request items, or the stored station locations, with Location
 * items.
 */
package app.widget2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.R;
import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Location;
import de.talnolor.ui.view.HistoryTabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AppConfig;
import app.binding.ToolbarDialogFragment;
import app.request.RequestParams;
import app.search.LocationItem;
import app.ui.picker.LocationTarget;
import app.journey2.DateTime;
import history.HistoryAdapter;
import history3.HistoryItem;
import history3.HistoryManager;
import history3.HistoryRepository;
import history3.LocationFilter;
import history3.ResultItem;
import history3.SortedFilteredStore;

/**
 * Dialog listing history or favourites to choose what a new widget shows. Every selection goes to
 * the callback, which must be a TalnolorBaseActivity.SettingsCallback because it is cast to that
 * type.
 */
public class WidgetSettingsFragment extends ToolbarDialogFragment {

    public final WidgetSettingsCallback callback;
    public final List<String> requestedTypes;

    public WidgetSettingsFragment(WidgetSettingsCallback callback, String[] typesToRequest) {
        super();
        this.callback = callback;
        setTitle(R.string.haf_app_name);
        // The array order of the requested types decides the order in which the tabs are added
        // below.
        requestedTypes = Arrays.asList(typesToRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment is the lifecycle owner, so this back handler applies only while the
        // fragment is active. Pressing back closes the callback's activity.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ((TalnolorBaseActivity.SettingsCallback) callback).activity.finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View tabView = inflater.inflate(de.talnolor.android.R.layout.haf_widget_settings_screen, container, false);

        TextView hintText = tabView.findViewById(de.talnolor.common.R.id.widget_add_note);
        HistoryTabHelper tabHelper = new HistoryTabHelper(this);
        ViewNavigator viewNavigator = getViewNavigator();
        StationClickListener stationClickListener = new StationClickListener();
        LocationClickListener locationClickListener = new LocationClickListener();

        String[] requestIds = requestedTypes.toArray(new String[1]);
        ArrayList<LocationTarget> tabs = new ArrayList<>(1);

        for (String requestId : requestIds) {
            // Type strings other than the two cases add no tab.
            switch (requestId) {
                case "STATIONTABLE":
                    // With the flag set, station-table items are request parameters handled by
                    // StationClickListener. Otherwise they are locations handled by
                    // LocationClickListener.
                    if (AppConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
                        HistoryTabHelper.addStationTable(tabs, stationClickListener);
                    } else {
                        tabHelper.addStationTableTab(tabs, locationClickListener);
                    }
                    break;
                case "CONNECTION":
                    // Connection history items also go through StationClickListener.
                    HistoryTabHelper.addConnectionTab(tabView.getContext(), tabs, viewNavigator, false, false, stationClickListener);
                    break;
            }
        }

        tabHelper.setup(tabView, de.talnolor.common.R.id.tabhost_history, tabs);

        // test if tabs shall be shown or free space allows hint text
        boolean showTabs = false;
        // check if content for tabs available
        if (requestedTypes.contains("CONNECTION")
                && HistoryManager.getTrips().getItems().size() > 0) {
            showTabs = true;
        } else if (requestedTypes.contains("STATIONTABLE")) {
            HistoryRepository store;
            if (AppConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
                // The filtered store is created once and kept in the static HistoryManager field,
                // so later dialogs reuse it.
                if (HistoryManager.allTrips == null) {
                    HistoryManager.allTrips = new SortedFilteredStore<>(HistoryManager.getSectionStore(), LocationFilter.ticketFilter);
                }
                store = HistoryManager.allTrips;
            } else {
                store = HistoryManager.getStationLocations();
            }
            if (store.getItems().size() > 0) {
                showTabs = true;
            }
        }

        if (showTabs) {
            // content available -> show tabs
            if (tabHelper.tabLayout != null) {
                tabHelper.tabLayout.setVisibility(View.VISIBLE);
            }
            if (tabHelper.viewPager != null) {
                tabHelper.viewPager.setVisibility(View.VISIBLE);
            }
            hintText.setVisibility(View.GONE);
        } else {
            // nothing to show, only hint text
            if (tabHelper.tabLayout != null) {
                tabHelper.tabLayout.setVisibility(View.GONE);
            }
            if (tabHelper.viewPager != null) {
                tabHelper.viewPager.setVisibility(View.GONE);
            }
            hintText.setVisibility(View.VISIBLE);
        }

        return tabView;
    }

    @Override
    public boolean supportsFullscreen() {
        return false;
    }

    /**
     * A ResultItem delivers the request of its relation, and any other entry delivers its own
     * data. Both go through onRequestSelected.
     */
    public class StationClickListener implements HistoryAdapter.OnHistoryItemClickListener<RequestParams> {

        @Override
        public void onItemClick(View v, HistoryItem<RequestParams> entry) {

            // RequestParams, e.g. from connection history
            if (entry instanceof ResultItem) {
                ((TalnolorBaseActivity.SettingsCallback) callback).onRequestSelected(((ResultItem) entry).getRelation().request);
                return;
            }

            // HistoryItem in case of request search in history repository
            ((TalnolorBaseActivity.SettingsCallback) callback).onRequestSelected(entry.getData());
        }
    }

    /**
     * The picked Location is wrapped in a LocationItem with the current time and the flag set to
     * true, then passed to onLocationSelected.
     */
    public class LocationClickListener implements HistoryAdapter.OnHistoryItemClickListener<Location> {

        @Override
        public void onItemClick(View view, HistoryItem<Location> entry) {
            // convert Location to LocationItem
            ((TalnolorBaseActivity.SettingsCallback) callback).onLocationSelected(new LocationItem(entry.getData(), new DateTime(), true));
        }
    }

    /**
     * An interface with no methods. The listeners cast the callback to
     * TalnolorBaseActivity.SettingsCallback to call it.
     */
    public interface WidgetSettingsCallback {
    }

}
