/*
 * Hands a backend selection to the UI thread when the ticket system supports feature 3 and the
 * connector lets the user pick a backend that must still be chosen. Otherwise the task finishes at
 * once.
 */
package app.startup;

import app.widget.ActionRunnable;
import androidx.appcompat.app.AppCompatActivity;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.utils.AppUtils;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;
import ticketing.TicketConnectorFactory;

/**
 * This task check whether an connector needs to be chosen.
 */
public class TicketBackendSelectTask extends StartupTask {

    public TicketBackendSelectTask(StartupContext context) {
        super(StartupTaskType.LOW, null);
    }

    @Override
    public void run() {
        if (!TicketConnectorFactory.isSystemSupported(3)) {
            finish();
            return;
        }
        TicketEosConnector ticketEosConnector = TicketConnectorFactory.createConnector(TicketEosConnector.class);

        AppCompatActivity activity = getActivity();

        // Any of these checks failing ends the task here; otherwise it stays open, and
        // TicketEosDismissListener, which holds this task, finishes it after setup.
        if (ticketEosConnector == null || activity == null
                || !ticketEosConnector.hasFeatureBackendSelectableByUser(activity)
                || !ticketEosConnector.isBackendSelectionRequired(activity)) {
            finish();
            return;
        }

        // the backend selection is shown on the UI thread
        AppUtils.runOnUiThread(new ActionRunnable(this, ticketEosConnector, activity));

    }


}
