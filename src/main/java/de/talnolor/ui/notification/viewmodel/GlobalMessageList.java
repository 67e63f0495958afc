package de.talnolor.ui.notification.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ActivityHost;
import app.journey2.Connection;
import app.model.ConnectionResult;
import app.journey2.DateTime;
import de.talnolor.data.EntryTable;
import de.talnolor.data.PushSubscription;
import de.talnolor.data.request.connection.ConnectionQuery;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.rss.RssDatabase;
import de.talnolor.data.rss.RssFeed;
import de.talnolor.data.rss.RssItem;
import de.talnolor.notification.service.ConnectionLoader;
import de.talnolor.notification.storage.PushStorage;
import de.talnolor.requests.RequestHandleFactory;
import de.talnolor.style.R;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.news.navigation.NewsNavigator;
import de.talnolor.ui.notification.adapter.MessageListAdapter;
import de.talnolor.ui.notification.adapter.RssFeedRepository;
import app.format.TransitTextFormat;
import de.talnolor.utils.GraphicUtils;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * View model for the combined history. It holds the messages of all push subscriptions and, when
 * enabled, the entries of the RSS feeds.
 */
public class GlobalMessageList extends BaseObservable {

    Listener listener;
    final MessageListAdapter messageAdapter;
    Context context;
    /**
     * Set while a load runs. No further update starts until it is back to false.
     */
    AtomicBoolean updating = new AtomicBoolean(false);
    private UpdateReceiver updateReceiver;
    Vector<RssItem> rssMessages = new Vector<>();

    public GlobalMessageList(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        messageAdapter = new MessageListAdapter(context);
    }

    public int[] getColorSchemeResources() {
        return new int[]{R.color.haf_accent};
    }

    public boolean isSwipeRefreshEnabled() {
        return AppPreferences.getInstance().isSwipeRefreshEnabled();
    }

    /**
     * Loads all push messages and adds them to the list
     *
     * @param showRefreshDialog shows a blocking dialog
     */
    public void update(boolean showRefreshDialog) {
        // compareAndSet checks and claims in one step, so overlapping calls (for example from the
        // receiver) start no second thread. Calls made during a running load are dropped, not
        // queued.
        if (updating.compareAndSet(false, true)) {
            if (showRefreshDialog) {
                listener.setRefreshing(true);
            }
            new Thread(new GlobalMessageUpdateTask(this)).start();
        }
    }

    /**
     * Adds one entry per stored message of every subscription. Ids whose subscription can no
     * longer be read are skipped.
     */
    final void addNotificationMessages(List<Message> messages) {
        List<String> ids = PushStorage.getSubscriptionIds(context);
        for (String id : ids) {
            PushSubscription pushMessage = PushStorage.getSubscription(context, id);
            if (pushMessage == null) {
                continue;
            }

            for (int i = 0; i < pushMessage.getMessageCount(); i++) {
                DateTime messageDate = pushMessage.getMessageDate(i);
                boolean messageIsUnread = pushMessage.isMessageUnread(i);
                String headerText = TransitTextFormat.formatDateStyled(context,
                        messageDate, true, 1) + ", " + TransitTextFormat.formatTime(context, messageDate);

                Message message = new Message(context);
                // Type 3 subscriptions get the interval icon. Every other type gets the connection
                // icon.
                message.setImageDrawable(ContextCompat.getDrawable(context,
                                pushMessage.getType() == 3 ? de.talnolor.android.R.drawable.haf_ic_push_interval
                                        : de.talnolor.android.R.drawable.haf_ic_connection))
                        .setDate(messageDate)
                        .setMainText(pushMessage.getMessageText(context, i))
                        .setHeaderText(headerText)
                        .setUnread(messageIsUnread)
                        .setOnClickListener(new PushMessageClickListener(pushMessage, id));
                messages.add(message);
            }
        }
    }

