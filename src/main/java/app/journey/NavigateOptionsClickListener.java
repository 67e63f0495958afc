/*
 * Handles the OK button of the navigation options dialog. It reads each checkbox that exists and
 * is allowed, and stores its choice under the key the dialog reads when it opens. It then passes
 * both choices to the connection details screen. A missing or disallowed option counts as false
 * and is not stored.
 */
package app.journey;

import android.content.DialogInterface;
import android.widget.Toast;

import app.format.ToastUtils;
import app.tasks.RunnableAction;
import app.dataloader.PushSubscriptions;
import de.talnolor.common.R;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionDetailsSubscriptionCallback;

public class NavigateOptionsClickListener implements DialogInterface.OnClickListener {

    public final NavigateOptionsDialog dialog;
    public final boolean pushEnabled;
    public final boolean reminderEnabled;

    public NavigateOptionsClickListener(final NavigateOptionsDialog dialog, boolean pushEnabled, boolean reminderEnabled) {
        this.dialog = dialog;
        this.pushEnabled = pushEnabled;
        this.reminderEnabled = reminderEnabled;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        boolean push = false;
        if (dialog.pushBox != null && pushEnabled) {
            push = dialog.pushBox.isChecked();
            dialog.tracker.putString("NavigateOptionPush", push + "");
        }

        boolean reminder = false;
        if (dialog.reminderBox != null && reminderEnabled) {
            reminder = dialog.reminderBox.isChecked();
            dialog.tracker.putString("NavigateOptionReminder", reminder + "");
        }

        // The callback must be a ConnectionDetailsSubscriptionCallback. Choosing any option for an
        // expired connection shows a toast, and the choice is still passed on. For example, push
        // true with reminder false on an expired connection shows the toast and then calls
        // onSubscriptionUpdate(true, false). Push on a connection that has not expired first makes
        // sure push registration exists, then applies the update through RunnableAction.
        if (dialog.callback != null) {
            ConnectionDetailsSubscriptionCallback callback = (ConnectionDetailsSubscriptionCallback) dialog.callback;
            ConnectionDetailsScreen screen = callback.screenHolder.screen;
            boolean expired = screen.isReminderExpired(screen.connection);
            if ((push || reminder) && expired) {
                ToastUtils.showToastResource(screen.getContext(), R.string.haf_navigation_reminder_expiration_message, Toast.LENGTH_SHORT);
            }
            if (push && !expired) {
                PushSubscriptions.ensurePushRegistration(screen.requireContext(), new RunnableAction(callback, push, reminder));
            } else {
                callback.onSubscriptionUpdate(push, reminder);
            }
        }
    }
}
