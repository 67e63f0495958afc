/*
 * Schedules and cancels the alarms behind a connection's alerts: stop alerts for boarding,
 * changing and leaving, plus an optional check-out reminder. scheduleAlert first clears everything
 * for the connection through rescheduleConnection. It then lets scheduleAlertSections set the
 * first section alert that is still due, lets scheduleReminder set the reminder, and finally keeps
 * the settings in the shared ConnectionAlertStorage. Alarm ids live in the "stopalerts" and
 * "mapCheckOutReminders" stores, keyed by serialized stop alert and by connection note, so later
 * calls can find and cancel them. getInstance creates and reuses one instance, and most public
 * methods synchronize on it.
 */
package app.alerts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.text.StringFormat;

import java.util.ArrayList;
import java.util.List;

import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;

import app.alerts2.ConnectionAlertStorage;

import app.storage.PrefsStorage;
import app.storage.StorageFactory;

import app.util3.IdGenerator;

import notification.alert.PushReminderSettings;
import notification.alert.StopAlert;

public class ConnectionAlertScheduler {

    /**
     * Set by getInstance on its first call and reused afterwards.
     */
    public static ConnectionAlertScheduler instance;
    public Context context;
    public ConnectionAlertStorage cache;

    public ConnectionAlertScheduler(Context context) {
        // Keeps the application context, so the long-lived instance does not hold on to the
        // caller's context.
        this.context = context.getApplicationContext();

        // Creates the storage singleton if needed, so the scheduler and other users of
        // ConnectionAlertStorage.instance share one cache.
        if (ConnectionAlertStorage.instance == null) {
            ConnectionAlertStorage.instance = new ConnectionAlertStorage();
        }
        cache = ConnectionAlertStorage.instance;

    }

    public static ConnectionAlertScheduler getInstance(Context context) {
        if (instance == null) instance = new ConnectionAlertScheduler(context);
        return instance;
    }

    /**
     * Only clears and schedules nothing. It cancels the connection's stop-alert alarms and
     * check-out reminder, drops its cached settings, then sends a local UPDATE_UI broadcast so
     * listening screens refresh.
     */
    public synchronized void rescheduleConnection(Connection connection) {
        AlertAlarmHelper.cancelStopAlerts(context, connection);
        CheckOutReminderAlarms.cancelReminder(context, connection);
        cache.removeAlert(connection);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }

    /**
     * Clears everything for the alert's connection; the settings object itself is not used
     * further.
     */
    public synchronized void rescheduleAlert(PushReminderSettings alert) {
        rescheduleConnection(alert.connection);
    }

    /**
     * After scheduling, if neither a stop alert nor a reminder id is stored for the connection,
     * everything is cleared again. That includes the settings scheduleAlert just cached, so an
     * alert with nothing to fire is not kept.
     */
    public synchronized void addAlert(PushReminderSettings connectionAlert) {
        scheduleAlert(connectionAlert, true, true, false);

        if (!isStopAlerted(connectionAlert) &&
                !((PrefsStorage) StorageFactory.createStore("mapCheckOutReminders")).contains(connectionAlert.connection.getNote())) {

            rescheduleAlert(connectionAlert);
        }
    }

    /**
     * A null connection yields null instead of a lookup.
     */
    public synchronized PushReminderSettings getAlert(Connection connection) {
        return connection == null ? null : cache.getAlert(connection.getNote());
    }

    public synchronized boolean hasAlert(Connection connection) {
        return cache.hasAlert(connection);
    }

    /**
     * Scans every stored stop-alert key and returns true as soon as one belongs to this
     * connection's note. An empty store gives false.
     */
    public boolean isStopAlerted(PushReminderSettings connectionAlert) {
        boolean alerted = false;
        Connection connection = connectionAlert.connection;

        for (String key : ((PrefsStorage) StorageFactory.createStore("stopalerts")).keys()) {
            StopAlert stopAlert = new StopAlert(key);
            if (connection.getNote().equals(stopAlert.stateKey)) {
                alerted = true;
                break;
            }
        }

        return alerted;
    }

