/*
 * Builds, once in the constructor, an ordered list of title/value rows about the app and device
 * for an info screen, and checks an entered code that opens the debug info screen. Rows appear in
 * this order: version rows, model, SDK level, platform services version, language, locale, time
 * zone, then any extra pairs from BriroVexUtils. The kept activity supplies the strings and is
 * used again later by checkDebugCode.
 */
package app.locationinfo2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Pair;

import app.config.AppConfig;
import app.velnono.ActionTask;
import app.location.PlatformKitHolder;
import brirovex.BriroVexUtils;

import de.talnolor.app.debug.DebugInfoActivity;
import de.talnolor.common.R;
import de.talnolor.platform.PlatformKit;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The settings/app-info model
 */
public class AppInfoModel {

    /**
     * The list of entries to display
     */
    public final List<InfoRow> rows;

    /**
     * Still needed after construction, because checkDebugCode uses it for preferences and to start
     * the debug screen.
     */
    public Activity activity;

    public int tapCount = 3;

    public AppInfoModel(Activity activity) {
        this.activity = activity;

        List<InfoRow> list = new ArrayList<>();

        // Without build config, two rows show the coat version and the library version; otherwise
        // a single version row is added.
        if (AppUtils.isBuildConfigMissing()) {
            String coatVersion = AppUtils.getCoatVersionName(activity);
            addRow(list, activity.getString(R.string.haf_settings_info_version), coatVersion, null);

            String libraryVersion = AppUtils.getVersionString(true);
            addRow(list, activity.getString(R.string.haf_settings_info_library_version), libraryVersion, null);
        } else {
            String version = AppUtils.getVersionString(true);
            addRow(list, activity.getString(R.string.haf_settings_info_version), version, null);
        }

        String model =  Build.MODEL;
        addRow(list, activity.getString(R.string.haf_settings_info_model), model, null);

        String systemVersion = String.valueOf(Build.VERSION.SDK_INT);
        addRow(list, activity.getString(R.string.haf_settings_info_system_version), systemVersion, null);

        PlatformKit platformKit = PlatformKitHolder.platformKit;

        // The only row given an action; every other row passes null.
        addRow(list,
                platformKit.getServicesVersionPrefix(activity, true),
                platformKit.getServicesVersion(activity), new ActionTask(this));

        String language = activity.getString(R.string.haf_config_language_key2);
        addRow(list, activity.getString(R.string.haf_settings_info_language), language, null);

        String locale = activity.getResources().getConfiguration().locale.toLanguageTag();
        addRow(list, activity.getString(R.string.haf_settings_info_locale), locale, null);

        String id = TimeZone.getDefault().getID();
        addRow(list, activity.getString(R.string.haf_settings_info_timezone), id, null);

        // A null result adds nothing; for each pair, first becomes the title and second the value.
        List<Pair<String, String>> missingPlanInfo = BriroVexUtils.getMissingPlanInfo(activity);
        if (missingPlanInfo != null) {
            for (Pair<String, String> row : missingPlanInfo) {
                addRow(list, row.first, row.second, null);
            }
        }

        rows = list;
    }

    /**
     * Appends to the list passed in rather than to rows, so the constructor can call it before
     * rows is assigned.
     */
    public final void addRow(List<InfoRow> rows, String title, String value, Runnable action) {
        rows.add(new InfoRow(title, value, action));
    }

    /**
     * A null entry returns false at once, and a non-numeric one returns false before anything is
     * saved; any numeric entry is stored under log_screen_pass even when it does not match. The
     * setting is halved with integer division, so a configured 100 or 101 accepts "50", which
     * opens DebugInfoActivity and returns true.
     */
    public final boolean checkDebugCode(String password) {
        int debugCode = AppConfig.instance.settings.getInt("LOG_SCREEN_PASS", 3968);

        if (password == null) {
            return false;
        }

        int passcode;
        try {
            // the configured value is twice the code to enter
            debugCode /= 2;
            passcode = Integer.parseInt(password);
        } catch (NumberFormatException|NullPointerException e) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putString("log_screen_pass", password).apply();

        if (debugCode == passcode) {
            activity.startActivity(new Intent(activity, DebugInfoActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Represents an entry of the information list
     */
    public class InfoRow {

        public final Runnable action;
        public final String value;
        public final String title;

        public InfoRow(String title, String value, Runnable action) {
            this.title = title;
            this.value = value;
            this.action = action;
        }
    }
}
