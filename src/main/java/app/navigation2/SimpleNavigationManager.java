/*
 * Drives navigation through a Connection one section at a time. Each section gets a step handler
 * chosen by its type, and AlarmManager broadcasts move to the next section at its time, announce
 * the trip start, and fire a data update every three minutes. currentSection, lastSectionIndex,
 * the active handler and the receiver/PendingIntent pairs are shared by the start, advance and
 * stop paths. A route must be set, by the constructor or by initNavigation, before the handlers
 * are built and navigation starts. onStopNavigation unregisters and cancels what onStartNavigation
 * and startCurrentSection set up.
 */
package app.navigation2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import app.alarm.AlarmNextStopScheduler;
import app.config.ActivityHost;
import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.map4.UiUpdateTask;
import app.navigation3.NavigationEvent;
import app.navigation3.NavigationEventRunnable;
import app.navigation3.NavigationListener;
import app.navigation3.NavigationListener2;
import app.navigation3.NavigationManager;
import app.navigation3.NavigationStepHandler;
import app.navigation3.NavigationUpdateCallback;
import app.push2.NavigationPushReceiver;
import app.storage.KeyValueStorage;
import app.storage.StorageFactory;
import app.journey3.HciUtils;

import de.talnolor.data.JourneyMonitor;
import de.talnolor.utils.AppUtils;

public class SimpleNavigationManager extends NavigationManager implements NavigationListener2 {

	/**
	 * Index of the section being navigated; it becomes -1 when findNextSectionIndex finds no
	 * remaining section.
	 */
	public int currentSection;

	/**
	 * Placeholders that handle nothing until createSectionHandlers replaces the four type
	 * handlers; activeHandler stays a placeholder until startCurrentSection picks one.
	 */
	public NavigationStepHandler journeyHandler = new NullSectionHandler();
	public NavigationStepHandler transferHandler = new NullSectionHandler();
	public NavigationStepHandler walkHandler = new NullSectionHandler();
	public NavigationStepHandler rideHandler = new NullSectionHandler();
	public NavigationStepHandler activeHandler = new NullSectionHandler();
	public final AlarmManager alarmManager;

	public BroadcastReceiver nextSectionReceiver;
	public PendingIntent nextSectionIntent;
	/**
	 * Index last recorded on SECTION_END; NextSectionReceiver ignores alarms carrying this index
	 * or a lower one. -1 means no section has ended yet.
	 */
	public int lastSectionIndex = -1;
	
	public int counter = 0;

	public TripStartReceiver tripStartReceiver;
	public PendingIntent tripStartIntent;

	public NavigationPushReceiver updateReceiver;
	public PendingIntent updateIntent;

	public final KeyValueStorage logger = StorageFactory.createStore("simplenavigationmanager");

	public SimpleNavigationManager(Context context, Connection con, TripRequest req) {
		super(context, con, req);

		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		currentSection = 0;
		// Without a connection, the placeholder handlers and section 0 are kept.
		if (con != null) {
			createSectionHandlers();
			currentSection = findNextSectionIndex();
		}
	}

	/**
	 * True only when the first section's toStopTime(..., true) falls on the current day and is
	 * already reached: 08:00 today with now 08:10 passes, while any time tomorrow fails.
	 */
	@Override
	public boolean canResume() {
		if (route == null) {
			return false;
		}
		DateTime startTime = HciUtils.toStopTime(route, route.getSection(0), true);
		DateTime now = new DateTime();
		int dayDifference = now.toDayCount() - startTime.toDayCount();
		return dayDifference == 0 && startTime.getMinutes() <= now.getMinutes();
	}

