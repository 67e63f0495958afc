/*
 * If the ticket system supports feature 2, creates the TicketOperation connector and calls its
 * onResult, skipping a null connector, then finishes.
 */
package app.startup;

import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;
import ticketing.TicketConnectorFactory;
import ticketing.TicketOperation;

/**
 * This task lets the ticket operation connector run, if it is supported.
 */
public class ServiceCheckTask extends StartupTask {

    public ServiceCheckTask(StartupContext context) {
        super(StartupTaskType.HIGH, null);
    }

    @Override
    public void run() {
        if (TicketConnectorFactory.isSystemSupported(2)) {
            TicketOperation operation = TicketConnectorFactory.createConnector(TicketOperation.class);
            if (operation != null) {
                operation.onResult();
            }
        }

        // Reached on both paths, so an unsupported system ends the task at once.
        finish();
    }

}