    public synchronized List<PushReminderSettings> getAllAlerts() {
        ArrayList<PushReminderSettings> list = new ArrayList<>();
        // Keys whose alert cannot be loaded (null) are left out, so the list may be shorter than
        // the key set.
        for (String key : cache.alerts.keys()) {
            PushReminderSettings alert = cache.getAlert(key);
            if (alert != null) {
                list.add(alert);
            }
        }
        return list;
    }

    /**
     * Same walk over the cache as getAllAlerts, with a filter on alertType.
     */
    public synchronized List<PushReminderSettings> getActiveAlerts() {
        ArrayList<PushReminderSettings> list = new ArrayList<>();
        for (String key : cache.alerts.keys()) {
            PushReminderSettings alert = cache.getAlert(key);
            // only alerts of type 3 count as active
            if (alert != null && alert.alertType == 3) {
                list.add(alert);
            }
        }
        return list;
    }

    /**
     * Returns false without changes only when replaceExisting is false and settings are already
     * cached. Otherwise old alarms are cleared first so nothing fires twice, and the settings are
     * cached even when skipStopAlerts suppresses both stop alerts and reminder.
     * initializeReminders is passed on as streetIsFirst.
     */
    public synchronized boolean scheduleAlert(PushReminderSettings connectionAlert, boolean initializeReminders, boolean replaceExisting, boolean skipStopAlerts) {
        if (!replaceExisting && cache.hasAlert(connectionAlert.connection))
            return false;

        rescheduleAlert(connectionAlert);

        if (!skipStopAlerts) {
            // With skippedSection 0, departure true and delayed false, scheduleStopAlert sees
            // skipped true and departureSkipped false. Both index conditions are then false at
            // section 0, so no section is skipped by index; activeOnly still skips stops that lie
            // in the past.
            scheduleAlertSections(connectionAlert, 0, true, false, true, initializeReminders);
            scheduleReminder(connectionAlert);
        }

        cache.storeAlert(connectionAlert);
        return true;
    }

    /*
     * Schedules CheckOut reminders, if necessary.
     */
    public final void scheduleReminder(PushReminderSettings connectionAlert) {
        // Nothing is scheduled or stored when the reminder is disabled.
        if (!connectionAlert.checkOutReminderEnabled)
            return;

        DateTime dt = new DateTime(connectionAlert.connection.getNotice().toDayCount(), connectionAlert.connection.getArrivalStop().getArrivalTime());
        // For example, checkOutReminderMinutes 5 puts the reminder 300000 ms before arrival. If
        // that moment is now or already past, no reminder is set.
        long reminderTime = dt.toUtcMillis() - (60 * 1000 * connectionAlert.checkOutReminderMinutes);
        if (new DateTime().toUtcMillis() >= reminderTime)
            return;

        Context context = this.context;
        Connection connection = connectionAlert.connection;
        int minutesBefore = connectionAlert.checkOutReminderMinutes;

        // Each reminder gets a fresh id. An older id under the same note is overwritten below; the
        // caller path in scheduleAlert has already cancelled its alarm through rescheduleAlert.
        int id = IdGenerator.nextId();

        // Reminder intents carry no action, so the id serves as request code to give each
        // reminder its own PendingIntent. FLAG_UPDATE_CURRENT replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                CheckOutReminderAlarms.createReminderIntent(context, connection, id, minutesBefore),
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Recomputes the same moment as reminderTime above.
        long time = new DateTime(connection.getNotice().toDayCount(), connection.getArrivalStop().getArrivalTime()).toUtcMillis() -
                (1000 * 60 * minutesBefore);
        // The id is stored under the note even when no alarm manager is available, so
        // cancelReminder still finds an entry.
        if (alarmManager != null) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }

