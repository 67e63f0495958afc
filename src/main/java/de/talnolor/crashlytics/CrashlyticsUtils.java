package de.talnolor.crashlytics;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConfig;
import app.ui.callback.SheetCallback;
import de.talnolor.app.AppPreferences;

/**
 * The app's crash reporting: keeps the user's choice whether crash reports may be sent
 * (AppPreferences' "crashlytics" value) and hands it to the crash-reporting SDK. CrashlyticsTask
 * and the settings row load it by name; it can only be made when CRASH_REPORTER_ACTIVATED is set,
 * so without that key neither the question nor the row is shown.
 */
public class CrashlyticsUtils implements SheetCallback {

    public final FirebaseCrashlytics crashlytics;

    public CrashlyticsUtils() {
        if (!AppConfig.instance.getBoolean("CRASH_REPORTER_ACTIVATED", false)) {
            throw new IllegalStateException("crash reporting is not activated");
        }
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    /**
     * Stores the choice ("true" or "false", as the settings row writes it) and applies it to the
     * crash reporting.
     */
    @Override
    public void show(Context context, boolean enabled) {
        AppPreferences.getInstance().appSettingsStore.putString("crashlytics", String.valueOf(enabled));
        crashlytics.setCrashlyticsCollectionEnabled(enabled);
    }

    /**
     * Switches the crash reporting on or off; on, it collects only with the user's stored consent
     * (a question dismissed without an answer counts as no).
     */
    @Override
    public void setEnabled(boolean enabled) {
        crashlytics.setCrashlyticsCollectionEnabled(enabled && AppPreferences.getInstance().isCrashlyticsEnabled());
    }

    /**
     * The crash-reporting SDK is there to take the choice, so the stored one can be applied
     * without asking.
     */
    @Override
    public boolean isAvailable() {
        return crashlytics != null;
    }
}
