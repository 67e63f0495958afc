/*
 * Makes a connection the active one in the history and decides whether it may be subscribed.
 * subscribe reads the first history entry; when a different connection replaces it, type 2 alerts
 * are rescheduled and a TaskRunnable is queued for the old one. It then stores the new connection,
 * and for a new connection queues an ActionRunnable and may schedule an automatic type 2 reminder.
 * canSubscribe runs its checks in a fixed order and returns false at the first that fails.
 */
package app.navigation2;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;

import app.alerts.ConnectionAlertScheduler;
import app.config.AppConfig;
import app.config.BaseConfig;
import app.connection.request.TripRequest;
import app.format.ThreadPools;
import app.journey2.Connection;
import app.journey2.GisSection;
import app.map.reachability.TaskRunnable;
import app.push5.AboRepository;
import app.widget.ActionRunnable;
import history3.ActiveHistory;
import history3.HistoryManager;
import history3.StoredConnectionsCache;
import notification.alert.PushReminderSettings;

import de.talnolor.data.TalnolorDataTypes.SubscriptionState;

import java.util.Iterator;

public class SubscriptionHelper {
    public final Context context;
    /**
     * History whose first entry holds the current connection.
     */
    public final ActiveHistory stateManager;


    public SubscriptionHelper(Context context) {
        this.context = context;
        this.stateManager = HistoryManager.getActiveHistory();
    }

    public Connection getCurrentConnection() {
        if (stateManager.first() != null) {
            return stateManager.first().getData();
        }
        return null;
    }

    /**
     * Passes each alert of type 2, the type subscribe uses for its automatic reminder, to
     * rescheduleAlert; alerts of other types are left as they are.
     */
    public final void removeOutdatedReminders() {
        ConnectionAlertScheduler scheduler = ConnectionAlertScheduler.getInstance(context);
        Iterator localIterator = scheduler.getAllAlerts().iterator();
        while (localIterator.hasNext()) {
            PushReminderSettings alert = (PushReminderSettings) localIterator.next();
            if (alert.alertType == 2) {
                scheduler.rescheduleAlert(alert);
            }
        }
    }

    public void subscribe(Connection con, TripRequest tripRequest) {
        if (con == null) {
            throw new IllegalArgumentException("provided connection must not be null!");
        }
        Connection oldConnection = getCurrentConnection();
        // equals decides whether the connection is new; with no stored connection, equals(null) is
        // false, so it counts as new.
        boolean isNewConnection = !con.equals(oldConnection);
        if (oldConnection != null && isNewConnection) {
            removeOutdatedReminders();
            // Read before the history update below, so the task receives the connection being
            // replaced.
            Connection ended = getCurrentConnection();
            if (ended != null) {
                ThreadPools.executor.execute(new TaskRunnable(this, ended));
            }
        }
        stateManager.update(new StoredConnectionsCache.ConnectionUpdate(tripRequest, con, null));
        if (isNewConnection) {
            ThreadPools.executor.execute(new ActionRunnable(this, con, tripRequest));
            // Automatic reminders need this config flag, which is off by default.
            if (BaseConfig.instance.getBoolean("NAVIGATION_WITH_AUTO_REMINDERS", false)) {
                // A reminder is added only when none is scheduled for this connection and the
                // connection is not a single GIS section.
                boolean shouldHaveReminder = ConnectionAlertScheduler.getInstance(context).getAlert(con) == null;
                boolean hasOnlyGisSection;
                if (con.getSectionCount() == 1 && con.getSection(0) instanceof GisSection) {
                    hasOnlyGisSection = true;
                } else {
                    hasOnlyGisSection = false;
                }
                if (shouldHaveReminder && !hasOnlyGisSection) {
                    PushReminderSettings reminder = PushReminderSettings.createDefault(context, con, tripRequest, 2);
                    ConnectionAlertScheduler.getInstance(context).scheduleAlert(reminder, true, true, false);
                }

            }
        }
    }

    public boolean canSubscribe(Connection con, TripRequest tripRequest) {
        // Checks in order: push flag, subscribability, a trip request, no existing Abo, and at
        // least one non-GIS section.
        if (!AppConfig.instance.hasPushFlag(1)) {
            return false;
        }
        if (con.isSubscribable() == TalnolorDataTypes.SubscriptionState.NO) {
            return false;
        }
        if (tripRequest == null) {
            return false;
        }

        // don't allow setting another Abo if we already observe this
        final boolean isObserved = AboRepository.getInstance().existsForConnection(con);
        if (isObserved) {
            return false;
        }

        // at least one section must not be a GIS section
        boolean hasNonGisSection = false;
        // Once a non-GIS section is seen the flag stays true, so it ends true if any section is
        // non-GIS: sections [GIS, non-GIS, GIS] give false, true, true.
        for (int i = 0; i < con.getSectionCount(); ++i) {
            if (!hasNonGisSection && con.getSection(i) instanceof GisSection) {
                hasNonGisSection = false;
            } else {
                hasNonGisSection = true;
            }
        }
        return hasNonGisSection;
    }
}