        ((PrefsStorage) StorageFactory.createStore("mapCheckOutReminders"))
                .putString(connection.getNote(), String.valueOf(id));
    }

    /*
     * Schedules the next stop alert of the connection; returns true as soon as one was scheduled.
     */
    public final boolean scheduleAlertSections(PushReminderSettings connectionAlert,
                                               int skippedSection, boolean departure,
                                               boolean delayed, boolean activeOnly,
                                               boolean streetIsFirst) {

        // Without a connection nothing is cancelled or scheduled.
        Connection connection = connectionAlert.connection;
        if (connection == null) {
            return false;
        }

        // All stop alarms of the connection are cancelled first, so this call leaves at most the
        // one alert it schedules below.
        AlertAlarmHelper.cancelStopAlerts(context, connection);

        boolean firstAlert = true;
        // Sections are walked in order, and within a journey section the board, repeat, change and
        // leave alerts are tried in that order. The first one that gets scheduled ends the call
        // with true.
        for (int i = 0; i < connection.getSectionCount(); i++) {
            JourneySection section = connection.getSection(i);

            // abort if a stop of this section is canceled and the alert is flagged for it
            if (connectionAlert.vibrate
                    && (section.getDepartureStop().isDepartureCanceled() || section.getArrivalStop().isArrivalCanceled())) {
                // Returns before scheduling, after the connection's alarms were already cancelled
                // above.
                return false;
            }

            // check whether no further journey section follows
            boolean last = true;
            // Only JourneyWithSections count as further journeys. For sections [journey, walk,
            // journey, walk], last is false at index 0 and true at index 2.
            for (int j = i + 1; j < connection.getSectionCount(); j++) {
                if (connection.getSection(j) instanceof JourneyWithSections) {
                    last = false;
                    break;
                }
            }

            // Only journey sections get board, change and leave alerts; any other section is
            // considered only at index 0 when playSound is set.
            if (section instanceof JourneyWithSections) {
                // The boarding reminder is tried only while no earlier attempt has failed. Each
                // attempt that schedules nothing clears firstAlert.
                if (firstAlert && connectionAlert.boardReminderEnabled) {
                    boolean scheduled = scheduleStopAlert(connection, i, true,
                            connectionAlert.boardReminderMinutes, skippedSection, departure,
                            delayed, activeOnly, connectionAlert.arrivalMode,
                            connectionAlert.sendNotification, connectionAlert.silent, firstAlert,
                            last, streetIsFirst, connectionAlert.alertType);
                    if (scheduled) return true;
                    firstAlert = false;
                }

                // A repeat alert targets the section's departure with changeReminderMinutes as
                // lead time.
                if (connectionAlert.repeatAlert) {
                    boolean scheduled = scheduleStopAlert(connection, i, true,
                            connectionAlert.changeReminderMinutes, skippedSection, departure,
                            delayed, activeOnly, connectionAlert.arrivalMode,
                            connectionAlert.sendNotification, connectionAlert.showOnLockScreen, firstAlert,
                            last, streetIsFirst, connectionAlert.alertType);
                    if (scheduled) return true;
                    firstAlert = false;
                }

                // A change alert targets the arrival of a journey section that is followed by
                // another journey.
                if (connectionAlert.changeReminderEnabled && !last) {
                    boolean scheduled = scheduleStopAlert(connection, i, false,
                            connectionAlert.changeReminderMinutesValue, skippedSection, departure,
                            delayed, activeOnly, connectionAlert.arrivalMode,
                            connectionAlert.sendNotification, connectionAlert.showOnLockScreen, firstAlert,
                            last, streetIsFirst, connectionAlert.alertType);
                    if (scheduled) return true;
                    firstAlert = false;
                }

                // A leave alert targets the arrival of the last journey section.
                if (connectionAlert.leaveReminderEnabled && last) {
                    boolean scheduled = scheduleStopAlert(connection, i, false,
                            connectionAlert.leaveReminderMinutes, skippedSection, departure,
                            delayed, activeOnly, connectionAlert.arrivalMode,
                            connectionAlert.sendNotification, connectionAlert.highPriority, firstAlert,
                            last, streetIsFirst, connectionAlert.alertType);
                    if (scheduled) return true;
                    firstAlert = false;
                }
            } else if (i == 0 && connectionAlert.playSound) {
                boolean scheduled = scheduleStopAlert(connection, i, true,
                        connectionAlert.changeReminderMinutes, skippedSection, departure,
                        delayed, activeOnly, connectionAlert.arrivalMode,
                        connectionAlert.sendNotification, connectionAlert.silent, firstAlert,
                        last, streetIsFirst, connectionAlert.alertType);
                if (scheduled) return true;
                firstAlert = false;
            }

        }
        // No section produced an alert; the connection is left without stop alarms.
        return false;
    }

    /*
     * Schedules the next stop alert of a connection alert that is already scheduled.
     */
    public synchronized boolean scheduleAlertChecked(PushReminderSettings connectionAlert,
                                                     int skippedSection, boolean departure, boolean delayed) {
        // Precondition: the settings must already be cached, as scheduleAlert does.
        if (!cache.hasAlert(connectionAlert.connection))
            throw new UnsupportedOperationException("ConnectionAlert must be scheduled first.");

        // activeOnly and streetIsFirst are false here, so stops in the past are not skipped by
        // time.
        return scheduleAlertSections(connectionAlert, skippedSection, departure, delayed, false, false);
    }

    /*
     * Schedules one alert for a single connection section.
     */
    public final boolean scheduleStopAlert(Connection connection,
                                           int section,
                                           boolean departure,
                                           int minutesBefore,
                                           int skippedSection,
                                           boolean skipped,
                                           boolean departureSkipped,
                                           boolean onlyFuture,
                                           boolean useArrivalTime,
                                           boolean showKeyboardNotification,
                                           boolean vibrate,
                                           boolean firstStopAlert,
                                           boolean lastStopAlert,
                                           boolean journeyHasStreet,
                                           int alertType) {

        // sections before the skipped one are always skipped; at the skipped section it depends on the flags
        boolean doSkip = section < skippedSection
                || (section == skippedSection && departure && !skipped)
                || (section == skippedSection && departure == skipped && departureSkipped);

        // With skippedSection 2, skipped false and departureSkipped true, section 1 is skipped. At
        // section 2 the departure alert is skipped (departure && !skipped), and so is the arrival
        // alert (departure == skipped && departureSkipped).
        boolean skip = doSkip;
        long now = new DateTime().toUtcMillis();

        // The stop time comes from StopAlert.getStopTime, with vibrate passed on as its last
        // argument.
        DateTime stopTime = StopAlert.getStopTime(connection, connection.getSection(section), departure, vibrate);

        // onlyFuture drops stops whose time has already passed.
        if (onlyFuture && stopTime.toUtcMillis() < now) {
            skip = true;
        }

        // Also skips the alert when its firing moment is past: a stop at 10:00 with minutesBefore
        // 5 fires at 9:55, so at 9:57 it is skipped.
        if (journeyHasStreet && stopTime.toUtcMillis() - minutesBefore * 60 * 1000 < now) {
            skip = true;
        }

        if (!skip) {

            StopAlert stopAlert = new StopAlert(
                    context,
                    connection,
                    section,
                    departure,
                    minutesBefore,
                    useArrivalTime,
                    showKeyboardNotification,
                    vibrate,
                    firstStopAlert,
                    lastStopAlert,
                    alertType
            );


            String scheduledId = stopAlert.serialize();
            int id;
            // An alert with the same serialized form keeps its stored id; otherwise a new id is
            // taken. Either way the id is written back below.
            if (((PrefsStorage) StorageFactory.createStore("stopalerts")).contains(scheduledId)) {
                id = Integer.valueOf(((PrefsStorage) StorageFactory.createStore("stopalerts"))
                        .getString(scheduledId));
            } else {
                id = IdGenerator.nextId();
            }

            ((PrefsStorage) StorageFactory.createStore("stopalerts"))
                    .putString(scheduledId, StringFormat.withPrefix("", id));

            if (AlertAlarmHelper.alarmManager == null)
                AlertAlarmHelper.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Request code 0 plus the serialized action matches the PendingIntent that
            // cancelStopAlerts builds. FLAG_UPDATE_CURRENT replaces the extras of an existing
            // match.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    AlertAlarmHelper.createAlertIntent(context, stopAlert, id),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // The firing time uses the alert's own stopTime and delayMinutes. true is returned
            // even if no alarm manager was available, because the id is stored either way.
            if (AlertAlarmHelper.alarmManager != null)
                AlertAlarmHelper.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        stopAlert.stopTime.toUtcMillis() - (1000 * 60 * stopAlert.delayMinutes), pendingIntent);

            return true;

        }

        // Returned when any skip rule applied; nothing was stored or set.
        return false;
    }
}
