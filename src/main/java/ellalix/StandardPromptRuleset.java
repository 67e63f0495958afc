/*
 * Counts trigger events per type with one SQL query and compares them with thresholds read once
 * from AppConfig at construction. When the update check is on, only events carrying the current
 * version code count. They also only count while that version is newer than the highest version in
 * the prompt log. So after a prompt is logged for this version, the query returns no rows, and any
 * positive threshold fails.
 */
package ellalix;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.talnolor.utils.AppUtils;

import java.util.Locale;

import app.config.AppConfig;

/**
 * Asks for feedback once the configured minimum number of app starts on a minimum
 * number of distinct days has been recorded.
 */
public class StandardPromptRuleset extends PromptRuleset {

    /**
     * When true, positive counts for both event type 2 and event type 3 are needed on top of the
     * app-start thresholds.
     */
    public final boolean connRequestRequired;
    /**
     * Defaults: 10 app starts on at least 3 distinct days.
     */
    public final int minAppStarts;
    public final int minDays;

    public StandardPromptRuleset() {
        connRequestRequired = AppConfig.instance.getBoolean("ELLALIX_CONNREQUEST_NECESSARY", false);
        minAppStarts = AppConfig.instance.settings.getInt("ELLALIX_MIN_APPSTARTS", 10);
        minDays = AppConfig.instance.settings.getInt("ELLALIX_MIN_DAYS", 3);
    }

    /**
     * @param database The database connection
     * @return {@code true} if the review prompt should be shown, {@code false} otherwise.
     */
    @SuppressLint({"NewApi"})
    @Override
    public boolean shouldPrompt(SQLiteDatabase database, EllaLixManager manager) {
        boolean result = false;

        try {
            // The cursor is closed even if checkCounts throws.
            try (Cursor c = database.rawQuery(buildQuery(), null)) {
                result = checkCounts(c);
            }
        } catch (Exception e) {
            if (AppUtils.debugBuild) {
                Log.e("StandardRulesetEval", "Error checking review prompt rules!", e);
            }
        }

        return result;
    }

    /**
     * @param c The cursor containing the query results.
     * @return false if requirements are not met to display a feedback dialog to users or true if
     * the user should get prompted
     */
    public final boolean checkCounts(Cursor c) {
        // Each row is one event type. Example with defaults 10 and 3: rows (1, eventcount 12, days
        // 4) and (2, eventcount 3) pass. If connRequestRequired is set, a type 3 row with a
        // positive count is also needed.
        boolean checkPassed = true;
        int appStartCount = 0;
        boolean connReq = false;
        boolean ticketShop = false;
        int days = 0;

        if (c.moveToFirst()) {
            do {
                // A missing column makes getColumnIndex return -1 and getInt throw, which
                // shouldPrompt catches.
                switch (c.getInt(c.getColumnIndex("eventtype"))) {
                    case 1: // app start
                        appStartCount = c.getInt(c.getColumnIndex("eventcount"));
                        // days is only taken from the app-start row, so it counts distinct UTC
                        // dates that have an app start.
                        days = c.getInt(c.getColumnIndex("days"));
                        break;
                    case 2:
                        connReq = c.getInt(c.getColumnIndex("eventcount")) > 0;
                        break;
                    case 3:
                        ticketShop = c.getInt(c.getColumnIndex("eventcount")) > 0;
                    default:
                        break;
                }
            } while (c.moveToNext());
        }

        // Without an app-start row both counts stay 0, which fails any positive threshold.
        if (appStartCount < minAppStarts || days < minDays) {
            checkPassed = false;
        }

        if (connRequestRequired && !(connReq && ticketShop)) {
            checkPassed = false;
        }
        return checkPassed;
    }

    /**
     * @return The SQL query counting the trigger events per event type.
     */
    public final String buildQuery() {
        // Read on every call, unlike the thresholds fixed in the constructor.
        boolean disableUpdateCheck = AppConfig.instance.getBoolean("ELLALIX_DISABLE_UPDATE_CHECK", false);

        // Without the update check, events of every version are grouped by type.
        if (disableUpdateCheck) {
            return String.format(Locale.US,
                    "SELECT %1$s, count(*) AS %2$s, count(DISTINCT date(%3$s.%4$s / 1000, 'unixepoch')) AS %5$s" +
                            " FROM %3$s" +
                            " GROUP BY %1$s",
                    "eventtype",
                    "eventcount",
                    "triggerevents",
                    "timestamp",
                    "days");
        } else {
            // Subquery giving one row with the highest prompted version, or NULL when the log is
            // empty. It is cross-joined so each event row can be compared with it.
            String sqlVersionCheck = String.format(Locale.US, "(SELECT max(%1$s.%2$s) AS lastVersion" +
                            " FROM %1$s)" +
                            " lastPrompt",
                    "FeedbackPromptLog",
                    "appversion");

            // Keeps events whose version equals the current version code, provided no prompt is
            // logged or the last prompted version is older. Example: with current 120, a last
            // prompt of 118 keeps the version-120 events, and a last prompt of 120 keeps none.
            return String.format(Locale.US,
                    "SELECT %1$s, count(*) AS %2$s, count(DISTINCT date(%3$s.%4$s / 1000, 'unixepoch')) AS %5$s" +
                            " FROM %3$s, %6$s" +
                            " WHERE (lastPrompt.lastVersion is NULL OR %7$s > lastPrompt.lastVersion)" +
                            " AND %7$s == %8$s" +
                            " GROUP BY %1$s",
                    "eventtype",
                    "eventcount",
                    "triggerevents",
                    "timestamp",
                    "days",
                    sqlVersionCheck,
                    "appversion",
                    AppUtils.getVersionCode());
        }
    }
}
