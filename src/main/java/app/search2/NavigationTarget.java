/*
 * Screens that can be opened as a trip search target implement configure and getScreenConfig, and
 * NavigationBuilder picks and shows the concrete screen. navigate first calls
 * createNavigationTarget, which stores the request and chooses among the map planner, the plain
 * connection fragment and the combined departure screen. It then hands the builder's
 * Configuration2 to the chosen screen. The ScreenPage that the target reports drives both the
 * optional popState and the final showViewWithState call.
 */
package app.search2;

import android.os.Bundle;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.connection.details.CombinedConnectionDepartureScreen;
import app.connection.details.CombinedConnectionResultScreen;
import app.connection.details.ConnectionFragment;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.map4.MapPlannerScreen;
import app.navigation.ScreenPage;
import de.talnolor.app.ViewNavigator;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.utils.AppUtils;
import app.util2.LocationParser;

public interface NavigationTarget {

    public final class NavigationBuilder {
        public TripRequest requestParams;
        public boolean useConfig;
        public final Configuration2 configuration;

        /**
         * With overrideTop, navigation state is popped for the target's ScreenPage first. An open
         * CombinedConnectionResultScreen or ConnectionListScreen is then closed with goBack before
         * the new screen is shown.
         */
        public final void navigate(ViewNavigator talnolorViewNavigation, boolean overrideTop) {
            LocationParser.checkParameterNotNull(talnolorViewNavigation, "talnolorViewNavigation");
            NavigationTarget createNavigationTarget = createNavigationTarget();
            ScreenPage screenConfig = createNavigationTarget.getScreenConfig();
            if (overrideTop) {
                talnolorViewNavigation.popState(screenConfig);
            }
            ToolbarDialogFragment currentScreen = talnolorViewNavigation.getView(true);
            if (currentScreen != null && (currentScreen instanceof CombinedConnectionResultScreen || (currentScreen instanceof ConnectionListScreen))) {
                currentScreen.goBack();
            }
            // The cast requires every NavigationTarget produced by createNavigationTarget to be a
            // ToolbarDialogFragment; any other type throws a ClassCastException here.
            talnolorViewNavigation.showViewWithState((ToolbarDialogFragment) createNavigationTarget, screenConfig, 12);
        }

        public NavigationBuilder() {
            // Mask 7 resets all three Configuration2 fields, giving a null limit and both flags
            // false.
            this(new Configuration2(null, false, false, 7));
        }

        /**
         * Each call stores a non-null request as the current one. Screen choice: the map planner
         * when MAP_PLANNER is on and the experimental flag is off. Otherwise the plain request
         * fragment when useConfig is set or the combined departure screen is disabled. Otherwise
         * the combined screen.
         */
        public final NavigationTarget createNavigationTarget() {
            NavigationTarget startViaMapScreen;
            TripRequest requestParams = this.requestParams;
            if (requestParams != null) {
                ConnectionRequestStore.setRequest(requestParams);
            }
            // The planner branch runs only when MAP_PLANNER is true and AppUtils.isTablet is
            // false. An unset MAP_PLANNER reads as false because of the default argument.
            if (AppConfig.instance.getBoolean("MAP_PLANNER", false) && !AppUtils.isTablet) {
                MapPlannerScreen.Companion companion = MapPlannerScreen.Companion;
                LocationParser.checkParameterNotNull("planner", "configurationKey");
                MapPlannerScreen mapPlannerScreen = new MapPlannerScreen();
                startViaMapScreen = mapPlannerScreen;
                Bundle arguments = MapScreen.createArguments("planner");
                mapPlannerScreen.setArguments(arguments);
            } else if (useConfig || !AppConfig.instance.isCombinedConnDepartureEnabled()) {
                startViaMapScreen = new ConnectionFragment();
            } else {
                startViaMapScreen = new CombinedConnectionDepartureScreen();
            }
            // All three branches are configured through this single call with the builder's
            // configuration.
            startViaMapScreen.configure(this.configuration);
            return startViaMapScreen;
        }

        public NavigationBuilder(Configuration2 configuration) {
            LocationParser.checkParameterNotNull(configuration, "configuration");
            this.configuration = configuration;
        }
    }

    public void configure(Configuration2 configuration);

    public ScreenPage getScreenConfig();
}
