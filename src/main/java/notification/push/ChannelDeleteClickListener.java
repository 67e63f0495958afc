/*
 * Handles the confirm button of the channel delete dialog: it closes the dialog, then on the push
 * looper asks the server to unsubscribe the user from the channel. On success the matching locally
 * stored channel and its abos are removed, and the channel is dropped from the adapter list on the
 * UI thread. A toast reports success or failure either way.
 */
package notification.push;

import android.content.DialogInterface;
import android.widget.Toast;

import de.talnolor.common.R;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;

import app.alerts2.PushChannelStorage;
import app.dataloader.PushSubscriptions;
import app.format.ToastUtils;
import app.push5.AboRepository;
import app.push5.ChannelAboRemover;
import app.ui.push.ChannelAdapter;
import concurrency.CoroutineUtils;

public class ChannelDeleteClickListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the adapter whose context, channel list and refresh are used in unsubscribe.
     */
    public final ChannelDeleteParams holder;
    public final PushChannel channel;

    public ChannelDeleteClickListener(ChannelDeleteParams holder, PushChannel channel) {
        this.holder = holder;
        this.channel = channel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before the unsubscribe call, which runs on the push looper.
        dialog.dismiss();
        PushSubscriptions.runOnLooperAsync(holder.adapter.context, this::unsubscribe);
    }

    public void unsubscribe() {
        ChannelAdapter adapter = holder.adapter;
        PushChannel channel = this.channel;
        try {
            // A false result skips all local cleanup and only shows the error toast; an exception
            // here or later is caught below and shows the same toast.
            boolean deleted = PushSubscriptions.unsubscribeChannel(adapter.context, PushRegistrationHandler.getInstance().getUserId(adapter.context), channel.channelId);
            if (deleted) {
                // Only the first stored channel with the same id is deleted, because the loop
                // stops there.
                for (de.talnolor.data.PushChannel subscription : PushChannelStorage.getAllChannels(adapter.context)) {
                    if (subscription.getId().equals(channel.channelId)) {
                        PushChannelStorage.deleteChannel(adapter.context, subscription);
                        break;
                    }
                }
                AboRepository repository = AboRepository.getInstance();
                String channelId = channel.channelId;
                // Abo removal runs in the repository's coroutine scope and is not awaited before
                // the list update.
                CoroutineUtils.launch(repository.scope, new ChannelAboRemover(repository, channelId));
                // the list belongs to the UI thread
                AppUtils.runOnUiThread(() -> {
                    // PushChannel has no equals override, so this removes only the very instance
                    // the adapter holds.
                    adapter.channels.remove(channel);
                    adapter.notifyDataSetChanged();
                });
            }
            ToastUtils.showToastResource(adapter.context, deleted ? R.string.haf_push_channel_delete_successful : R.string.haf_error_push_channel_delete, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            ToastUtils.showToastResource(adapter.context, R.string.haf_error_push_channel_delete, Toast.LENGTH_SHORT);
        }
    }
}
