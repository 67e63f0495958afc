/*
 * When the backend selection dialog is dismissed, runs the ticket setup for the activity and
 * connector and then finishes the backend select task, so startup resumes only after setup.
 */
package app.startup;

import android.app.Activity;
import android.content.DialogInterface;

import de.talnolor.ticketing.TicketEosConnector;
import ticketing2.TicketSetup;

public final class TicketEosDismissListener implements DialogInterface.OnDismissListener {
    public final TicketBackendSelectTask task;
    public final Activity activity;
    public final TicketEosConnector connector;

    public TicketEosDismissListener(TicketBackendSelectTask ticketBackendSelectTask, Activity activity, TicketEosConnector ticketEosConnector) {
        this.task = ticketBackendSelectTask;
        this.activity = activity;
        this.connector = ticketEosConnector;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        TicketSetup.setUp(this.activity, connector);
        this.task.finish();
    }
}
