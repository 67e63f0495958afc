/*
 * Defers one of three calls, chosen by the constructor used. Type 0 passes both flags to
 * TalnolorDrawerProvider.applyPushStatus. Type 1 runs the save step of a connection details
 * screen. Type 2 forwards old and new subscription status to a
 * ConnectionDetailsSubscriptionCallback.
 */
package app.tasks;

import de.talnolor.app.menu.TalnolorDrawerProvider;
import de.talnolor.common.R;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionDetailsSubscriptionCallback;

import app.journey.NavigateOptionsDialog;

import history3.HistoryManager;

public final class RunnableAction implements Runnable {
    /** Selects the target type and the action to run. */
    public final int type;

    /**
     * Held as Object and cast in run according to type; each constructor pairs its type code with
     * its own target class.
     */
    public final Object target;

    // First argument.
    public final boolean flagOne;
    // Second argument.
    public final boolean flagTwo;

    public RunnableAction(TalnolorDrawerProvider target, boolean b1, boolean b2) {
        type = 0;
        this.target = target;
        flagOne = b1;
        flagTwo = b2;
    }

    public RunnableAction(ConnectionDetailsScreen.ConnectionDetailsScreenHolder target, boolean arg1, boolean arg2) {
        type = 1;
        this.target = target;
        flagOne = arg1;
        flagTwo = arg2;
    }

    public RunnableAction(ConnectionDetailsSubscriptionCallback target, boolean isSubscribedOld, boolean isSubscribedUpdated) {
        type = 2;
        this.target = target;
        flagOne = isSubscribedOld;
        flagTwo = isSubscribedUpdated;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                applyPushStatus();
                break;
            case 1:
                update();
                break;
            // Only type 2 reaches this branch through the constructors.
            default:
                onSubscriptionUpdate();
                break;
        }

    }

    private void applyPushStatus() {
        ((TalnolorDrawerProvider) target).applyPushStatus(flagOne, flagTwo);
    }

    private void update() {
        boolean previousStatus = flagOne;
        boolean newStatus = flagTwo;
        ConnectionDetailsScreen.ConnectionDetailsScreenHolder holder = (ConnectionDetailsScreen.ConnectionDetailsScreenHolder) target;
        // If either status is true, the user chooses through a NavigateOptionsDialog built with
        // both statuses and a callback on the same holder. With false and false, the connection is
        // stored directly, but only when HistoryManager does not already hold it, so a second run
        // adds no duplicate. With true and false, the dialog is shown.
        if (previousStatus || newStatus) {
            new NavigateOptionsDialog(holder.screen.getActivity(), holder.screen.getContext(), R.string.haf_save_options,
                    previousStatus, newStatus, new ConnectionDetailsSubscriptionCallback(holder)).dialog.show();
        }
        else if (!HistoryManager.isConnectionStored(holder.screen.connection)) {
            holder.storeConnection();
        }
    }

    private void onSubscriptionUpdate() {
        ConnectionDetailsSubscriptionCallback holder = (ConnectionDetailsSubscriptionCallback) target;
        boolean previousStatus = flagOne;
        boolean newStatus = flagTwo;
        // The flags keep constructor order: the old status first, the updated status second.
        holder.onSubscriptionUpdate(previousStatus, newStatus);
    }
}
