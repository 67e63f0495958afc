/*
 * Runs one of several toolbar-level actions on a ConnectionFragment, picked by an integer code
 * fixed at construction, so the choice can be handed around as a Runnable and executed later.
 * Codes 0 to 5 refresh the tablet map host, start the take-me-home flow, reset the whole request,
 * clear only start and target, open the options, or build a request from the held journey. Any
 * other code only updates the visibility of the my-train action. Cases 2, 3 and 5 change the
 * fragment's request through its presenter or the ConnectionRequestStore, and the default and case
 * 5 read the static JourneyHolder.journey.
 */
package app.connection.details;

import app.config.TakeMeHomeAction;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Journey;
import app.journey3.CommonUtils;
import journey.JourneyHolder;
import app.binding.TabletMapAccessKt;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;

/**
 * Bearbeitet die Fensteraktionen
 */
public final class ActionRunnable implements Runnable {

    public final ConnectionFragment fragment;
    /**
     * Selects the branch in run; any value outside 0 to 5 falls to the default branch.
     */
    public final int action;

    /**
     * Erstellt eine neue Aktion.
     *
     * @param action   Aktion
     * @param fragment Parent-Instanz
     */
    public ActionRunnable(ConnectionFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            default:
                if (fragment.myTrainAction != null) {
                    // The my-train item is shown only while a journey is held, and is skipped when
                    // the menu item has not been created.
                    fragment.myTrainAction.setVisible(JourneyHolder.journey != null);
                }
                break;
            case 0:
                TabletMapAccessKt.requireTabletMapHost(fragment).refresh();
                break;
            case 1: {
                new TakeMeHomeAction(fragment.requireContext(), fragment.getViewNavigator(), fragment).takeMeHome();
                break;
            }
            case 2: {
                // With profiles enabled, the active profile is cleared as well, so the full reset
                // leaves no profile selected.
                if (MainConfig.instance.isConnOptionsProfilesEnabled()) {
                    CommonUtils.getProfileStore().setActiveProfile(null);
                }
                // A request with all three arguments null replaces the current one entirely,
                // unlike case 3, which keeps the other fields.
                fragment.presenter.applyRequest(new TripRequest(null, null, null));
                if (fragment.plannerViewModel != null) {
                    fragment.plannerViewModel.reset();
                }
                break;
            }
            case 3: {
                // The held request is changed in place and then applied again, so only start and
                // target are cleared.
                TripRequest request = fragment.presenter.requestHolder.get();
                request.startLocation = null;
                request.targetLocation = null;
                fragment.presenter.applyRequest(request);
                if (fragment.plannerViewModel != null) {
                    fragment.plannerViewModel.reset();
                }
                break;
            }
            case 4:
                fragment.presenter.openOptions();
                break;
            case 5: {
                Journey journey = JourneyHolder.journey;

                if (journey != null) {
                    // The journey's first stop is both start location and reference stop; this
                    // assumes the journey has at least one stop.
                    TripRequest request = new TripRequest(journey.getAllStops().getStopAt(0).getLocation(), null, null);
                    request.journey = journey;
                    request.referenceStop = journey.getAllStops().getStopAt(0);
                    // The request is stored before applySelection runs, so it is already in place
                    // during that call.
                    ConnectionRequestStore.setRequest(request);
                    fragment.applySelection(200);
                }
                break;
            }
        }
    }
}
