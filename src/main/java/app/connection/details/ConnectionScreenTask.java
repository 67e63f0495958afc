package app.connection.details;

import app.config.TakeMeHomeAction;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.journey.MyTrainEmptyScreen;

/**
 * The menu actions of the connection request screen; the kind picks the action: 1 takes the user
 * home, 2 clears the whole request, 3 clears only the locations and the time, 4 opens the options,
 * 5 opens the train search so a stop of the user's train can become the start.
 */
public final class ConnectionScreenTask implements Runnable {
    public final ConnectionFragment fragment;
    public final int kind;

    public ConnectionScreenTask(ConnectionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                new TakeMeHomeAction(fragment.requireContext(), fragment.getViewNavigator(), fragment).takeMeHome();
                break;
            case 2:
                // Nothing of the old request is kept, its options included.
                ConnectionRequestStore.setRequest(new TripRequest(null, null, null));
                break;
            case 3: {
                // The options stay; start, target, vias and time are cleared.
                TripRequest request = ConnectionRequestStore.getRequest();
                request.startLocation = null;
                request.targetLocation = null;
                for (int i = 0; i < request.viaLocations.length; i++) {
                    request.viaLocations[i] = null;
                }
                request.setTime(null, false);
                request.clearJourney();
                ConnectionRequestStore.setRequest(request);
                break;
            }
            case 4:
                fragment.presenter.openOptions();
                break;
            default:
                fragment.getViewNavigator().showViewAt(new MyTrainEmptyScreen(fragment.talnolorContext), 7);
                break;
        }
    }
}
