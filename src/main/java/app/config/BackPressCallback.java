/*
 * Decides what a back press reaching this callback does, according to the QUIT_CONFIRM_MODE
 * setting: quit at once, quit after a confirmation dialog, or quit only on a second press within
 * two seconds. Quitting goes through an AppNavigationTask whose mode lands on its closing branch.
 * The two-press mode shares an armed flag and a toast with QuitCountdownTimer through the
 * activity.
 */
package app.config;

import android.util.Log;
import android.widget.Toast;

import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.common.R;

import java.util.Objects;

public class BackPressCallback extends androidx.activity.OnBackPressedCallback {
    public final TalnolorBaseActivity activity;

    public BackPressCallback(TalnolorBaseActivity talnolorBaseActivity, boolean z) {
        super(z);
        this.activity = talnolorBaseActivity;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public void handleOnBackPressed() {
        TalnolorBaseActivity talnolorBaseActivity = this.activity;
        Objects.requireNonNull(talnolorBaseActivity);
        AppNavigationTask appNavigationTask = new AppNavigationTask(talnolorBaseActivity, 4);
        String stringOrDefault = AppConfig.instance.settings.getString("QUIT_CONFIRM_MODE", "back");
        Objects.requireNonNull(stringOrDefault);
        // c maps the setting to a branch index and stays at char's maximum value when no known
        // string matches, which sends the second switch to its default and logs the bad value;
        // each hash case still checks equals, since different strings can share a hash code.
        char c = 65535;
        switch (stringOrDefault.hashCode()) {
            case 3015911:
                if (stringOrDefault.equals("back")) {
                    c = 0;
                    break;
                }
                break;
            case 3387192:
                if (stringOrDefault.equals("none")) {
                    c = 1;
                    break;
                }
                break;
            case 951117504:
                if (stringOrDefault.equals("confirm")) {
                    c = 2;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                // Quit only on a second back press before the timer runs out
                Toast toast = talnolorBaseActivity.toast;
                // Any toast left from the previous press is cancelled first, so a quitting press
                // does not leave the hint on screen.
                if (toast != null) {
                    toast.cancel();
                    talnolorBaseActivity.toast = null;
                }
                // menuInflated acts as the armed flag: true means a first press happened less than
                // two seconds ago, so this press quits. Example: presses at 0 s and 1.5 s quit; a
                // press at 2.5 s finds the flag reset by the timer and arms again.
                if (talnolorBaseActivity.menuInflated) {
                    appNavigationTask.run();
                    return;
                }
                talnolorBaseActivity.menuInflated = true;
                new QuitCountdownTimer(talnolorBaseActivity, 2000L, 2000L).start();
                Toast makeText = Toast.makeText(talnolorBaseActivity, R.string.haf_back_will_end, Toast.LENGTH_SHORT);
                talnolorBaseActivity.toast = makeText;
                makeText.show();
                return;
            case 1:
                appNavigationTask.run();
                return;
            case 2:
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(talnolorBaseActivity);
                builder.setMessage(R.string.haf_app_ask_quit);
                // The Yes listener is handed the closing task, while No has no listener and only
                // closes the dialog.
                builder.setPositiveButton(de.talnolor.android.R.string.haf_yes, new DialogClickListener(appNavigationTask, 0));
                builder.setNegativeButton(de.talnolor.android.R.string.haf_no, null);
                builder.show();
                return;
            default:
                Log.e("TalnolorBaseApp", "invalid quit confirm mode " + stringOrDefault);
                return;
        }
    }
}
