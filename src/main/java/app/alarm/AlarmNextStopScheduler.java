/*
 * Moves navigation forward stop by stop with exact wake-up alarms. For a journey with stops, it
 * finds the first stop still ahead, stores that index in the navigation manager's counter and sets
 * an alarm at that stop. Each alarm broadcast makes the inner receiver repeat this, so the alarms
 * form a chain until no stop remains. Any other section gets a single alarm at its arrival stop,
 * which reports the destination as reached. Broadcasts reach this object only while its receiver
 * is registered, and pausing or rerouting removes it.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.navigation2.SimpleNavigationManager;

import app.navigation3.NavigationStepHandler;
import app.navigation3.NavigationListener2;
import app.navigation3.NavigationEvent;

import java.util.Objects;

import app.journey2.Connection;
import app.journey2.JourneyWithSections;
import app.journey2.JourneyProperties;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.JourneySection;

public class AlarmNextStopScheduler implements NavigationStepHandler {
    public final Context context;
    public JourneySection currentRoute;
    public final AlarmManager alarmManager;
    public StopReceiver receiver;
    public Connection profile;
    public NavigationListener2 listener;

    public AlarmNextStopScheduler(Context context, Connection connection) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.profile = connection;
    }

    @Override
    public boolean handleStep(JourneySection journeySection, NavigationListener2 navigationListener2, DateTime dateTime) {
        // Unregistering first and then registering gives each new step a fresh receiver. Calling
        // registerReceiver alone would keep the old one, because it does nothing while a receiver
        // is set.
        unregisterReceiver();
        registerReceiver();
        this.currentRoute = journeySection;
        this.listener = navigationListener2;

        if (journeySection instanceof JourneyWithSections) {
            return updateNextStop();
        }
        else {
            return scheduleWalkEndAlarm();
        }
    }

    public final boolean updateNextStop() {
        // Registration is repeated here because isActive calls this method directly, after
        // isPaused may have removed the receiver.
        registerReceiver();
        int nextStopIndex = findNextStopIndex();
        if (nextStopIndex == -1) {
            return false;
        }
        if (listener != null) {
            SimpleNavigationManager manager = (SimpleNavigationManager) listener;
            if (nextStopIndex != manager.counter) {
                manager.counter = nextStopIndex;
                manager.notifyListeners();
            }
        }
        scheduleNextStopAlarm(nextStopIndex);
        return true;
    }

    /**
     * Re-registers the receiver and re-arms the alarm that matches the section type. True is
     * returned whatever that work finds.
     */
    @Override
    public boolean isActive() {
        if (currentRoute instanceof JourneyWithSections) {
            updateNextStop();
        }
        else {
            scheduleWalkEndAlarm();
        }
        return true;
    }

    @Override
    public boolean isPaused() {
        // Only the receiver is removed. Alarms already set stay with AlarmManager, and their
        // broadcasts reach this object again only after a later call registers a receiver.
        unregisterReceiver();
        return true;
    }

    @Override
    public void reroute() {
        unregisterReceiver();
    }

    /**
     * Returns the index of the first stop whose time lies strictly after now, or -1 once all stops
     * have passed. For a section that is not a journey with stops, it returns 0.
     */
    public final int findNextStopIndex() {
        JourneyWithSections journeyWithSections = currentRoute instanceof JourneyWithSections ? (JourneyWithSections) currentRoute : null;
        if (journeyWithSections == null) {
            return 0;
        }

        Connection connection = this.profile;
        JourneyProperties currentJourney = journeyWithSections;

        DateTime currentTime = new DateTime();
        JourneyProperties journey = currentJourney;

        // Suppose getMinutes gives 600, 605 and 610 for three stops and 605 for now. Stops 0 and 1
        // are skipped because the test is strict, and 2 is returned.
        for(int i = Math.max(0, 0); i < journey.getStopCount(); ++i) {
            // Get effective time for current stop
            int effectiveTime = ConnectionUtils.effectiveTime(journey.getStopAt(i), false);

            // Create DateTime for current stop
            DateTime dateTimeForStop = new DateTime(connection.getNotice().toDayCount(), effectiveTime);

            // Check if current time is before the stop time
            if (currentTime.getMinutes() < dateTimeForStop.getMinutes()) {
                return i;
            }
        }
        return -1;
    }


    /**
     * The alarm time uses effectiveTime with true, whereas findNextStopIndex picks the stop using
     * false.
     */
    public final void scheduleNextStopAlarm(int nextStopIndex) {
        JourneyProperties journeyWithSections = (JourneyWithSections) currentRoute;

        DateTime dateTime = new DateTime(profile.getNotice().toDayCount(), ConnectionUtils.effectiveTime(journeyWithSections.getStopAt(nextStopIndex), true));
        long utcTimeMillis = dateTime.toUtcMillis();

        Intent intent = new Intent("de.talnolor.android.action.NEXT_STOP");
        // Request code 0 keeps this PendingIntent apart from the walk-end one, which uses 1.
        // Setting an alarm with an equal PendingIntent replaces the earlier alarm, so at most one
        // next-stop alarm is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, utcTimeMillis, pendingIntent);
    }


    public final void registerReceiver() {
        if (this.receiver == null) {
            this.receiver = new StopReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("de.talnolor.android.action.NEXT_STOP");
            intentFilter.addAction("de.talnolor.android.action.WALK_END");
            this.context.registerReceiver(this.receiver, intentFilter);
        }
    }

    public final boolean scheduleWalkEndAlarm() {
        registerReceiver();
        boolean isArrival = false;
        DateTime dateTime = new DateTime(profile.getNotice().toDayCount(), ConnectionUtils.effectiveTime(currentRoute.getArrivalStop(), isArrival));
        long timeInMillis = dateTime.toUtcMillis();
        Intent intent = new Intent("de.talnolor.android.action.WALK_END");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        return true;
    }

    /**
     * Clearing the field lets registerReceiver create a new receiver later. The null check avoids
     * unregistering a receiver twice, which would throw.
     */
    public final void unregisterReceiver() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    public class StopReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }

            switch (Objects.requireNonNull(intent.getAction())) {
                case "de.talnolor.android.action.WALK_END":
                    if (listener != null) {
                        ((SimpleNavigationManager) listener).onStateChange(NavigationEvent.DESTINATION_REACHED);
                    }
                    break;

                case "de.talnolor.android.action.NEXT_STOP":

                    // The index is recomputed from the clock rather than incremented, so stops
                    // whose times passed while the device slept are skipped.
                    int nextStop = findNextStopIndex();
                    if (nextStop == -1) {
                        ((SimpleNavigationManager) listener).onStateChange(NavigationEvent.DESTINATION_REACHED);
                    } else {
                        SimpleNavigationManager manager = (SimpleNavigationManager) listener;
                        if (nextStop != manager.counter) {
                            manager.counter = nextStop;
                            manager.notifyListeners();
                        }
                        // This check guards the cast in scheduleNextStopAlarm. For any other
                        // section, findNextStopIndex returns 0, the counter is set to 0 and no
                        // alarm is set.
                        if (currentRoute instanceof JourneyWithSections) {
                            scheduleNextStopAlarm(nextStop);
                        }
                    }
                    break;
            }

        }
    }
}
