/*
 * Decides at startup whether to show the what's new page, based on a feature switch, a configured
 * URL and an id kept in the "firststart" store. When the configured id differs from the stored
 * one, it saves the new id and posts a UI runnable to show the page. In every other case,
 * including a missing activity, it completes immediately.
 */
package app.startup;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import app.config.AppConfig;
import app.config.BaseConfig;
import preferences.PreferenceEditor;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.ui.UiTaskRunnable;
import de.talnolor.utils.AppUtils;
import startup.StartupHost;
import startup.StartupTask;
import startup.StartupTaskType;

public class WhatsNewTask extends StartupTask {

    public final boolean forceShow;

    public WhatsNewTask(StartupHost host, boolean forceShow) {
        super(StartupTaskType.WHATS_NEW, null);
        this.forceShow = forceShow;
    }

    @Override
    public void run() {
        AppCompatActivity activity = getActivity();
        if (activity == null) {
            complete();
            return;
        }

        boolean force = forceShow;
        boolean whatsNewPageShowed = false;

        AppConfig config = AppConfig.instance;
        // Both the switch and a non-empty URL are required; otherwise nothing is stored.
        if (config.getBoolean("WHATS_NEW_ENABLED", false) && !TextUtils.isEmpty(config.getWhatsNewUrl())) {
            KeyValueStorage store = StorageFactory.createStore("firststart");
            if (force) {
                // Store the current marker without showing the page,
                // so the page does not automatically show up
                // on the next startup.
                PreferenceEditor.putString(((PrefsStorage) store).prefs, "whatsNewShown", config.getWhatsNewId());
            } else {
                PrefsStorage prefsStore = (PrefsStorage) store;
                // A missing key counts as changed, so the first run with the feature on shows the
                // page. Example: a stored "3" with a configured "4" shows the page, while a stored
                // "4" does not.
                boolean whatsNewIdChanged = !(prefsStore.prefs.contains("whatsNewShown")
                        && prefsStore.prefs.getString("whatsNewShown", null).equals(config.getWhatsNewId()));
                if (whatsNewIdChanged) {
                    // The new page is different from the one last shown,
                    // show it and keep track of that page's markers.
                    PreferenceEditor.putString(prefsStore.prefs, "whatsNewShown", config.getWhatsNewId());
                    // The id is saved before the page is shown, so the page counts as seen even if
                    // the display step does not run.
                    whatsNewPageShowed = true;
                }
            }
        }

        if (whatsNewPageShowed) {
            AppUtils.runOnUiThread(new UiTaskRunnable(this, activity));
        } else {
            complete();
        }
    }
}
