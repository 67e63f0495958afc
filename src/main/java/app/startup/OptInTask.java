/*
 * Decides at startup whether the opt-in dialog must be shown by comparing the configured dialog id
 * with the last id the user confirmed. It then either posts the dialog to the UI thread or
 * completes at once.
 */
package app.startup;

import app.config.AppConfig;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import de.talnolor.utils.AppUtils;
import startup.StartupHost;
import startup.StartupTask;
import startup.StartupTaskType;

public class OptInTask extends StartupTask {

    public OptInTask(StartupHost host) {
        super(StartupTaskType.OPT_IN, null);
    }

    @Override
    public void run() {
        int optInDialogId = AppConfig.instance.settings.getInt("SIMPLE_OPT_IN_DIALOG_ID", 0);
        PrefsStorage prefs = (PrefsStorage) StorageFactory.createStore("DIALOG_ID_STORAGE");
        int lastConfirmedId = Integer.MIN_VALUE;
        if (prefs.prefs.contains("LAST_CONFIRMED_ID")) {
            lastConfirmedId = Integer.parseInt(prefs.prefs.getString("LAST_CONFIRMED_ID", null));
        }
        // Example: a config id of 3 with a stored "2" shows the dialog, while a stored "3" or a
        // config id of 0 skips it. With no stored id, MIN_VALUE lets any positive config id
        // through.
        boolean showDialogAgain = optInDialogId > 0 && optInDialogId > lastConfirmedId;

        if (showDialogAgain) {
            AppUtils.runOnUiThread(new OptInDialogRunnable(this));
        } else {
            complete();
        }
    }
}
