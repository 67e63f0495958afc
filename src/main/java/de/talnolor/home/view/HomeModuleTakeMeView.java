/*
 * A home-screen card lets the user pick a destination from a location search and can then start a
 * trip search to it from the current position. When the config flag allows, the constructor makes
 * the target input open the search. The click registers a result listener under
 * "homeScreenTakeMeTarget" before showing the search screen. host and lifecycleOwner are public
 * fields that must be set before the input is clicked, because the click handler and
 * startRouteSearch dereference them.
 */
package de.talnolor.home.view;

import app.journey.LocationSearchFragment;
import app.journey3.HciUtils;
import app.suggest.LocationSearchOptions;
import app.config.AppConfig;
import app.connection.request.TripRequest;
import app.format.TransportUtils;
import app.selection.HistoryRequestLauncher;
import app.config.AppEnvironment;
import app.config.SubscriptionResultListener;
import app.home.screen.ConfirmCallback;
import app.home.screen.RalneVikItemListener;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.ui.ralnevik.view.RalneVikView;

public class HomeModuleTakeMeView extends HomeModuleView implements ConfirmCallback {

    public RalneVikView ralneVikView;
    public AppEnvironment host;
    public LifecycleOwner lifecycleOwner;

    public HomeModuleTakeMeView(Context context) {
        super(context);
        inflateLayout(R.layout.haf_view_home_module_takeme);

        ralneVikView = rootView.findViewById(de.talnolor.common.R.id.home_module_takeme_view);
        View targetInput = rootView.findViewById(de.talnolor.common.R.id.input_target);

        // The flag defaults to true, so the search entry shows unless config turns it off. A
        // layout without the input view is tolerated in both branches.
        if(targetInput != null && AppConfig.instance.getBoolean("HOME_MODULE_TAKE_ME_SHOW_LOCATION_SEARCH" ,true)){
            targetInput.setOnClickListener(new TargetClickListener(null));
            targetInput.setVisibility(VISIBLE);
        }else if(targetInput != null){
            targetInput.setVisibility(GONE);
        }
    }


    @Override
    public void setActive(boolean active) {

    }

    @Override
    public void onConfirm() {

    }


    /**
     * Searches connections from the current position to the target chosen in the location search,
     * in the same mode as the module's take-me-there items.
     */
    public final void startRouteSearch(Location target) {
        // The start is resolved from the current position when this method runs, not when the card
        // was created.
        TripRequest request = new TripRequest(TransportUtils.currentPositionLocation(getContext()), target, null);
        // host must be set by then, or this throws a NullPointerException.
        HistoryRequestLauncher.showHistoryRequestWithMode(host.getScreenNavigator(), request, 2);
    }

    public class TargetClickListener implements View.OnClickListener {
        /**
         * Public handle to the enclosing card, reachable from whatever holds this listener, such
         * as the SubscriptionResultListener created on click.
         */
        public final HomeModuleTakeMeView view = HomeModuleTakeMeView.this;

        public TargetClickListener(RalneVikItemListener listener) {

        }

        @Override
        public void onClick(View view) {
            // The event carries moduleTrackingName, which stays null unless setModuleTrackingName
            // was called.
            trackPressed();
            // The listener is registered before the search screen opens, and its key must match
            // the one passed to applyLocationSearchArgs below. It is bound to lifecycleOwner,
            // which must already be set.
            FragmentResultManager.instance.registerListener("homeScreenTakeMeTarget", lifecycleOwner, new SubscriptionResultListener(this));

            LocationSearchFragment locationSearchFragment = new LocationSearchFragment();
            LocationSearchOptions options = new LocationSearchOptions();
            // The search is set up so that stations are not offered as targets.
            options.allowStations = false;
            HciUtils.applyLocationSearchArgs(locationSearchFragment, options, "homeScreenTakeMeTarget", null);
            locationSearchFragment.setTitle(host.getContext().getString(de.talnolor.common.R.string.haf_hint_target));
            host.getScreenNavigator().showViewAt(locationSearchFragment, 7);
        }
    }
}
