/*
 * Prepares the start of navigation from the details screen, chosen by kind. Kind 0 decides whether
 * a subscription should be offered first: hasRide can become true only when push flag 1 is set,
 * the connection's subscription state is not NO, a trip request exists and AboRepository has no
 * subscription for it, and then only if some section is not a GisSection. The flag and the
 * navigation manager then go to TaskRunnable on the UI thread. Any other kind starts navigation
 * straight away with the stored manager.
 */
package app.connection.details;

import de.talnolor.data.TalnolorDataTypes;
import app.binding.TaskRunnable;
import app.config.AppConfig;
import app.journey2.Connection;
import app.journey2.GisSection;
import app.navigation3.NavigationManager;
import app.push5.AboRepository;
import app.connection.request.TripRequest;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;
import history3.HistoryManager;

import java.util.Objects;

public final class DetailsLoadTask implements Runnable {
    public final NavigationManager info;
    public final ConnectionDetailsScreen screen;
    public final int kind;

    public DetailsLoadTask(ConnectionDetailsScreen connectionDetailsScreen, NavigationManager navigationManager, int kind) {
        this.kind = kind;
        this.screen = connectionDetailsScreen;
        this.info = navigationManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                ConnectionDetailsScreen connectionDetailsScreen = this.screen;
                NavigationManager navigationManager = this.info;
                Connection connection = connectionDetailsScreen.connection;
                TripRequest tripRequest = connectionDetailsScreen.tripRequest;
                // A null navigation manager throws here, before any lookup runs.
                Objects.requireNonNull(navigationManager);
                HistoryManager.getActiveHistory();
                boolean pushEnabled = AppConfig.instance.hasPushFlag(1);
                // true once any section other than a walk has been seen
                boolean hasRide = false;
                // Any SubscriptionState other than NO passes this check.
                if (pushEnabled && connection.isSubscribable() != TalnolorDataTypes.SubscriptionState.NO && tripRequest != null
                        && !AboRepository.getInstance().existsForConnection(connection)) {
                    for (int i = 0; i < connection.getSectionCount(); i++) {
                        if (!hasRide && (connection.getSection(i) instanceof GisSection)) {
                            hasRide = false;
                        } else {
                            hasRide = true;
                        }
                    }
                }
                AppUtils.runOnUiThread(new TaskRunnable(connectionDetailsScreen, hasRide, navigationManager));
                return;
            }
            default:
                this.screen.startNavigation(this.info);
                return;
        }
    }
}
