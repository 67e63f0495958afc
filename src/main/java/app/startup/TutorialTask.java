/*
 * Decides once per tutorial id whether the tutorial is due: it must be enabled, and either forced
 * or not suppressed by TUTORIAL_IGNORE_APP_UPDATE. The id is recorded in the firststart store as
 * soon as the tutorial is judged due, before it is shown. The task then stays open while the
 * tutorial is handed to the UI thread, or finishes at once.
 */
package app.startup;

import app.config.AppConfig;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.ui.UiTaskRunnable;
import androidx.appcompat.app.AppCompatActivity;
import de.talnolor.utils.AppUtils;
import preferences.PreferenceEditor;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

/**
 * Calculates whether to show the tutorial. If yes it will show it on top of the current site.
 */
public class TutorialTask extends StartupTask {

    /**
     * If not set, TUTORIAL_IGNORE_APP_UPDATE suppresses the tutorial.
     */
    public final boolean forced;

    public TutorialTask(StartupContext context, boolean forced) {
        super(StartupTaskType.TUTORIAL, null);
        this.forced = forced;
    }

    @Override
    public void run() {

        AppCompatActivity currentActivity = getActivity();
        boolean forceTutorial = forced;
        KeyValueStorage dataStore = StorageFactory.createStore("firststart");

        boolean tutorialEnabled = AppConfig.instance.getBoolean("TUTORIAL_ENABLED", false);
        boolean showTutorial = (forceTutorial || !AppConfig.instance.getBoolean("TUTORIAL_IGNORE_APP_UPDATE", false)) && tutorialEnabled;
        // The cast expects the firststart store to be a PrefsStorage.
        PrefsStorage prefsStorage = (PrefsStorage) dataStore;

        // the tutorial with the configured id was already shown
        boolean alreadyShown = prefsStorage.prefs.contains("tutorialShown")
                && prefsStorage.prefs.getString("tutorialShown", null).equals(AppConfig.instance.settings.getString("TUTORIAL_ID", "1"));

        boolean tutorialPending;
        // With TUTORIAL_ID unset the id is "1"; if tutorialShown already holds "1" nothing
        // happens, while a new id such as "2" makes the tutorial due again.
        if (!alreadyShown && showTutorial) {
            String tut = AppConfig.instance.settings.getString("TUTORIAL_ID", "1");
            // Written before the activity check, so with no activity the id is stored but the
            // tutorial is never shown.
            PreferenceEditor.putString(prefsStorage.prefs, "tutorialShown", tut);
            tutorialPending = true;
        } else {
            tutorialPending = false;
        }

        if (tutorialPending && currentActivity != null) {
            // finish is not called on this path; the task is passed to the runnable.
            AppUtils.runOnUiThread(new UiTaskRunnable(this, currentActivity));
        } else {
            finish();
        }
    }
}
