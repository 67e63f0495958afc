/*
 * Central entry for the review prompt: a process-wide singleton that owns a writable SQLite
 * database of trigger events and prompt records. It picks a ruleset and a storage policy once,
 * from ELLALIX_ENABLED. Callers record events with storeEvent, ask canPrompt before prompting, and
 * call recordPrompt afterwards to clear the events and log the current version. A static helper
 * builds a feedback mail intent with app, device, locale and push details.
 */
package ellalix;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import de.talnolor.common.R;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.platform.PlatformKit;
import de.talnolor.utils.AppUtils;

import java.util.TimeZone;

import app.config.AppConfig;
import app.format.ToastUtils;
import app.location.PlatformKitHolder;
import app.numbers.IntFormatter;
import app.ellalix.EllaLixDbHelper;
import strings.Joiner;
import app.strings.StringBuilders;
import app.text.TextBuilders;

/**
 * Get it from {@link #getInstance(Context)}.
 */
public class EllaLixManager  {

    /**
     * Created only by getInstance, which stores the application context, so the static field keeps
     * no activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    public static EllaLixManager instance;

    public final Context context;

    public final PromptRuleset ruleset;
    public final PromptStorage storage;

    public SQLiteDatabase database;

    public EllaLixManager(Context context) {
        this.context = context;
        // With ELLALIX_ENABLED false, the never-prompt ruleset and no-op storage make canPrompt
        // return false and storeEvent insert nothing.
        this.ruleset = AppConfig.instance.getBoolean("ELLALIX_ENABLED", false) ?
                new StandardPromptRuleset() : new PromptRuleset.NeverPromptRuleset();
        this.storage = AppConfig.instance.getBoolean("ELLALIX_ENABLED", false) ?
                new StandardPromptStorage() : new PromptStorage.NoOpPromptStorage();

        // The database is opened once, in the constructor, on the thread that first calls
        // getInstance.
        EllaLixDbHelper dbHelper = new EllaLixDbHelper(context, storage);
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized EllaLixManager getInstance(Context context) {
        if (instance == null) {
            instance = new EllaLixManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Starts a mail app with a prefilled feedback mail. It throws a RuntimeException when no
     * feedback address is configured, unless ELLALIX_DISABLE_FEEDBACK_MAIL_CHECK is set. When no
     * activity can take the intent, it shows a toast.
     */
    public static void sendFeedbackMail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO)
                .setType("text/plain")
                .setData(Uri.parse("mailto:"));

        String[] email = AppConfig.instance.getStringArray("ELLALIX_FEEDBACK_MAIL", "");

        // A null array, an empty array, and a one-element array holding an empty string all count
        // as unconfigured.
        if(!AppConfig.instance.getBoolean("ELLALIX_DISABLE_FEEDBACK_MAIL_CHECK", false)
                && (email == null || email.length == 0 || (email.length == 1 && TextUtils.isEmpty(email[0])))) {
            throw new RuntimeException("No feedback email configured.");
        }

        intent.putExtra(Intent.EXTRA_EMAIL, email);

        if(context.getString(R.string.haf_ellalix_feedback_mail_subject) != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.haf_ellalix_feedback_mail_subject));
        }

        // The App line shows the coat version plus a separate library-version line when build
        // config is missing, and otherwise the version label and version string. Model and System
        // version (the SDK level) follow, each ending in a newline.
        StringBuilder builder = TextBuilders.from(IntFormatter.join(StringBuilders.concat(Joiner.join(StringBuilders.concat(AppUtils.isBuildConfigMissing() ?
                        StringBuilders.concat(StringBuilders.concat("", "App: ")
                                .append(AppUtils.getCoatVersionName(context)).append("\n").toString(), "TALNOLOR-Library-Version: ")
                                .append(AppUtils.getVersionLabel()).append(" (").append(AppUtils.getVersionString(true)).append(")\n").toString()
                        : StringBuilders.concat("", "App: ")
                        .append(AppUtils.getVersionLabel()).append(" (").append(AppUtils.getVersionString(true)).append(")\n").toString(),
                        "Model: "), Build.MODEL, "\n"),
                        "System version: "), Build.VERSION.SDK_INT, "\n"));
        PlatformKit platformKit = PlatformKitHolder.platformKit;
        // Appends the platform services prefix and version, the language from resources, the
        // locale tag and the default time zone id, one per line.
        String info = StringBuilders.concat(StringBuilders.concat(StringBuilders.concat(builder
                        .append(platformKit.getServicesVersionPrefix(context, false)).append(" ")
                        .append(platformKit.getServicesVersion(context)).append("\n").toString(),
                        "Language: ").append(context.getString(R.string.haf_config_language_key2)).append("\n").toString(),
                        "Locale: ").append(context.getResources().getConfiguration().locale.toLanguageTag()).append("\n").toString(),
                        "Timezone: ").append(TimeZone.getDefault().getID()).append("\n").toString();
        // Push identifiers are only added when push is enabled. An empty or null id is written as
        // N/A.
        if (AppConfig.instance.isPushEnabled()) {
            String userId = PushRegistrationHandler.getInstance().getUserId(context);
            String registrationId = PushRegistrationHandler.getInstance().getRegistrationId(context);
            info = Joiner.join(StringBuilders.concat(Joiner.join(StringBuilders.concat(info, "Push user ID: "),
                            TextUtils.isEmpty(userId) ? "N/A" : userId, "\n"),
                    "Push token: "),
                    TextUtils.isEmpty(registrationId) ? "N/A" : registrationId, "\n");
        }
        // The collected info is inserted into the localized mail body template as its format
        // argument.
        String content = context.getString(R.string.haf_ellalix_feedback_mail_content, info);
        if(content != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }

        // A device without a matching mail app gets a short error toast instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToastResource(context, R.string.haf_error_ellalix_feedback, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Stores a trigger event for the feedback prompt. Will do nothing if smart review
     * is disabled.
     *
     * @param eventType the type of the trigger event
     */
    public void storeEvent(int eventType) {
        ContentValues cv = new ContentValues();
        cv.put("eventtype", eventType);
        cv.put("timestamp", System.currentTimeMillis());
        // Each event carries the version code, so the standard ruleset can count only events of
        // the current version.
        cv.put("appversion", AppUtils.getVersionCode());

        // Inserts only into a writable database and only when the storage policy agrees. The no-op
        // policy rejects every event. The standard one rejects events while the current version
        // equals the last prompted version.
        if(!database.isReadOnly() && storage.shouldStoreEvent(cv, database)) {
            database.insert("triggerevents", null, cv);
        }
    }

    /**
     * Deletes all events from the trigger database table and saves the app version
     * of the feedback prompt.
     */
    public void recordPrompt() {
        // On a read-only database nothing is cleared or logged.
        if(!database.isReadOnly()){
            // Clear trigger table
            storage.clearEvents(database);

            // Save feedback prompt information for future version checks
            ContentValues cv = new ContentValues();
            cv.put("appversion", AppUtils.getVersionCode());
            cv.put("timestamp", System.currentTimeMillis());
            // The logged version feeds both the ruleset's last-prompt filter and the standard
            // storage's insert check.
            database.insert("FeedbackPromptLog", null, cv);
        }
    }

    /**
     * Returns false when the platform reports no app store or the database is null; otherwise the
     * ruleset decides.
     */
    public boolean canPrompt() {
        if(PlatformKitHolder.platformKit.isStoreAvailable(context) && database != null) {
            return ruleset.shouldPrompt(database, this);
        } else {
            return false;
        }
    }

    /**
     * Marker type with no methods. ReviewDismissListener casts it to reach the manager.
     */
    public interface DismissCallback {}
}
