/*
 * Backs the screen for a single push subscription, identified by messageId. update reloads the
 * subscription from PushStorage, rebuilds and sorts one Message per event into the adapter, and
 * recomputes the header fields that data binding reads through the getters. A local broadcast
 * receiver re-runs update when a UI-update broadcast carries this subscription's id. Tapping any
 * message, or the details action, goes through onDetailsClick: interval subscriptions open a
 * search at the computed departure time, and connection subscriptions load their connection behind
 * a cancellable loading dialog.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.android.R;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.DateTime;
import app.push5.AboWithEvents;
import app.connection.request.RequestController;
import app.connection.request.TripRequest;
import app.push3.ConnectionPushAboHandler;
import de.talnolor.notification.storage.PushStorage;
import app.ui2.ListAdapterBase;
import de.talnolor.ui.notification.adapter.MessageListAdapter;
import push.AboConverters;
import de.talnolor.ui.view.OptionDescriptionView;
import app.format.OptionsSummary;
import app.format.PushAboTexts;
import app.loading.CancelRequestListener;
import app.push5.AboRepository;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import notification.push.PushAboActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageList extends BaseObservable {
    Listener listener;
    private final MessageListAdapter messageAdapter;
    private String messageId;
    private Context context;
    private int imageResource;
    private String departure;
    private String arrival;
    private String subText;
    private String statusText;
    private CharSequence optionDescription;
    private int optionDescriptionVisibility;
    private CharSequence flagDescription;

    private UpdateReceiver updateReceiver;

    public MessageList(Context context, String messageId, Listener listener) {
        this.context = context;
        this.messageId = messageId;
        this.listener = listener;
        messageAdapter = new MessageListAdapter(context);
    }

    /**
     * When the subscription is gone, only onSubscriptionMissing is called. The adapter contents
     * and header fields keep their previous values.
     */
    public void update() {
        AboWithEvents pushMessage = PushStorage.getSubscription(context, messageId);
        if (pushMessage == null) {
            listener.onSubscriptionMissing();
            return; // push message is no longer available
        }

        List<Message> messages = new ArrayList<>();

        for (int i = 0; i < pushMessage.getEventCount(); i++) {
            DateTime messageDate = pushMessage.getEvents().get(i).getReceived();
            boolean messageIsUnread = pushMessage.getEvents().get(i).isNew();
            Message message = new Message(context);
            // Uses an image resource and sets no header text, so each row falls back to the
            // formatted date and time as its header.
            message.setImageResource(pushMessage.getAbo() instanceof IntervalPushAbo ? R.drawable.haf_ic_push_interval : R.drawable.haf_ic_connection)
                    .setDate(messageDate)
                    .setMainText(pushMessage.getEvents().get(i).getMessage())
                    .setUnread(messageIsUnread)
                    .setOnClickListener(new PushMessageClickListener(pushMessage, messageId));
            messages.add(message);
        }

        // The header fields are recomputed on every update from the subscription currently stored.
        imageResource = pushMessage.getAbo() instanceof IntervalPushAbo ? R.drawable.haf_ic_push_interval : R.drawable.haf_ic_connection;
        departure = pushMessage.getAbo().getStartLocationName();
        arrival = pushMessage.getAbo().getDestinationLocationName();
        subText = PushAboTexts.getScheduleText(context, pushMessage.getAbo());
        // Only interval subscriptions get option and flag descriptions. Other types get null, or
        // GONE for the visibility.
        optionDescription = pushMessage.getAbo() instanceof IntervalPushAbo ? OptionDescriptionView.getDescription(new OptionsSummary(context, ((IntervalPushAbo) pushMessage.getAbo()).getReqParams()), context.getResources()) : null;
        optionDescriptionVisibility = pushMessage.getAbo() instanceof IntervalPushAbo ? OptionDescriptionView.getDescriptionVisibility(new OptionsSummary(context, ((IntervalPushAbo) pushMessage.getAbo()).getReqParams())) : View.GONE;
        flagDescription = pushMessage.getAbo() instanceof IntervalPushAbo ? AboConverters.describeMonitorFlags(context, pushMessage.getAbo()) : null;
        updateStatusText(app.push5.AboConverters.statusToString(pushMessage.getAbo().getStatus()));
        // Sorts unread messages first and then newest first, using Message.compareTo.
        Collections.sort(messages);
        // Locked on the adapter, so replacing and notifying do not interleave with another update.
        synchronized (messageAdapter) {
            messageAdapter.setMessages(messages);
            messageAdapter.notifyChanged();
        }
    }

    /**
     * Maps the known status names to localized texts. For example, "EXPIRED" becomes the expired
     * text. A null status or any unlisted name leaves statusText null, which hides the status
     * through isStatusTextVisible.
     */
    private void updateStatusText(String status) {
        if (status == null) {
            statusText = null;
        } else {
            switch (status) {
                case "NOT_MATCHING":
                    statusText = context.getString(de.talnolor.common.R.string.haf_push_not_matching);
                    break;
                case "INVALID":
                    statusText = context.getString(de.talnolor.common.R.string.haf_push_invalid);
                    break;
                case "DEACTIVATED_BY_USER":
                    statusText = context.getString(de.talnolor.common.R.string.haf_push_deactivated_by_user);
                    break;
                case "EXPIRED":
                    statusText = context.getString(de.talnolor.common.R.string.haf_push_expired);
                    break;
                case "SNOOZED_TODAY":
                    statusText = context.getString(de.talnolor.common.R.string.haf_push_snoozed_today);
                    break;
                default:
                    statusText = null;
                    break;
            }
        }

        notifyPropertyChanged(74);
        notifyPropertyChanged(54);
        notifyPropertyChanged(1);
    }

    @Bindable
    public String getHeaderContentDescription() {
        // The status part is an empty string when no status is shown, so the description keeps the
        // same number of fields.
        return context.getString(R.string.haf_descr_push_connection_alert,
                getDeparture(),
                getArrival(),
                getSubText(),
                isStatusTextVisible() ? getStatusText() : ""
        );
    }

    /**
     * Marks all messages in this list as 'read'. This means we won't highlight these messages as
     * new messages
     */
    public void markAllMessagesRead() {
        // The broadcast carries no "sid" extra. This class's own receiver therefore ignores it,
        // while any receiver that reacts to the action alone, such as GlobalMessageList's,
        // refreshes.
        AboRepository.getInstance().clearChannel(messageId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }


    public ListAdapterBase getMessageAdapter() {
        return messageAdapter;
    }

    @Bindable
    public int getImageResource() {
        return imageResource;
    }

    @Bindable
    public String getDeparture() {
        return departure;
    }

    @Bindable
    public String getArrival() {
        return arrival;
    }

    @Bindable
    public String getSubText() {
        return subText;
    }

    @Bindable
    public boolean getHasSubText() {
        return subText != null && subText.length() > 0;
    }

    @Bindable
    public String getStatusText() {
        return statusText;
    }

    @Bindable
    public boolean isStatusTextVisible() {
        return statusText != null;
    }

    /**
     * Determines if the current message list can be turned in to an alternatives journey search
     *
     * @return true if alternatives for this list can be queried
     */
    @Bindable
    public boolean isAlternativesAvailable() {
        // Looks the subscription up again on each call. A missing subscription gives null, which
        // fails the instanceof check, so the result is false. The config flag can also turn it
        // off; its default is true.
        JourneyMonitor abo = AboRepository.getInstance().findById(messageId);

        return abo instanceof ConnectionPushAbo &&
                MainConfig.instance.getBoolean("PUSH_MESSAGE_LIST_SHOW_ALTERNATIVES_BUTTON", true);
    }

    /**
     * Determines if this list can be turned in to an connection
     *
     * @return true if connection for this list can be displayed
     */
    public boolean isDetailsAvailable() {
        JourneyMonitor abo = AboRepository.getInstance().findById(messageId);

        // Same lookup as above. It accepts connection and interval subscriptions, and the config
        // flag defaults to true.
        return (abo instanceof ConnectionPushAbo || abo instanceof IntervalPushAbo) &&
                MainConfig.instance.getBoolean("PUSH_MESSAGE_LIST_SHOW_DETAILS_BUTTON", true);
    }

    public void onDetailsClick() {
        // Reloads the subscription by messageId rather than using a copy held elsewhere. A missing
        // subscription, or one of another type, does nothing.
        AboWithEvents pushMessage = PushStorage.getSubscription(context, messageId);
        if (pushMessage != null && pushMessage.getAbo() instanceof IntervalPushAbo) {
            TripRequest req = ((IntervalPushAbo) pushMessage.getAbo()).getReqParams();
            DateTime date = new PushAboActions(pushMessage.getAbo(), null).getDepartureTime();
            req.setTime(date, false);
            // Marks all its messages read in storage before handing it to the
            // listener.
            AboRepository.getInstance().clearChannel(messageId);
            listener.showIntervalSearch(pushMessage, req);
        } else if (pushMessage != null && pushMessage.getAbo() instanceof ConnectionPushAbo) {
            ConnectionPushAboHandler loader = new ConnectionPushAboHandler(context, (ConnectionPushAbo) pushMessage.getAbo());
            // The loading dialog is shown before the loader starts, and cancelling it cancels the
            // loader.
            listener.showLoadingDialog(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_connection), new MessageList.CancelAction(loader));
            loader.start(new MessageList.LoadCallback());
        }
    }

    public void onAlternativesClick() {
        AboWithEvents pushMessage = PushStorage.getSubscription(context, messageId);
        if (pushMessage != null) {
            // Does nothing when the subscription is no longer stored.
            new PushAboActions(pushMessage.getAbo(), null).loadConnection(context, new AlternativesCallback(this));
        }
    }

    public void startListenForUpdates() {
        if (updateReceiver == null) {
            updateReceiver = new UpdateReceiver();
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            // Listens only for the push UI update action. RSS sync results do not reach this list.
            IntentFilter filters = new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI");

            lbm.registerReceiver(updateReceiver, filters);
        }
    }

    public void stopListenForUpdates() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
        // Clearing the field lets startListenForUpdates register again later.
        updateReceiver = null;
    }

    public int getOptionDescriptionVisibility() {
        return optionDescriptionVisibility;
    }

    public CharSequence getOptionDescription() {
        return optionDescription;
    }

    public int getFlagDescriptionVisibility() {
        // Null and empty flag descriptions both hide the view.
        return TextUtils.isEmpty(flagDescription) ? View.GONE : View.VISIBLE;
    }

    public CharSequence getFlagDescription() {
        return flagDescription;
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "sid" extra, or carrying another subscription's id, are
            // ignored.
            String id = intent.getStringExtra("sid");

            if (id != null && id.equals(messageId)) {
                AboWithEvents pushMessage = PushStorage.getSubscription(context, id);
                // A vanished subscription is ignored here, whereas calling update directly would
                // report it through onSubscriptionMissing.
                if (pushMessage == null) {
                    return; // push message is no longer available
                }
                // Rebuilds the whole list and the header fields from storage, so messages already
                // shown are not added a second time.
                update();
            }
        }
    }

    private class CancelAction implements DialogInterface.OnCancelListener {

        private final ConnectionPushAboHandler loader;

        CancelAction(ConnectionPushAboHandler loader) {
            this.loader = loader;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            new CancelRequestListener(this.loader).onCancel(dialog);
        }

    }

    /**
     * Both outcomes call onLoadFinished before showing the connection or the load-failed text.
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

    private class PushMessageClickListener implements Message.ClickListener {
        private AboWithEvents pushSubscription;
        private String subscriptionId;

        PushMessageClickListener(AboWithEvents pushSubscription, String subscriptionId) {
            this.pushSubscription = pushSubscription;
            this.subscriptionId = subscriptionId;
        }

        @Override
        public void onClick() {
            // Delegates to onDetailsClick, which reloads the subscription by messageId.
            onDetailsClick();
        }
    }

    public interface Listener {

        void onLoadFinished();

        void showIntervalSearch(AboWithEvents pushMessage, TripRequest req);

        void onSubscriptionMissing();

        void showConnection(Connection trip, ConnectionList connections, RequestController request);

        void showMessage(CharSequence message);

        void showLoadingDialog(String loadingMessage, DialogInterface.OnCancelListener cancelListener);
    }
}