	@Override
	public boolean onStartNavigation() {
		// Nothing starts without a route, after arrival, or when every remaining section is
		// already over (index -1).
		if (route == null || NavigationHelper.isArrived(route)) {
			return false;
		}

		currentSection = findNextSectionIndex();
		if (currentSection >= 0) {
			superStartCalled = true;
		} else {
			return false;
		}

		boolean sectionHandled = startCurrentSection();
		// The trip-start alarm and the update push setup happen only if the handler accepted the
		// section.
		if (sectionHandled) {
			// If the first section has not begun today, a TRIP_START alarm is set for its time.
			if (!canResume()) {
				scheduleTripStart();
			}
			logger.putString("udpatepushsid", "navigate_update_push");
			// The push receiver is created once and reused on later starts; onStopNavigation sets
			// it back to null.
			if (updateReceiver == null) {
				updateReceiver = new NavigationPushReceiver(context, this, "navigate_update_push");
			}
			updateReceiver.context.registerReceiver(updateReceiver, new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_DATA"));
			Intent updateIntent2 = new Intent("de.talnolor.notification.NotificationAction.UPDATE_DATA", null).putExtra(JourneyMonitor.INTENT_EXTRA_SID, "navigate_update_push");
			updateIntent = PendingIntent.getBroadcast(context, 0, updateIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
			// The first update comes 180000 ms (3 minutes) from now on the elapsed-realtime clock,
			// then every 3 minutes, waking the device; onStopNavigation cancels it.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000 * 60 * 3,
					1000 * 60 * 3, updateIntent);
		}
		return sectionHandled;
	}

	/**
	 * Tears down, in turn, the next-section alarm, the active handler, the update receiver with
	 * its repeating alarm, and the trip-start alarm, then resets the section index.
	 */
	@Override
	public void onStopNavigation() {
		clearNextSectionReceiver();
		if (activeHandler != null) {
			activeHandler.reroute();
		}
		if (updateReceiver != null) {
			updateReceiver.context.unregisterReceiver(updateReceiver);
		}
		updateReceiver = null;
		if (updateIntent != null) {
			alarmManager.cancel(updateIntent);
		}
		updateIntent = null;
		clearTripStartReceiver();
		currentSection = 0;
		superStopCalled = true;
	}

	/**
	 * Resets all progress for a new connection. The route must be assigned before
	 * createSectionHandlers because each handler is built from it, and the next section is
	 * searched only after loadData is started.
	 */
	@Override
	public void initNavigation(Connection con, TripRequest req, ActivityHost host) {
		loaded = false;
		stopped = false;
		currentSection = 0;
		counter = 0;
		lastSectionIndex = -1;
		this.route = con;
		this.positionSource = req;
		createSectionHandlers();
		persistNavigationState();
		loadData(new NavigationUpdateCallback(this, host));
		currentSection = findNextSectionIndex();
	}

	/**
	 * Receiver and alarm are set together in startCurrentSection, so they are cleared together
	 * here.
	 */
	public final void clearNextSectionReceiver() {
		if (nextSectionReceiver != null) {
			context.unregisterReceiver(nextSectionReceiver);
			alarmManager.cancel(nextSectionIntent);
			nextSectionReceiver = null;
			nextSectionIntent = null;
		}
	}

	/**
	 * Each part is checked on its own, so this also works when no trip start was scheduled.
	 */
	public final void clearTripStartReceiver() {
		if (tripStartReceiver != null) {
			context.unregisterReceiver(tripStartReceiver);
		}
		tripStartReceiver = null;
		if (tripStartIntent != null) {
			alarmManager.cancel(tripStartIntent);
		}
		tripStartIntent = null;
	}

	/**
	 * Four separate schedulers, each bound to the current route; they are rebuilt whenever the
	 * route changes.
	 */
	public void createSectionHandlers() {
		journeyHandler = new AlarmNextStopScheduler(context, route);
		transferHandler = new AlarmNextStopScheduler(context, route);
		walkHandler = new AlarmNextStopScheduler(context, route);
		rideHandler = new AlarmNextStopScheduler(context, route);
	}

	/**
	 * Scans from currentSection (at least 0), skips empty sections, and returns the first section
	 * whose toStopTime(..., false) minute value is still after now, or -1. With sections ending at
	 * 08:20 and 08:45 and now 08:30, it returns 1. Needs a non-null route.
	 */
	public final int findNextSectionIndex() {
		int result = -1;

		DateTime now = new DateTime();
		for (int index = Math.max(0, currentSection); index < route.getSectionCount(); index++) {
			JourneySection section = route.getSection(index);
			if (isSectionEmpty(section)) {
				continue;
			}
			DateTime end = HciUtils.toStopTime(route, section, false);
			if (now.getMinutes() < end.getMinutes()) {
				result = index;
				break;
			}
		}

		return result;
	}

	/**
	 * A section whose departure time equals its arrival time counts as empty; such sections are
	 * skipped when searching and advancing.
	 */
	public final boolean isSectionEmpty(JourneySection section) {
		return section.getDepartureStop().getDepartureTime() == section.getArrivalStop().getArrivalTime();
	}

	/**
	 * DESTINATION_REACHED informs each listener on the UI thread and stops navigation, SECTION_END
	 * advances to the next section, and any other event goes to notifyEvent.
	 */
	public void onStateChange(NavigationEvent event) {
		switch (event) {
		case DESTINATION_REACHED:
			// Holding the lock keeps the listener list from changing while the runnables are
			// posted.
			synchronized (eventListeners) {
				for (NavigationListener listener : eventListeners) {
					AppUtils.runOnUiThread(new NavigationEventRunnable(listener, 1));
				}
			}
			stopNavigation(false);
			break;
		default:
			if (event == NavigationEvent.SECTION_END) {
				// Recording the ended index makes a pending NextSectionReceiver alarm for this
				// section, whose extra equals this index, be ignored.
				lastSectionIndex = currentSection;
				if (!advanceSection()) {
					// When no later section starts, the UI is refreshed instead.
					AppUtils.runOnUiThread(new UiUpdateTask(this, true));
				}
			} else {
				notifyEvent(event);
			}
		}
	}

	/**
	 * Replaces any earlier trip-start alarm with an exact wake-up alarm at the first section's
	 * time in UTC milliseconds, allowed to fire while the device is idle.
	 */
	public final void scheduleTripStart() {
		clearTripStartReceiver();
		tripStartReceiver = new TripStartReceiver();
		context.registerReceiver(tripStartReceiver, new IntentFilter("de.talnolor.android.actions.TRIP_START"));
		Intent intent = new Intent("de.talnolor.android.actions.TRIP_START");
		tripStartIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, HciUtils.toStopTime(route, route.getSection(0), true).toUtcMillis(),
				tripStartIntent);
	}

