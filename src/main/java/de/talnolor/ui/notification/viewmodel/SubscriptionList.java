/*
 * Builds the view model behind a subscription overview screen, holding six SubscriptionGroup lists
 * (four of PushSubscription, one of Reminder, one of RssFeed) that all read from one
 * SubscriptionStore. Each group gets an entry factory that wraps items in entry view models and a
 * listener that turns item gestures into calls on the SubscriptionListCallbacks host. Data enters
 * through update(), which runs a ListLoader on a new thread, and through a local broadcast
 * receiver that refreshes single items or the whole list. Remote actions (pausing alarms, deleting
 * subscriptions, loading connections) report back through callback classes that hide progress and
 * re-notify bindable properties.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CompoundButton;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.app.AppPreferences;
import app.journey2.Connection;
import de.talnolor.data.ConnectionOptions;
import app.model.ConnectionResult;
import de.talnolor.data.PushSubscription;
import de.talnolor.data.request.connection.ConnectionDetails;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.rss.RssFeed;
import de.talnolor.request.RequestHandle;
import de.talnolor.request.RequestHandles;
import de.talnolor.notification.model.Reminder;
import de.talnolor.notification.service.AboManager;
import de.talnolor.notification.service.ConnectionLoader;
import de.talnolor.notification.service.PauseAlarmController;
import de.talnolor.notification.service.RequestCallback;
import de.talnolor.style.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.notification.store.SubscriptionStore;
import de.talnolor.ui.notification.viewmodel.entry.PushEntry;
import de.talnolor.ui.notification.viewmodel.entry.ReminderEntry;
import de.talnolor.ui.notification.viewmodel.entry.RssEntry;
import de.talnolor.ui.notification.viewmodel.entry.SubscriptionEntryFactory;

public class SubscriptionList extends BaseObservable {
    /**
     * Used to build the store, entries, controllers, broadcast managers and resource strings; all
     * inner classes reach it through the enclosing instance.
     */
    Context context;
    SubscriptionListCallbacks listener;
    /**
     * Shared source of truth for every group and for the alarm-pause state; created once in the
     * constructor.
     */
    SubscriptionStore subscriptionStore;
    /**
     * Guards update() so that a second call returns at once while this flag is set.
     */
    boolean updateInProgress;
    private SubscriptionGroup<PushSubscription> singlePushGroup;
    private SubscriptionGroup<PushSubscription> intervalPushGroup;
    private SubscriptionGroup<PushSubscription> regionPushGroup;
    private SubscriptionGroup<PushSubscription> journeyPushGroup;
    private SubscriptionGroup<Reminder> reminderGroup;
    SubscriptionGroup<RssFeed> rssPushGroup;
    /**
     * Only set between startListenForUpdates and stopListenForUpdates; null otherwise.
     */
    private SubscriptionUpdateReceiver updateReceiver;

    public SubscriptionList(Context context, SubscriptionListCallbacks listener) {
        this.context = context;
        this.listener = listener;

        subscriptionStore = new SubscriptionStore(context);

        // The four push groups share one entry factory type, so they differ only by the listener
        // that decides what onItemAction and onAddPressed do.
        singlePushGroup = new SubscriptionGroup<>(context, new SinglePushEntryFactory(), new SinglePushGroupListener());
        intervalPushGroup = new SubscriptionGroup<>(context, new SinglePushEntryFactory(), new IntervalPushGroupListener());
        regionPushGroup = new SubscriptionGroup<>(context, new SinglePushEntryFactory(), new RegionPushGroupListener());
        journeyPushGroup = new SubscriptionGroup<>(context, new SinglePushEntryFactory(), new JourneyPushGroupListener());
        reminderGroup = new SubscriptionGroup<>(context, new ReminderEntryFactory(), new ReminderGroupListener());
        rssPushGroup = new SubscriptionGroup<>(context, new RssEntryFactory(), new RssGroupListener());
    }

    public SubscriptionGroup getSinglePushGroup() {
        return singlePushGroup;
    }

    public SubscriptionGroup getIntervalPushGroup() {
        return intervalPushGroup;
    }

    public SubscriptionGroup getRegionPushGroup() {
        return regionPushGroup;
    }

    public SubscriptionGroup getJourneyPushGroup() {
        return journeyPushGroup;
    }

    public SubscriptionGroup getReminderGroup() {
        return reminderGroup;
    }

    public SubscriptionGroup getRssPushGroup() {
        return rssPushGroup;
    }

    public int[] getColorSchemeResources() {
        return new int[]{ de.talnolor.style.R.color.haf_accent };
    }

    /**
     * Both preference checks must be true; if either is false, swipe-to-refresh stays off.
     */
    public boolean isSwipeRefreshEnabled() {
        AppPreferences prefs = AppPreferences.getInstance();
        return prefs.isPushTypeEnabled(Integer.MAX_VALUE) && prefs.isSubscriptionRefreshEnabled();
    }

    /**
     * Ignores calls while a load is in progress, so repeated refresh gestures start at most one
     * ListLoader thread; the spinner is only turned on when progressDialog is true.
     */
    public void update(boolean progressDialog) {
        if (updateInProgress) {
            return;
        }
        updateInProgress = true;

        if (progressDialog) {
            listener.setRefreshing(true);
        }

        new Thread(new ListLoader(this)).start();
    }

    /**
     * Calls subscriptionStore.load() before reading, so the four push groups get freshly loaded
     * data.
     */
    final void reloadPushGroups() {
        subscriptionStore.load();
        singlePushGroup.setData(subscriptionStore.getSinglePushSubscriptions());
        intervalPushGroup.setData(subscriptionStore.getIntervalPushSubscriptions());
        regionPushGroup.setData(subscriptionStore.getRegionPushSubscriptions());
        journeyPushGroup.setData(subscriptionStore.getJourneyPushSubscriptions());
    }

    /**
     * Reads the store without calling load(), so it sees fresh data only after reloadPushGroups or
     * another load has run.
     */
    final void reloadReminderGroup() {
        reminderGroup.setData(subscriptionStore.getReminders());
    }

    /**
     * Like reloadReminderGroup, this reads whatever the store last loaded.
     */
    final void reloadRssGroup() {
        rssPushGroup.setData(subscriptionStore.getRssFeeds());
    }

    final void refreshBindings() {
        // data binding property ids
        notifyPropertyChanged(51);
        notifyPropertyChanged(61);
        notifyPropertyChanged(6);
        notifyPropertyChanged(47);
        notifyPropertyChanged(38);
        notifyPropertyChanged(19);
        notifyPropertyChanged(9);
    }

    public boolean isHideGlobalPause() {
        return AppPreferences.getInstance().hideGlobalPause();
    }

    /**
     * True as soon as any one of the six sections is available; false only when every section
     * check is false.
     */
    @Bindable
    public boolean isHideHint() {

        return isSinglePushAvailable() || isIntervalPushAvailable() || isJourneyPushAvailable() || isRegionPushAvailable()
                || isRemindersAvailable() || isRssPushAvailable();
    }

    /**
     * A section shows when its preferences allow it and either new subscriptions may be added or
     * the group already holds at least one; for example, with adding disabled and zero
     * subscriptions it is hidden.
     */
    @Bindable
    public boolean isSinglePushAvailable() {
        return !AppPreferences.getInstance().isConnectionPushHidden() && AppPreferences.getInstance().isPushTypeEnabled(1) && (AppPreferences.getInstance().canAddSubscriptions() || singlePushGroup.getSubscriptionCount() > 0);
    }

    @Bindable
    public boolean isIntervalPushAvailable() {
        return !AppPreferences.getInstance().isConnectionPushHidden() && AppPreferences.getInstance().isIntervalPushEnabled() && (AppPreferences.getInstance().canAddSubscriptions() || intervalPushGroup.getSubscriptionCount() > 0);
    }

    /**
     * Journey and region sections depend on the push service being enabled, not on the
     * connection-push-hidden flag that the single, interval and reminder sections check.
     */
    @Bindable
    public boolean isJourneyPushAvailable() {
        AppPreferences prefs = AppPreferences.getInstance();
        return prefs.isPushServiceEnabled() && prefs.isPushTypeEnabled(4) && (prefs.canAddSubscriptions() || journeyPushGroup.getSubscriptionCount() > 0);
    }

    @Bindable
    public boolean isRemindersAvailable() {
        return !AppPreferences.getInstance().isConnectionPushHidden() && AppPreferences.getInstance().isRemindersEnabled() && (AppPreferences.getInstance().canAddSubscriptions() || reminderGroup.getSubscriptionCount() > 0);
    }

    @Bindable
    public boolean isRegionPushAvailable() {
        AppPreferences prefs = AppPreferences.getInstance();
        return prefs.isPushServiceEnabled() && prefs.isPushTypeEnabled(8) && (prefs.canAddSubscriptions() || regionPushGroup.getSubscriptionCount() > 0);
    }

    /**
     * Only the push-type check and the add-or-nonempty rule apply here; no service or hidden flag
     * is consulted.
     */
    @Bindable
    public boolean isRssPushAvailable() {
        return AppPreferences.getInstance().isPushTypeEnabled(16) && (AppPreferences.getInstance().canAddSubscriptions() || rssPushGroup.getSubscriptionCount() > 0);
    }

    @Bindable
    public int getAlarmStateText() {
        if (subscriptionStore.isAlarmPaused())
            return de.talnolor.common.R.string.haf_push_pause_alarms_pause;
        else
            return de.talnolor.common.R.string.haf_push_pause_alarms_active;
    }

    @Bindable
    public boolean isAlarmPaused() {
        return subscriptionStore.isAlarmPaused();
    }

    /**
     * Asks for the opposite of the stored pause state; the store itself is only changed in
     * PauseAlarmCallback.onSuccess, so a failed or cancelled request leaves the stored state as it
     * was.
     */
    final void changeAlarmPause() {
        RequestHandle pendingRequest = RequestHandles.create(context);
        PauseAlarmController controller = new PauseAlarmController(context, pendingRequest);
        controller.setPaused(!subscriptionStore.isAlarmPaused(), new PauseAlarmCallback(pendingRequest, !subscriptionStore.isAlarmPaused()));
    }

    /**
     * Each call creates a new listener bound to this list.
     */
    public CompoundButton.OnCheckedChangeListener getPauseSwitchListener() {
        return new PauseSwitchListener(this);
    }

    /**
     * Listens for both the UI-update action and the RSS sync result on the local broadcast bus;
     * each call replaces updateReceiver, so stopListenForUpdates unregisters only the receiver
     * from the latest start.
     */
    public void startListenForUpdates() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

        updateReceiver = new SubscriptionUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI");
        intentFilter.addAction("rsssyncservice_result_available");

        broadcastManager.registerReceiver(updateReceiver, intentFilter);
    }

    public void stopListenForUpdates() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.unregisterReceiver(updateReceiver);
        updateReceiver = null;
    }

    /**
     * Deletion runs asynchronously; DeleteAboCallback reloads the list on success or shows the
     * error on failure.
     */
    public void deletePushAbo(String id) {
        RequestHandle pendingRequest = RequestHandles.create(context);
        AboManager manager = AboManager.create(context, pendingRequest);
        manager.deleteAbo(id, new DeleteAboCallback(pendingRequest));
    }

    /**
     * Chooses by subscription type: 3 and 1 mark the subscription seen and open a view at once,
     * while 2 loads the connection first behind a cancellable progress message; any other type
     * does nothing.
     */
    public void showConnection(String id, PushSubscription subscription) {
        if (subscription.getType() == 3) {
            subscriptionStore.markAsSeen(subscription);
            // If this list is listening, the broadcast has no "sid" extra, so its own receiver
            // answers with update(false) and the seen state shows in the list.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));

            ConnectionRequest req = subscription.getConnectionRequest();
            // Fills a fresh ConnectionOptions from the subscription and sets it on the request
            // before the host receives it.
            req.setOptions(subscription.fillOptions(new ConnectionOptions()));

            listener.showConnectionWithRequest(subscription, req);
        } else if (subscription.getType() == 2) {
            ConnectionLoader connectionLoader = new ConnectionLoader(context, subscription);
            listener.showProgressMessage(context.getString(de.talnolor.common.R.string.haf_push_load_connection), new ConnectionLoadCancelListener(connectionLoader));
            // Marking as seen waits for ConnectionLoadCallback, so a failed or cancelled load
            // leaves the subscription unseen.
            connectionLoader.load(new ConnectionLoadCallback(subscription));
        } else if (subscription.getType() == 1) {
            subscriptionStore.markAsSeen(subscription);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));

            listener.showJourney(subscription);
        }
    }

    /**
     * Called from onGroupSelected of the group listeners; reset is called on the single, interval,
     * region, journey and reminder groups that are not the passed group.
     */
    private void clearOtherGroups(SubscriptionGroup group) {
        if (singlePushGroup != group)
            singlePushGroup.reset();

        if (intervalPushGroup != group)
            intervalPushGroup.reset();

        if (regionPushGroup != group)
            regionPushGroup.reset();

        if (journeyPushGroup != group)
            journeyPushGroup.reset();

        if (reminderGroup != group)
            reminderGroup.reset();
    }

    /**
     * Runs synchronously on the calling thread: deletes, re-reads the reminders into the group,
     * then notifies two bound properties.
     */
    public void deleteReminder(Reminder reminder) {
        subscriptionStore.deleteReminder(reminder);
        reminderGroup.setData(subscriptionStore.getReminders());
        notifyPropertyChanged(19);
        notifyPropertyChanged(51);
    }

    /**
     * Reloading runs on its own thread so the store lookup stays off the caller's thread.
     */
    private void reloadSubscription(String id) {
        new Thread(new SubscriptionReloader(this, id)).start();
    }

    /**
     * Only open, delete, add and selection do anything for RSS items; click, info and action are
     * empty on purpose of the interface contract.
     */
    private class RssGroupListener implements SubscriptionGroup.GroupListener {
        @Override
        public void onItemOpen(Object item) {
            openRssDetails((RssFeed) item);
        }

        @Override
        public void onItemDelete(Object item) {
            askDeleteRss((RssFeed) item);
        }

        public void openRssDetails(RssFeed rssFeed) {
            listener.showRssDetails(rssFeed);
        }

        public void askDeleteRss(RssFeed rssFeed) {
            listener.confirmRssDelete(context.getString(de.talnolor.common.R.string.haf_text_push_delete_abo), rssFeed);
        }

        @Override
        public void onAddPressed() {
            Webbug.trackEvent("pushcenter-newsalarm-add-pressed", new Webbug.Parameter[0]);
            listener.openAddNewsAlarm();
        }

        @Override
        public void onGroupSelected(SubscriptionGroup group) {
            clearOtherGroups(group);
        }

        @Override
        public void onItemClick(Object item) {

        }

        @Override
        public void onItemInfo(Object item) {

        }

        @Override
        public void onItemAction(Object item) {

        }
    }

    /**
     * Opening a reminder loads its connection; the action gesture shows its details instead.
     */
    private class ReminderGroupListener implements SubscriptionGroup.GroupListener {
        @Override
        public void onItemOpen(Object item) {
            loadReminderConnection((Reminder) item);
        }

        @Override
        public void onItemAction(Object item) {
            openReminderDetails((Reminder) item);
        }

        @Override
        public void onItemDelete(Object item) {
            askDeleteReminder((Reminder) item);
        }

        public void loadReminderConnection(Reminder reminder) {
            ConnectionLoader connectionLoader = new ConnectionLoader(context, reminder);
            listener.showProgressMessage(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_connection), new ConnectionLoadCancelListener(connectionLoader));
            // Passes a null subscription, so ConnectionLoadCallback skips marking as seen and the
            // UI-update broadcast for reminders.
            connectionLoader.load(new ConnectionLoadCallback(null));
        }

        public void openReminderDetails(Reminder reminder) {
            listener.showReminderDetails(reminder);
        }

        public void askDeleteReminder(Reminder reminder) {
            listener.confirmReminderDelete(context.getString(de.talnolor.common.R.string.haf_text_push_delete_reminder), reminder);
        }

        @Override
        public void onAddPressed() {
            Webbug.trackEvent("pushcenter-hoponoffalarm-add-pressed", new Webbug.Parameter[0]);
            listener.openAddAlarm();
        }

        @Override
        public void onGroupSelected(SubscriptionGroup group) {
            clearOtherGroups(group);
        }

        @Override
        public void onItemClick(Object item) {

        }

        @Override
        public void onItemInfo(Object item) {

        }
    }

    private class SubscriptionUpdateReceiver extends BroadcastReceiver {
        /**
         * An intent with a "sid" extra refreshes one subscription; without it (as with the RSS
         * sync result or the plain UI-update broadcast) the whole list reloads with update(false),
         * without the spinner.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String sid = intent.getStringExtra("sid");

            if (sid != null) {
                handleUpdate(sid);
            } else {
                update(false);
            }
        }

        /**
         * If the store returns the subscription, its type picks the group to update in place (2
         * single, 3 interval, 4 region, 1 journey; other types are ignored); if it returns null
         * but reports the id as known, the subscription is reloaded on a background thread; an
         * unknown id is ignored.
         */
        private void handleUpdate(String sid) {
            PushSubscription subscription = subscriptionStore.getSubscription(sid);

            if (subscription != null) {
                if (subscription.getType() == 2) {
                    singlePushGroup.updateItem(subscription);
                } else if (subscription.getType() == 3) {
                    intervalPushGroup.updateItem(subscription);
                } else if (subscription.getType() == 4) {
                    regionPushGroup.updateItem(subscription);
                } else if (subscription.getType() == 1) {
                    journeyPushGroup.updateItem(subscription);
                }
            } else if (subscriptionStore.hasSubscription(sid)) {
                reloadSubscription(sid);
            }
        }
    }

    /**
     * Wraps each PushSubscription in a PushEntry; used for all four push groups.
     */
    private class SinglePushEntryFactory extends SubscriptionEntryFactory<PushSubscription> {
        @Override
        public SubscriptionEntry.Entry<PushSubscription> createEntry(PushSubscription item) {
            return new PushEntry(context, item);
        }
    }

    private class RssEntryFactory extends SubscriptionEntryFactory<RssFeed> {
        @Override
        public SubscriptionEntry.Entry<RssFeed> createEntry(RssFeed item) {
            return new RssEntry(context, item);
        }
    }

    private class ReminderEntryFactory extends SubscriptionEntryFactory<Reminder> {
        @Override
        public SubscriptionEntry.Entry<Reminder> createEntry(Reminder item) {
            return new ReminderEntry(context, item);
        }
    }

    /**
     * Carries the requested target state so onSuccess can store exactly what was asked for when
     * the request was started.
     */
    private class PauseAlarmCallback implements DialogInterface.OnCancelListener, RequestCallback {
        private final RequestHandle pendingRequest;
        private final boolean pauseAlarm;

        private PauseAlarmCallback(RequestHandle pendingRequest, boolean pauseAlarm) {
            this.pauseAlarm = pauseAlarm;
            this.pendingRequest = pendingRequest;
        }

        @Override
        public void onShowProgress() {
            listener.showProgress(this);
        }

        /**
         * The store is left unchanged; notifying the two properties makes the bound switch and
         * text re-read the stored state, undoing the toggle shown on screen.
         */
        @Override
        public void onError(CharSequence message) {
            listener.hideProgress();

            listener.showMessage(message);

            notifyPropertyChanged(52);
            notifyPropertyChanged(26);
        }

        @Override
        public void onSuccess() {
            listener.hideProgress();

            subscriptionStore.setAlarmPaused(pauseAlarm);

            notifyPropertyChanged(52);
            notifyPropertyChanged(26);
        }

        /**
         * Cancelling the progress dialog cancels the request if there is one; the pause state is
         * not written.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            if (pendingRequest != null) {
                pendingRequest.cancel();
            }
            listener.hideProgress();
        }
    }

    /**
     * Tracks the add gesture before delegating to the shared add behaviour in PushGroupListener.
     */
    private class SinglePushGroupListener extends PushGroupListener {
        @Override
        public void onItemAction(Object item) {
            openTripDetails((PushSubscription) item);
        }

        @Override
        public void onAddPressed() {
            Webbug.trackEvent("pushcenter-tripalarm-add-pressed", new Webbug.Parameter[0]);
            super.onAddPressed();
        }

        public void openTripDetails(PushSubscription subscription) {
            listener.showTripDetails(subscription);
        }
    }

    /**
     * Keeps the inherited onAddPressed, so adding from this group sends no tracking event.
     */
    private class JourneyPushGroupListener extends PushGroupListener {
        @Override
        public void onItemAction(Object item) {
            openJourneyDetails((PushSubscription) item);
        }

        public void openJourneyDetails(PushSubscription subscription) {
            listener.showJourneyDetails(subscription);
        }
    }

    private class IntervalPushGroupListener extends PushGroupListener {
        @Override
        public void onItemAction(Object item) {
            openIntervalDetails((PushSubscription) item);
        }

        @Override
        public void onAddPressed() {
            Webbug.trackEvent("pushcenter-commuteralarm-add-pressed", new Webbug.Parameter[0]);
            super.onAddPressed();
        }

        public void openIntervalDetails(PushSubscription subscription) {
            listener.showIntervalDetails(subscription);
        }
    }

    private class RegionPushGroupListener extends PushGroupListener {

        @Override
        public void onItemAction(Object item) {
            openRegionDetails((PushSubscription) item);
        }

        public void openRegionDetails(PushSubscription subscription) {
            listener.showRegionDetails(subscription);
        }
    }

    /**
     * Shared gesture handling for the four push groups: click opens the subscription by id, open
     * shows its connection, info opens ItemInfoDialog and delete asks the host to confirm;
     * subclasses supply onItemAction.
     */
    abstract class PushGroupListener implements SubscriptionGroup.GroupListener {
        @Override
        public void onItemClick(Object item) {
            openItem((PushSubscription) item);
        }

        @Override
        public void onItemOpen(Object item) {
            openItemConnection((PushSubscription) item);
        }

        @Override
        public void onItemInfo(Object item) {
            showItemInfo((PushSubscription) item);
        }

        @Override
        public void onItemDelete(Object item) {
            deleteItem((PushSubscription) item);
        }

        @Override
        public void onAddPressed() {
            listener.openAddAlarm();
        }

        @Override
        public void onGroupSelected(SubscriptionGroup group) {
            clearOtherGroups(group);
        }

        public void openItem(PushSubscription subscription) {
            listener.openAboById(subscription.getId());
        }

        public void openItemConnection(PushSubscription subscription) {
            // Passes null as the id; showConnection decides only by the subscription's type.
            showConnection(null, subscription);
        }

        public void showItemInfo(PushSubscription subscription) {
            ItemInfoDialog.show(context, subscription, new ItemInfoCallback(this));
        }

        public void deleteItem(PushSubscription subscription) {
            listener.confirmAboDelete(context.getString(de.talnolor.common.R.string.haf_text_push_delete_abo), subscription);
        }
    }

    /**
     * Success triggers update(false) to rebuild all groups from the store; failure shows the
     * message and re-notifies five bound properties so views re-read their state.
     */
    private class DeleteAboCallback implements DialogInterface.OnCancelListener, RequestCallback {
        private final RequestHandle pendingRequest;

        DeleteAboCallback(RequestHandle pendingRequest) {
            this.pendingRequest = pendingRequest;
        }

        @Override
        public void onShowProgress() {
            listener.showProgress(this);
        }

        @Override
        public void onError(CharSequence message) {
            listener.hideProgress();

            listener.showMessage(message);

            notifyPropertyChanged(61);
            notifyPropertyChanged(6);
            notifyPropertyChanged(47);
            notifyPropertyChanged(38);
            notifyPropertyChanged(51);
        }

        @Override
        public void onSuccess() {
            listener.hideProgress();

            update(false);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancels the request if there is one; no reload happens after a cancel.
            if (pendingRequest != null) {
                pendingRequest.cancel();
            }
            listener.hideProgress();
        }
    }

    /**
     * Shared by push subscriptions and reminders; a non-null subscription is marked seen and the
     * UI-update broadcast is sent only after a successful load.
     */
    private class ConnectionLoadCallback implements ConnectionLoader.Callback {

        private PushSubscription subscription;

        ConnectionLoadCallback(PushSubscription sub) {
            subscription = sub;
        }

        @Override
        public void onConnectionLoaded(Connection connection, ConnectionResult result, ConnectionDetails details) {
            if (subscription != null) {
                subscriptionStore.markAsSeen(subscription);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
            }

            // Progress is hidden before the result is shown in both the success and failure paths.
            listener.hideProgress();
            listener.showLoadedConnection(connection, result, details);
        }

        @Override
        public void onConnectionFailed() {
            listener.hideProgress();

            listener.showMessage(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_failed));
        }

    }

    /**
     * Ties the progress dialog to its ConnectionLoader so that dismissing the dialog cancels the
     * load.
     */
    private class ConnectionLoadCancelListener implements DialogInterface.OnCancelListener {

        private final ConnectionLoader connectionLoader;

        ConnectionLoadCancelListener(ConnectionLoader connectionLoader) {
            this.connectionLoader = connectionLoader;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            connectionLoader.cancel();
        }

    }

    /**
     * Implemented by the hosting screen; every method is a UI request from this view model, such
     * as showing progress, messages, details, confirmations or connections.
     */
    public interface SubscriptionListCallbacks {
        void hideProgress();

        void showProgress(DialogInterface.OnCancelListener cancelListener);

        void showJourney(PushSubscription subscription);

        void showConnectionWithRequest(PushSubscription subscription, ConnectionRequest req);

        void showLoadedConnection(Connection connection, ConnectionResult connectionResult, ConnectionDetails details);

        void showRssDetails(RssFeed feed);

        void showReminderDetails(Reminder reminder);

        void showMessage(CharSequence charSequence);

        void showProgressMessage(String s, DialogInterface.OnCancelListener onCancelListener);

        void confirmRssDelete(String message, RssFeed feed);

        void confirmReminderDelete(String message, Reminder reminder);

        void openAddAlarm();

        void openAddNewsAlarm();

        void showJourneyDetails(PushSubscription subscription);

        void confirmAboDelete(String message, PushSubscription subscription);

        void showRegionDetails(PushSubscription subscription);

        void openAboById(String id);

        void showTripDetails(PushSubscription subscription);

        void showIntervalDetails(PushSubscription subscription);

        void setRefreshing(boolean refreshing);
    }
}
