package app.startup;

import android.app.Activity;
import app.ui.callback.SheetCallback;
import androidx.appcompat.app.AppCompatActivity;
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


    /**
     * Runs the check for the activity outside the startup: the dialog shows when reporting is not
     * yet available, otherwise the stored preference is applied.
     */
    public static void run(Activity activity) {
        CrashlyticsTask task = new CrashlyticsTask(null, false);
        if (task.crashlyticsUtils != null && !task.crashlyticsUtils.isAvailable()) {
            AppUtils.runOnUiThread(new CrashLogDialogRunnable(task, activity));
        } else if (task.crashlyticsUtils != null) {
            task.crashlyticsUtils.show(activity, AppPreferences.getInstance().isCrashlyticsEnabled());
        }
    }

    @Override
    public void run() {
        AppCompatActivity context = getActivity();
        if (context == null) {
            finish();
            return;
        }

        // crashlyticsUtils is null when its class could not be loaded. In that case only finish()
        // runs.
        if (crashlyticsUtils != null && (forceShow || !crashlyticsUtils.isAvailable())) {
            // the dialog's dismissal finishes the task, so the start waits for the answer
            AppUtils.runOnUiThread(new CrashLogDialogRunnable(this, context));
            return;
        } else if (crashlyticsUtils != null) {
            crashlyticsUtils.show(context, AppPreferences.getInstance().isCrashlyticsEnabled());
        }

        finish();
    }
}
