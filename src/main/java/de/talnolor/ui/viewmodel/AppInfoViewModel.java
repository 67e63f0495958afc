package de.talnolor.ui.viewmodel;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Pair;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.app.ActivityHost;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.app.debug.DebugInfoActivity;
import brirovex.BriroVexUtils;
import app.licence.LicenceDialog;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.DeviceInfo;

import java.util.List;

@KeepViewModel
public class AppInfoViewModel {

    private ActivityHost activityHost;
    /**
     * Taps left before the log password check runs; set back to 3 after each check.
     */
    private int logAttempts = 3;
    /**
     * Filled once in the constructor; the kernel-info accessors treat null as having no rows.
     */
    private final List<Pair<String, String>> kernelInfoPairs;

    public AppInfoViewModel(ActivityHost activityHost) {
        this.activityHost = activityHost;
        kernelInfoPairs = BriroVexUtils.getMissingPlanInfo(this.activityHost.getContext());
    }

    /**
     * Shown by default when the config has no entry for this key.
     */
    public boolean isSystemInfoVisible() {
        return MainConfig.instance.getBoolean("SETTINGS_SHOW_SYSTEM_INFO", true);
    }

    public String getAppName() {
        return activityHost.getContext().getString(R.string.haf_app_name);
    }

    public String getCopyrightString() {
        return DeviceInfo.getCopyright(activityHost.getContext());
    }

    public String getAppVersion() {
        return AppUtils.getVersionString(true);
    }

    public String getModel() {
        return DeviceInfo.getModel();
    }

    public String getSystemVersion() {
        // Returns the API level number as text, not the release name.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getPlayServicesVersion() {
        return DeviceInfo.getPlayServicesVersion(activityHost.getContext());
    }

    public String getLanguage() {
        return DeviceInfo.getLanguage(activityHost.getContext());
    }

    public String getLocale() {
        return DeviceInfo.getLocale(activityHost.getContext());
    }

    public String getTimezone() {
        return DeviceInfo.getTimezone();
    }

    public void showLegalNotice() {
        LicenceDialog.showLicence(activityHost.getContext());
    }

    /**
     * False when the list is null or the position is at or past its end, so the header and content
     * getters return empty strings for extra rows.
     */
    public boolean isKernelInfoVisible(int position) {
        return kernelInfoPairs != null && position < kernelInfoPairs.size();
    }

    public String getKernelInfoHeader(int position) {
        // Appends a colon to the pair's first element, e.g. "Build" becomes "Build:".
        return isKernelInfoVisible(position) ? kernelInfoPairs.get(position).first + ":" : "";
    }

    public String getKernelInfoContent(int position) {
        return isKernelInfoVisible(position) ? kernelInfoPairs.get(position).second : "";
    }

    /**
     * Each call decrements the counter, and only the third call in a row acts: 3→2→1→0, then the
     * check runs and the counter returns to 3.
     */
    public void showLogsScreen() {
        logAttempts--;
        if (logAttempts == 0) {
            AppCompatActivity activity = activityHost.getActivity();
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            String password = settings.getString("log_screen_pass", null);
            // If the remembered password already matches, checkLogPassword has opened the debug
            // screen and no dialog is shown.
            if (!checkLogPassword(password)) {
                final EditText editText = new EditText(activity);
                // Restricted to digits because checkLogPassword only accepts text that
                // Integer.parseInt can read.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                new AlertDialog.Builder(activity).setTitle(de.talnolor.common.R.string.haf_log_pass_prompt).setView(editText).setPositiveButton(R.string.haf_ok, (dialog, which) -> onPasswordDialogConfirmed(editText, dialog, which)).show();
            }
            // Reset happens whether or not a dialog was shown, so the next three taps start a
            // fresh count.
            logAttempts = 3;
        }
    }

    private void onPasswordDialogConfirmed(EditText editText, DialogInterface dialog, int which) {
        // The result is ignored; a wrong entry just closes the dialog with no feedback.
        checkLogPassword(editText.getText().toString());
    }

    private boolean checkLogPassword(String password) {
        // The configured value is halved with integer division before comparison, so the entered
        // number must equal half of LOG_SCREEN_PASS.
        final int passCorrect =
                MainConfig.instance.settings.getInt("LOG_SCREEN_PASS", 3968) / 2;
        // Null means no password has been remembered yet, so return before parsing.
        if (password == null) {
            return false;
        }

        final int enteredPass;
        try {
            enteredPass = Integer.parseInt(password);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        // remember the last entered password, correct or not
        PreferenceManager.getDefaultSharedPreferences(activityHost.getContext())
                .edit()
                .putString("log_screen_pass", password)
                .apply();
        // Only on a match is the debug activity started from the host context.
        if (passCorrect == enteredPass) {
            activityHost.getContext().startActivity(new Intent(activityHost.getContext(), DebugInfoActivity.class));
            return true;
        }
        return false;
    }
}