	/**
	 * Picks the handler for the current section, tells listeners, then hands the step over;
	 * currentSection must be a valid index. JourneyWithSections maps to the journey handler; a
	 * loading GisSection maps to ride if moving, else transfer; any other GisSection maps to walk;
	 * any other type throws.
	 */
	public final boolean startCurrentSection() {
		JourneySection section = route.getSection(currentSection);

		if (section instanceof JourneyWithSections) {
			activeHandler = journeyHandler;
		} else if (section instanceof GisSection) {
			GisSection gis = (GisSection) section;
			if (gis.isLoading()) {
				if (gis.isMoving()) {
					activeHandler = rideHandler;
				} else {
					activeHandler = transferHandler;
				}
			} else {
				activeHandler = walkHandler;
			}
		} else {
			throw new IllegalArgumentException("Ungültiger ConSection-Typ: " + section);
		}

		notifyListeners();

		// nextTime is the next section's time, or null on the last section.
		DateTime nextTime = null;
		if (currentSection < route.getSectionCount() - 1) {
			nextTime = HciUtils.toStopTime(route, route.getSection(currentSection + 1), true);
		}
		boolean result = activeHandler.handleStep(section, this, nextTime);
		// Only an accepted step replaces the next-section alarm; NullSectionHandler returns false,
		// so it never sets one.
		if (result) {
			clearNextSectionReceiver();
			if (currentSection < (route.getSectionCount() - 1)) {
				nextSectionReceiver = new NextSectionReceiver();
				context.registerReceiver(nextSectionReceiver, new IntentFilter("de.talnolor.android.actions.START_NEXT_SECTION"));
				DateTime nextSectionTime = HciUtils.toStopTime(route, route.getSection(currentSection + 1), true);
				Intent intent = new Intent("de.talnolor.android.actions.START_NEXT_SECTION").putExtra("de.talnolor.android.extras.NEXT_SECTION_INDEX",
						currentSection);
				// Request code 0 is shared with the other broadcasts here, but their different
				// actions keep the PendingIntents apart; FLAG_UPDATE_CURRENT replaces the index
				// extra.
				nextSectionIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Fires 1000 ms after the next section's time.
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextSectionTime.toUtcMillis() + 1000L,
						nextSectionIntent);
			}
		}
		return result;
	}

	/**
	 * Synchronized because both the broadcast receiver and SECTION_END handling call it. It ends
	 * the active handler, then steps past empty sections: from section 1, with section 2 empty, it
	 * starts section 3. Returns false when the route is gone or the last section is passed.
	 */
	public final synchronized boolean advanceSection() {
		activeHandler.reroute();
		if (route == null) {
			return false;
		}
		counter = 0;
		do {
			currentSection++;
		} while (currentSection >= 0 && currentSection < route.getSectionCount() && isSectionEmpty(route.getSection(currentSection)));
		if (currentSection >= 0 && currentSection < route.getSectionCount()) {
			return startCurrentSection();
		}
		return false;
	}

	public class NextSectionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Advances only for an index above lastSectionIndex: an alarm carrying 2 is dropped
			// once SECTION_END has set lastSectionIndex to 2.
			int section = intent.getIntExtra("de.talnolor.android.extras.NEXT_SECTION_INDEX", -1);
			if (section > lastSectionIndex) {
				advanceSection();
			}
		}
	}

	/**
	 * Placeholder handler: it accepts no step, is never active or paused, and does nothing on
	 * reroute.
	 */
	public static class NullSectionHandler implements NavigationStepHandler {

		public NullSectionHandler() {
		}

		@Override
		public boolean handleStep(JourneySection section, NavigationListener2 listener, DateTime nextTime) {
			return false;
		}

		@Override
		public boolean isActive() {
			return false;
		}

		@Override
		public boolean isPaused() {
			return false;
		}

		@Override
		public void reroute() {
			// Do nothing
		}
	}

	/**
	 * Turns the TRIP_START alarm broadcast into a TRIP_START navigation event.
	 */
	public class TripStartReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			notifyEvent(NavigationEvent.TRIP_START);
		}
	}
}
