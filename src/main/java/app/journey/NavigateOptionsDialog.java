/*
 * Builds an alert dialog with push and reminder checkboxes for navigation options. The boxes are
 * prefilled from choices stored in the ConnectionDetails store. A disallowed option is hidden but
 * still prefilled, and the OK listener gets the same allow flags so it ignores hidden boxes. The
 * dialog is only created, not shown; callers show it through the dialog field.
 */
package app.journey;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.storage.KeyValueStorage;
import app.storage.StorageFactory;
import de.talnolor.android.R;

public class NavigateOptionsDialog {
    public KeyValueStorage tracker;
    public CheckBox pushBox;
    public CheckBox reminderBox;
    public AlertDialog dialog;
    public final NavigateOptionsCallback callback;
    public final Activity activity;
    public final Context context;

    public NavigateOptionsDialog(Activity activity, Context context, int message, boolean allowPushNotifications, boolean allowReminders, NavigateOptionsCallback callback) {
        this.activity = activity;
        this.context = context;
        this.callback = callback;

        tracker = StorageFactory.createStore("ConnectionDetails");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(message);

        final ViewGroup content = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.haf_dialog_navigate_options, null);

        pushBox = content.findViewById(de.talnolor.common.R.id.check_push);
        reminderBox = content.findViewById(de.talnolor.common.R.id.check_reminder);

        if (pushBox != null) {
            if (!allowPushNotifications) {
                pushBox.setVisibility(View.GONE);
            }
            pushBox.setChecked(readFlag("NavigateOptionPush"));
        }
        if (reminderBox != null) {
            if (!allowReminders) {
                reminderBox.setVisibility(View.GONE);
            }
            reminderBox.setChecked(readFlag("NavigateOptionReminder"));
        }

        builder.setView(content);
        builder.setPositiveButton(R.string.haf_ok, new NavigateOptionsClickListener(this, allowPushNotifications, allowReminders));

        // Cancel has no listener, so nothing is stored or passed on.
        builder.setNegativeButton(R.string.haf_cancel, null);

        dialog = builder.create();
    }


    /**
     * Returns true when the key was never stored. A stored value other than "true", ignoring case,
     * reads as false under Boolean.parseBoolean.
     */
    public final boolean readFlag(String key) {
        return tracker.contains(key) ? Boolean.parseBoolean(tracker.getString(key)) : true;
    }


    public interface NavigateOptionsCallback {
    }
}
