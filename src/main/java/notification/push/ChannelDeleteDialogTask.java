/*
 * Builds a yes/no confirmation dialog for deleting one push channel and shows it on the UI thread;
 * "yes" hands the same params and channel over to ChannelDeleteClickListener.
 */
package notification.push;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

public class ChannelDeleteDialogTask implements Runnable {
    public final ChannelDeleteParams holder;
    public final PushChannel channel;

    public ChannelDeleteDialogTask(ChannelDeleteParams holder, PushChannel channel) {
        this.holder = holder;
        this.channel = channel;
    }

    @Override
    public void run() {
        ChannelDeleteParams holder = this.holder;
        PushChannel channel = this.channel;
        AlertDialog.Builder builder = new AlertDialog.Builder(holder.context);
        String message = holder.context.getString(R.string.haf_push_confirm_channel_delete);
        builder.setMessage(message);
        builder.setPositiveButton(de.talnolor.android.R.string.haf_yes, new ChannelDeleteClickListener(holder, channel));
        // With a null listener, "no" just closes the dialog and leaves the channel untouched.
        builder.setNegativeButton(de.talnolor.android.R.string.haf_no, null);
        // This task runs on the push looper; the dialog is a window of the UI thread.
        AppUtils.runOnUiThread(builder::show);
    }
}