    final void addRssMessages(List<Message> messages) {
        // RSS entries are only listed when RSS_IN_PUSH_HISTORY is set, which defaults to false.
        if (!MainConfig.instance.getBoolean("RSS_IN_PUSH_HISTORY", false)) {
            return;
        }

        RssFeedRepository feeds = new RssFeedRepository(context);
        RequestHandleFactory.create(context);
        try {
            // Rebuilt on every call. It gets one item per RSS entry, possibly null, in the order
            // the entries are added.
            rssMessages.clear();
            for (RssFeed feed : feeds.getFeeds()) {
                EntryTable feedEntries = RssDatabase.getEntryTable(feed.getId());
                // The feed's own flag is used when present. Otherwise the RSS icon is loaded once
                // for the feed and reused for its later entries.
                Drawable coloredFeedFlag = feed.getFlag().getDrawable();
                for (int j = 0; j < feedEntries.getEntryCount(feed.getId()); j++) {
                    Message message = new Message(context);

                    DateTime messageDate = feedEntries.getEntryDate(feed.getId(), j);
                    String headerText = TransitTextFormat.formatDateStyled(context,
                            messageDate, true, 1) + ", " + TransitTextFormat.formatTime(context, messageDate);

                    RssItem item = findNearestRssItem(messageDate, feed);
                    rssMessages.add(item);

                    if (coloredFeedFlag == null) {
                        coloredFeedFlag = ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_rss);
                    }
                    // Each entry gets its own bitmap, sized by haf_rss_history_img_bounds
                    // truncated to whole pixels.
                    BitmapDrawable flagDrawable = new BitmapDrawable(context.getResources(), GraphicUtils.toBitmap(context,
                            coloredFeedFlag, (int) context.getResources().getDimension(de.talnolor.common.R.dimen.haf_rss_history_img_bounds)));

                    // Unlike push messages, the entry title goes in the header and the formatted
                    // date and time go in the main text.
                    message
                            .setImageDrawable(flagDrawable)
                            .setHeaderText(feedEntries.getEntryTitle(feed.getId(), j))
                            .setDate(messageDate)
                            .setMainText(headerText)
                            .setUnread(item == null || !item.isRead())
                            .setOnClickListener(new RssMessageClickListener(feed));

                    messages.add(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the item dated closest before messageDate, or null if none is earlier. For a message
     * at 12:00 with items at 11:50, 11:58 and 12:05, the result is 11:58 (2 minutes). 12:05 gives
     * a negative difference, and an item at exactly 12:00 gives 0, so both are skipped.
     */
    private RssItem findNearestRssItem(DateTime messageDate, RssFeed feed) {
        RssItem targetItem = null;
        long smallestDifference = Long.MAX_VALUE;
        for (int k = 0; k < feed.getItemCount(); k++) {
            RssItem item = feed.getItem(k);
            long timeDifference = messageDate.getMillis() - item.getDate().getMillis();
            if (timeDifference > 0L && timeDifference < smallestDifference) {
                targetItem = item;
                smallestDifference = timeDifference;
            }
        }
        return targetItem;
    }

    public CustomListAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public void markAllMessagesRead() {
        // Unlike update, this has no guard, so repeated calls each start a thread.
        new Thread(new MarkAllReadTask(this)).start();
    }

    /**
     * Registers at most once, so repeated calls add no second receiver. Listens for push UI
     * updates and RSS sync results.
     */
    public void startListenForUpdates() {
        if (updateReceiver == null) {
            updateReceiver = new UpdateReceiver();
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            IntentFilter filters = new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI");
            filters.addAction("rsssyncservice_result_available");
            lbm.registerReceiver(updateReceiver, filters);
        }
    }

    public void stopListenForUpdates() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
        // Clearing the field lets a later start register again.
        updateReceiver = null;
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast-triggered refresh shows no refresh indicator. It is dropped while a load
            // is already running.
            update(false);
        }
    }

    private class PushMessageClickListener implements Message.ClickListener {
        private String subscriptionId;
        private PushSubscription pushSubscription;

        PushMessageClickListener(PushSubscription pushSubscription, String subscriptionId) {
            this.pushSubscription = pushSubscription;
            this.subscriptionId = subscriptionId;
        }

        @Override
        public void onClick() {
            // Type 3 opens an interval search from the next date after now. Type 2 loads the
            // connection behind a cancelable loading dialog. Other types do nothing.
            if (pushSubscription.getType() == 3) {
                DateTime date = pushSubscription.getNextDate(new DateTime());
                ConnectionRequest request = pushSubscription.getRequest();
                request.setDate(date);
                // The read state returned by storage is applied to this in-memory subscription
                // before it is handed to the listener.
                pushSubscription.applyReadState(PushStorage.markAllMessagesRead(context, subscriptionId));
                listener.showIntervalSearch(pushSubscription, request);
            } else if (pushSubscription.getType() == 2) {
                ConnectionLoader loader = new ConnectionLoader(context, pushSubscription);
                listener.showLoadingDialog(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_connection),
                        new GlobalMessageList.CancelAction(loader));
                loader.load(new GlobalMessageList.LoadCallback());
            }
        }
    }

    private class RssMessageClickListener implements Message.ClickListener {
        private RssFeed feed;

        public RssMessageClickListener(RssFeed feed) {
            this.feed = feed;
        }

        @Override
        public void onClick() {
            // context must be an ActivityHost here, or the cast throws ClassCastException.
            NewsNavigator.init((ActivityHost) context);
            NewsNavigator.getInstance().showFeed(feed);
        }
    }

    private class CancelAction implements DialogInterface.OnCancelListener {

        private final ConnectionLoader loader;

        CancelAction(ConnectionLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.loader.cancel();
        }

    }

    private class LoadCallback implements ConnectionLoader.Callback {

        @Override
        public void onLoaded(Connection trip, ConnectionResult connections, ConnectionQuery request) {
            // onLoadFinished is signalled first in both outcomes, before the result or the error
            // message.
            listener.onLoadFinished();
            listener.showConnection(trip, connections, request);
        }

        @Override
        public void onLoadFailed() {
            listener.onLoadFinished();
            listener.showMessage(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_failed));
        }

    }

    public interface Listener {

        void setRefreshing(boolean refreshing);

        void onLoadFinished();

        void showIntervalSearch(PushSubscription message, ConnectionRequest request);

        void showConnection(Connection trip, ConnectionResult connections, ConnectionQuery request);

        void showMessage(CharSequence message);

        void showLoadingDialog(String loadingMessage, DialogInterface.OnCancelListener cancelListener);
    }
}
