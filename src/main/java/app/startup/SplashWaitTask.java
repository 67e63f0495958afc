/*
 * Keeps the splash visible for at least SHOW_SPLASH_MIN_MILLISEC, counted from when the task was
 * constructed, by sleeping for the remainder before finishing.
 */
package app.startup;

import android.app.Activity;
import android.content.Intent;

import app.config.AppConfig;
import app.format.SingletonHolder;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

/**
 * Handles the showing of the splashscreen.
 */
public class SplashWaitTask extends StartupTask {

    public final long startTime;

    public SplashWaitTask(StartupContext context) {
        super(StartupTaskType.HIGH, null);
        SingletonHolder.getInstance();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void run() {

        long minMilliSec = AppConfig.instance.getLong("SHOW_SPLASH_MIN_MILLISEC", 0L);
        SingletonHolder.getInstance();
        // With a minimum of 2000 ms and 1500 ms since construction, 500 ms remain; a zero or
        // negative remainder means no wait.
        long remainingMilliseconds = minMilliSec - (System.currentTimeMillis() - startTime);

        Activity activity = getActivity();

        if (AppConfig.instance.getBoolean("SHOW_SPLASH", false) && activity != null) {
            Intent intent = activity.getIntent();
            // When the splash is enabled and the activity was started for the GET_STOP action, the
            // wait is dropped entirely.
            if (intent != null && "de.talnolor.android.ACTION_GET_STOP".equals(intent.getAction())) {
                remainingMilliseconds = 0;
            }
        }

        if (remainingMilliseconds > 0) {
            try {
                // Slept as ten slices of a tenth each; integer division drops the rest, so 1005 ms
                // gives ten sleeps of 100 ms.
                long millis2 = remainingMilliseconds / 10;

                for (int i = 0; i < 10; i++) {
                    Thread.sleep(millis2);
                }
            } catch (Exception ignored) {
            }
        }

       finish();

    }
}
