/*
 * Entry for the connection planner. It resets a flag on the shared trip request and then builds
 * either a map-based planner or the plain request form. The request lives in
 * ConnectionRequestStore.instance, so the reset affects every screen that reads that store. Both
 * screen types also implement NavigationTarget and receive the same ExtendedConfiguration.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import app.config.AppConfig;

import app.connection.details.ConnectionFragment;

import app.connection.request.ConnectionRequestStore;

import app.connection.request.TripRequest;

import app.map4.MapPlannerScreen;

import app.request.RequestParamsHolder;

import app.search2.ExtendedConfiguration;

import app.search2.NavigationTarget;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.utils.AppUtils;

import androidx.fragment.app.FragmentActivity;

public final class ConnectionSearch extends DefaultStackNavigationAction {
    public static final ConnectionSearch INSTANCE = new ConnectionSearch();

    public ConnectionSearch() {
        super("connection", R.string.haf_nav_title_planner, R.drawable.haf_menu_planner);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        ToolbarDialogFragment screen;
        NavigationTarget target;

        Intrinsics.checkNotNullParameter(activity, "activity");
        RequestParamsHolder requestParams = ConnectionRequestStore.instance;
        // The cast assumes the store holds a TripRequest; anything else fails with
        // ClassCastException. sotRequest is cleared on the stored request before either screen is
        // built, so the flag is never carried into a planner opened from this entry.
        TripRequest requestFragment = (TripRequest) requestParams.get();
        requestFragment.sotRequest = false;

        requestParams.set(requestFragment);

        // Built with the constructor arguments as given; showTitle is then switched off on the
        // instance before configure receives it.
        ExtendedConfiguration config = new ExtendedConfiguration(null, false, false, false, null, null, false, 127);
        config.showTitle = false;

        requestParams.set(requestFragment);

        // The map planner is used only when MAP_PLANNER is on and AppUtils.isTablet is
        // off; otherwise the request form is used.
        if (AppConfig.instance.getBoolean("MAP_PLANNER", false) && !AppUtils.isTablet) {
            MapPlannerScreen plannerScreen = new MapPlannerScreen();
            screen = plannerScreen;
            target = plannerScreen;
            // Only the map branch gets arguments, which name the "planner" map configuration.
            plannerScreen.setArguments(MapScreen.createArguments("planner"));
        } else {
            ConnectionFragment conScreen = new ConnectionFragment();
            screen = conScreen;
            target = conScreen;
        }
        // screen and target refer to the same object in both branches, so the instance that is
        // configured is the one returned.
        target.configure(config);
        return screen;
    }
}
