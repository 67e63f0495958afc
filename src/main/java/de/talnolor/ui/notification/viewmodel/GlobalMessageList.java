/*
 * Builds the combined notification history: one Message for each stored push subscription event
 * and, if configured, one for each RSS feed entry, shown through a MessageListAdapter. update runs
 * a GlobalMessageUpdateTask on a new thread and uses the updating flag so that only one task can
 * be started while the flag is set. startListenForUpdates registers a local broadcast receiver
 * that calls update(false) on push UI updates and RSS sync results. stopListenForUpdates
 * unregisters that receiver. Each message's click listener reports back through Listener: interval
 * subscriptions open a trip search, connection subscriptions load their connection behind a
 * cancellable loading dialog, and RSS entries open that channel's news feed screen.
 */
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
import app.journey2.ConnectionList;
import app.journey2.DateTime;
import app.journey2.StringLookup;
import app.push5.AboWithEvents;
import app.connection.request.RequestController;
import app.connection.request.TripRequest;
import app.journey3.SubscriptionInfo;
import app.rss.ChannelContent;
import de.talnolor.data.rss.RssItem;
import app.push3.ConnectionPushAboHandler;
import de.talnolor.notification.storage.PushStorage;
import app.request.TaskRunner;
import de.talnolor.style.R;
import app.ui2.ListAdapterBase;
import app.news.NewsFeedScreen;
import de.talnolor.ui.notification.adapter.MessageListAdapter;
import de.talnolor.ui.notification.adapter.RssFeedRepository;
import app.format.TransitTextFormat;
import de.talnolor.utils.GraphicUtils;
import app.loading.CancelRequestListener;
import app.push5.AboRepository;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import notification.push.PushAboActions;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import android.database.SQLException;

public class GlobalMessageList extends BaseObservable {

