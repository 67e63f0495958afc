package app.startup;

import app.ui.callback.SheetCallback;
import base.AppCompatActivityHost;
import de.talnolor.app.AppPreferences;
import de.talnolor.utils.AppUtils;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

/**
 * Shows the crash log dialog when forced or when reporting is not yet available. Otherwise it
 * applies the stored crash reporting preference directly.
 */
public class CrashlyticsTask extends StartupTask {
    public final boolean forceShow;
    public SheetCallback crashlyticsUtils;


    public CrashlyticsTask(StartupContext context, boolean forceShow) {
        super(StartupTaskType.CRASHLYTICS, null);

        SheetCallback crashlyticsUtils = null;
        this.forceShow = forceShow;

        // loaded by reflection, stays null if the class is not part of the build
        try {
            crashlyticsUtils = (SheetCallback) Class.forName("de.talnolor.crashlytics.CrashlyticsUtils").newInstance();
        } catch (Exception ignored) {
        }

        this.crashlyticsUtils = crashlyticsUtils;
    }


    @Override
    public void run() {
        AppCompatActivityHost context = getActivity();
        if (context == null) {
            finish();
            return;
        }

        // crashlyticsUtils is null when its class could not be loaded. In that case only finish()
        // runs.
        if (crashlyticsUtils != null && (forceShow || !crashlyticsUtils.isAvailable())) {
            AppUtils.runOnUiThread(new CrashLogDialogRunnable(this, context));
        } else if (crashlyticsUtils != null) {
            crashlyticsUtils.show(context, AppPreferences.getInstance().isCrashlyticsEnabled());
        }

        finish();
    }
}
