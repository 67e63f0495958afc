/*
 * Runs on its own thread to refresh the RSS channel that has a given push id, then asks the view
 * model to update. It walks the channel list the view model currently holds. For each entry with
 * that push id, it refetches the channel if the repository still has it and applies the result
 * under the repository lock.
 */
package notification.push;

import android.app.Application;

import app.rss.ChannelRefresher;
import app.rss.ChannelWithItems;
import app.rss.RssRepository;
import concurrency.CoroutineUtils;
import de.talnolor.data.rss.RssChannel;

import java.util.List;
import java.util.Objects;

public final class PushRemoveTask implements Runnable {
    public final PushSubscriptionListViewModel viewModel;
    public final String pushId;

    @Override
    public final void run() {
        Object channels = viewModel.pushChannels.getValue();
        // Throws before any work is done if no channel list has been loaded yet. This check lies
        // outside the try, so the thread ends with the exception.
        Objects.requireNonNull(channels);

        for (ChannelWithItems entry : (List<ChannelWithItems>) channels) {
            // Every matching entry is handled, so duplicate ids each cause their own fetch and
            // update.
            if (Objects.equals(pushId, entry.channel.getPushId())) {
                try {
                    String pushId = this.pushId;
                    RssRepository repository = RssRepository.instance;
                    if (repository.hasChannelWithPushId(pushId)) {
                        RssRepository current = RssRepository.instance;
                        Application application = viewModel.getApplication();
                        RssChannel channel = entry.channel;
                        ChannelWithItems refreshed = current.fetchChannel(application, channel);

                        if (refreshed != null) {
                            CoroutineUtils.runLocking(current.lock, new ChannelRefresher(refreshed, current, channel));
                        }
                    }

                    // Runs even when the repository no longer has the channel, so the list is
                    // still refreshed.
                    viewModel.update(false);
                } catch (Exception e) {
                    // A failure on one entry is printed, and the loop moves on to the remaining
                    // entries.
                    e.printStackTrace();
                }
            }
        }

    }

    public PushRemoveTask(PushSubscriptionListViewModel viewModel, String pushId) {
        this.viewModel = viewModel;
        this.pushId = pushId;
    }
}
