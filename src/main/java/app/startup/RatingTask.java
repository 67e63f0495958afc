/*
 * Decides once per process whether to prompt for an app rating. run checks the stored rating
 * state, counts starts and checks a reminder date, then either posts the dialog to the UI thread
 * or completes at once. saveRatingState is the writer the dialog's buttons use.
 */
package app.startup;

import app.config.AppConfig;
import app.journey2.DateTime;
import preferences.PreferenceEditor;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import de.talnolor.utils.AppUtils;
import startup.StartupHost;
import startup.StartupTask;
import startup.StartupTaskType;

import java.util.Objects;

public class RatingTask extends StartupTask {

    /**
     * Static, so only the first run in a process evaluates; later runs complete immediately.
     */
    public static boolean firstRun = true;

    public RatingTask(StartupHost host) {
        super(StartupTaskType.SMART_REVIEW, null);
    }

    @Override
    public void run() {
        if (!firstRun) {
            complete();
            return;
        }
        // Cleared before evaluation, so even a run without an activity uses up the single check.
        firstRun = false;

        boolean showDialog = getActivity() != null && isRatingEnabled();
        if (showDialog) {
            AppUtils.runOnUiThread(new RatingDialogRunnable(this));
        } else {
            complete();
        }
    }

    private boolean isRatingEnabled() {
        PrefsStorage prefs = (PrefsStorage) StorageFactory.createStore("rating");
        boolean ratingEnabledDefault = AppConfig.instance.getShowRatingReminderStarts() > 0;
        // Without a stored choice, rating is enabled when the configured start count is positive.
        boolean applicationEnabled = prefs.prefs.contains("enabled")
                ? Boolean.parseBoolean(prefs.prefs.getString("enabled", null))
                : ratingEnabledDefault;
        boolean timeToRateTheApp = false;
        if (applicationEnabled) {
            String startValue = prefs.prefs.getString("numberofstarts", null);
            int number = startValue != null ? Integer.parseInt(startValue) : 0;
            // Starts are counted only while rating is enabled. Example: with a configured count of
            // 5, the prompt appears on the fifth counted start and not on later ones, unless a
            // reminder date has passed.
            number++;
            PreferenceEditor.putString(prefs.prefs, "numberofstarts", "" + number);

            DateTime showNext = null;
            if (prefs.prefs.contains("showNext")) {
                showNext = DateTime.parse(prefs.prefs.getString("showNext", null));
            }
            // Show when the configured start count is reached or a reminder date has passed
            timeToRateTheApp = number == AppConfig.instance.getShowRatingReminderStarts()
                    || (showNext != null && showNext.getMillis() < new DateTime().getMillis());
        }
        return timeToRateTheApp;
    }

    public static void saveRatingState(RatingTask task, boolean enabled, DateTime showNext) {
        Objects.requireNonNull(task);
        PrefsStorage prefs = (PrefsStorage) StorageFactory.createStore("rating");
        PreferenceEditor.putString(prefs.prefs, "enabled", "" + enabled);
        // A null date removes any pending reminder, so only the start count can bring the dialog
        // back.
        if (showNext == null) {
            prefs.prefs.edit().remove("showNext").apply();
        } else {
            PreferenceEditor.putString(prefs.prefs, "showNext", showNext.formatIso());
        }
    }
}
