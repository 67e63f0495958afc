/*
 * Handles the accept button of the opt-in dialog. It records the currently configured opt-in
 * dialog id as the last confirmed one, closes the dialog and lets startup continue.
 */
package app.startup;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.config.AppConfig;
import preferences.PreferenceEditor;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

public class OptInClickListener implements View.OnClickListener {

    public final OptInTask optInTask;
    public final AlertDialog dialog;

    public OptInClickListener(OptInTask optInTask, AlertDialog dialog) {
        this.optInTask = optInTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        KeyValueStorage prefs = StorageFactory.createStore("DIALOG_ID_STORAGE");
        // Stored as a string because OptInTask reads it back with Integer.parseInt. With the
        // setting absent, this stores "0".
        String confirmedId = "" + AppConfig.instance.settings.getInt("SIMPLE_OPT_IN_DIALOG_ID", 0);
        PreferenceEditor.putString(((PrefsStorage) prefs).prefs, "LAST_CONFIRMED_ID", confirmedId);
        dialog.dismiss();
        optInTask.complete();
    }
}