    Listener listener;
    final MessageListAdapter messageAdapter;
    Context context;
    /**
     * Shared between the UI thread and the update thread. This class only sets it to true and
     * never clears it, so clearing it is left to code with package access.
     */
    AtomicBoolean updating = new AtomicBoolean(false);
    private UpdateReceiver updateReceiver;
    /**
     * Gets one entry for each RSS message built in addRssMessages, in the same order. An entry is
     * null when no matching item was found. It is cleared at the start of each addRssMessages
     * call, so it reflects only the most recent build.
     */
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
        return MainConfig.instance.isPullToRefreshOrHybrid();
    }

    /**
     * Loads all push messages and adds them to the list
     *
     * @param showRefreshDialog shows a blocking dialog
     */
    public void update(boolean showRefreshDialog) {
        // Only the call that moves the flag from false to true starts a task. Calls made while it
        // is already true return without doing anything, so a broadcast arriving during an update
        // does not queue a second one.
        if (updating.compareAndSet(false, true)) {
            if (showRefreshDialog) {
                // The refresh indicator is only requested when asked for. Broadcast-driven updates
                // pass false and stay silent.
                listener.setRefreshing(true);
            }
            new Thread(new GlobalMessageUpdateTask(this)).start();
        }
    }

    /**
     * Walks every subscription id known to AboRepository and loads its stored events from
     * PushStorage. Ids with no stored subscription are skipped. Messages are appended to the
     * caller's list in storage order and are not sorted here.
     */
    final void addNotificationMessages(List<Message> messages) {
        List<String> ids = AboRepository.getInstance().dao.getAllAboIds();
        for (String id : ids) {
            AboWithEvents pushMessage = PushStorage.getSubscription(context, id);
            if (pushMessage == null) {
                continue;
            }

            for (int i = 0; i < pushMessage.getEventCount(); i++) {
                DateTime messageDate = pushMessage.getEvents().get(i).getReceived();
                boolean messageIsUnread = pushMessage.getEvents().get(i).isNew();
                // The header reads as the styled date, a comma and the time of the event's
                // receipt.
                String headerText = TransitTextFormat.formatDateStyled(context,
                        messageDate, true, 1) + ", " + TransitTextFormat.formatTime(context, messageDate);

                Message message = new Message(context);
                // Interval subscriptions get the interval icon. Every other subscription type gets
                // the connection icon.
                message.setImageDrawable(ContextCompat.getDrawable(context,
                                pushMessage.getAbo() instanceof IntervalPushAbo ? de.talnolor.android.R.drawable.haf_ic_push_interval
                                        : de.talnolor.android.R.drawable.haf_ic_connection))
                        .setDate(messageDate)
                        .setMainText(pushMessage.getEvents().get(i).getMessage())
                        .setHeaderText(headerText)
                        .setUnread(messageIsUnread)
                        .setOnClickListener(new PushMessageClickListener(pushMessage, id));
                messages.add(message);
            }
        }
    }

    /**
     * Returns immediately, adding nothing, unless the RSS_IN_PUSH_HISTORY config flag is true. Its
     * default is false.
     */
    final void addRssMessages(List<Message> messages) {
        if (!MainConfig.instance.getBoolean("RSS_IN_PUSH_HISTORY", false)) {
            return;
        }

        RssFeedRepository feeds = new RssFeedRepository(context);
        new TaskRunner();
        try {
            rssMessages.clear();
            for (ChannelContent feed : feeds.getFeeds()) {
                // Wraps the feed's events in a StringLookup. Dates and texts for each entry are
                // then read by the channel's push id and an index j.
                StringLookup feedEntries = new SubscriptionInfo(null, feed.events);
                Drawable coloredFeedFlag = feed.feed.channel.getIconDrawable(context, de.talnolor.android.R.drawable.haf_ic_rss);
                // Runs j from 0 up to the value indexOf returns for the channel's push id. A zero
                // or negative result adds no messages for this feed.
                for (int j = 0; j < feedEntries.indexOf(feed.feed.channel.getPushId()); j++) {
                    Message message = new Message(context);

                    DateTime messageDate = feedEntries.getDateAt(feed.feed.channel.getPushId(), j);
                    String headerText = TransitTextFormat.formatDateStyled(context,
                            messageDate, true, 1) + ", " + TransitTextFormat.formatTime(context, messageDate);

                    // The chosen item decides the unread state below and is recorded in
                    // rssMessages.
                    RssItem item = findNearestRssItem(messageDate, feed);
                    rssMessages.add(item);

                    // Falls back to the plain RSS icon when the channel provides none. The
                    // fallback is kept in coloredFeedFlag for the remaining entries of this feed.
                    if (coloredFeedFlag == null) {
                        coloredFeedFlag = ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_rss);
                    }
                    // Scales the icon to the RSS history image bound dimension, creating a new
                    // BitmapDrawable for each message.
                    BitmapDrawable flagDrawable = new BitmapDrawable(context.getResources(), GraphicUtils.toScaledBitmap(
                            coloredFeedFlag, (int) context.getResources().getDimension(de.talnolor.common.R.dimen.haf_rss_history_img_bounds)));

                    // Unlike push messages, the header shows the feed entry's text and the main
                    // text shows the formatted date and time. Message renders the main text as
                    // HTML.
                    message
                            .setImageDrawable(flagDrawable)
                            .setHeaderText(feedEntries.getStringAt(feed.feed.channel.getPushId(), j))
                            .setDate(messageDate)
                            .setMainText(headerText)
                            .setUnread(item == null || !item.isVisited())
                            .setOnClickListener(new RssMessageClickListener(feed));

                    messages.add(message);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the latest item published strictly before messageDate, comparing getPublishDate
     * directly with messageDate.getMillis(). For example, with a message at 10:00 and items at
     * 9:30, 9:50 and 10:10, the differences are 30 minutes, 10 minutes and minus 10 minutes, so
     * 9:50 wins. Equal timestamps are excluded, ties keep the first item found, and the result is
     * null when no item qualifies.
     */
    private RssItem findNearestRssItem(DateTime messageDate, ChannelContent feed) {
        RssItem targetItem = null;
        long smallestDifference = Long.MAX_VALUE;
        for (int k = 0; k < feed.feed.items.size(); k++) {
            RssItem item = feed.feed.items.get(k);
            long timeDifference = messageDate.getMillis() - item.getPublishDate();
            if (timeDifference > 0L && timeDifference < smallestDifference) {
                targetItem = item;
                smallestDifference = timeDifference;
            }
        }
        return targetItem;
    }

    public ListAdapterBase getMessageAdapter() {
        return messageAdapter;
    }

    public void markAllMessagesRead() {
        // Runs on a new thread. Unlike update, it has no guard against concurrent runs.
        new Thread(new MarkAllReadTask(this)).start();
    }

    public void startListenForUpdates() {
        // Registers at most once until stopListenForUpdates clears the field. One receiver handles
        // both the push UI update action and the RSS sync result action.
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
        // Clearing the field lets a later startListenForUpdates register a fresh receiver.
        updateReceiver = null;
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            update(false);
        }
    }

    private class PushMessageClickListener implements Message.ClickListener {
        private String subscriptionId;
        private AboWithEvents pushSubscription;

        PushMessageClickListener(AboWithEvents pushSubscription, String subscriptionId) {
            this.pushSubscription = pushSubscription;
            this.subscriptionId = subscriptionId;
        }

        @Override
        public void onClick() {
            // For interval subscriptions, the request's time is set to the departure time computed
            // by PushAboActions before the search is opened.
            if (pushSubscription.getAbo() instanceof IntervalPushAbo) {
                DateTime date = new PushAboActions(pushSubscription.getAbo(), null).getDepartureTime();
                TripRequest request = ((IntervalPushAbo) pushSubscription.getAbo()).getReqParams();
                request.setTime(date, false);
                // All its messages are marked read in storage before this subscription is handed
                // to the listener.
                AboRepository.getInstance().clearChannel(subscriptionId);
                listener.showIntervalSearch(pushSubscription, request);
            } else if (pushSubscription.getAbo() instanceof ConnectionPushAbo) {
                // For connection subscriptions, the loading dialog is shown before the loader
                // starts, and cancelling the dialog cancels the loader through CancelAction.
                // Subscriptions of any other type do nothing on click.
                ConnectionPushAboHandler loader = new ConnectionPushAboHandler(context, (ConnectionPushAbo) pushSubscription.getAbo());
                listener.showLoadingDialog(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_connection),
                        new GlobalMessageList.CancelAction(loader));
                loader.start(new GlobalMessageList.LoadCallback());
            }
        }
    }

    private class RssMessageClickListener implements Message.ClickListener {
        private ChannelContent feed;

        public RssMessageClickListener(ChannelContent feed) {
            this.feed = feed;
        }

        @Override
        public void onClick() {
            // Requires the context passed to the constructor to be an ActivityHost. Otherwise this
            // cast throws when an RSS message is clicked.
            ScreenNavigation navigation = ((ActivityHost) context).getNavigation();
            navigation.showViewAt(NewsFeedScreen.Companion.newInstance(feed.feed.channel.getId()), 7);
        }
    }

    private class CancelAction implements DialogInterface.OnCancelListener {

        private final ConnectionPushAboHandler loader;

        CancelAction(ConnectionPushAboHandler loader) {
            this.loader = loader;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Each cancel builds a CancelRequestListener around the same loader and passes the
            // dialog on to it.
            new CancelRequestListener(this.loader).onCancel(dialog);
        }

    }

    /**
     * Both outcomes first call onLoadFinished, so the loading dialog can be closed, and then show
     * either the connection or the load-failed text.
     */
    private class LoadCallback implements ConnectionPushAboHandler.Listener {

        @Override
        public void onResult(Connection trip, ConnectionList connections, RequestController request, JourneyMonitor monitor) {
            listener.onLoadFinished();
            listener.showConnection(trip, connections, request);
        }

        @Override
        public void onNotFound() {
            listener.onLoadFinished();
            listener.showMessage(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_failed));
        }

    }

    public interface Listener {

        void setRefreshing(boolean refreshing);

        void onLoadFinished();

        void showIntervalSearch(AboWithEvents message, TripRequest request);

        void showConnection(Connection trip, ConnectionList connections, RequestController request);

        void showMessage(CharSequence message);

        void showLoadingDialog(String loadingMessage, DialogInterface.OnCancelListener cancelListener);
    }
}
