/*
 * Backs the push subscription list screen. Four subscription lists come from Room flows that
 * requery whenever their own table or push_event changes. Reminders and RSS channels come from an
 * AboSource. Each list goes through a config-dependent mapper to become a visibility flag, and the
 * six flags are merged into one. fetch refreshes the AboSource on the IO dispatcher. The receiver
 * either refreshes one RSS channel or asks for an update, and the two AboCallback wrappers forward
 * to an optional callback before updating state.
 */
package notification.push;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.alerts.AlertAlarmHelper;
import app.alerts.CheckOutReminderAlarms;
import app.alerts.ConnectionAlertScheduler;
import app.alerts2.PushChannelStorage;
import app.core.AboSource;
import app.databinding.MergedLiveData;
import app.journey4.JsonPushChannel;
import app.push3.AboCallback;
import app.push5.AboRepository;
import app.push5.AboWithEvents;
import app.push5.ConnectionAboSnapshotQuery;
import app.push5.IntervalAboLoader2;
import app.push5.JourneyAboLoader2;
import push.PushAboDao_Impl;
import app.push5.RegionAboLoader2;
import app.rss.ChannelWithItems;
import app.ui.push.SubscriptionItem;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.PushChannel;
import de.talnolor.notification.registration.PushRegistrationHandler;
import notification.alert.PushReminderSettings;

import java.util.ArrayList;
import java.util.List;

public final class PushSubscriptionListViewModel extends UpdatablePushViewModel {
    public final LiveData<List<AboWithEvents>> connectionAbos;
    public final LiveData<List<AboWithEvents>> intervalAbos;
    public final LiveData<List<AboWithEvents>> regionAbos;
    public final LiveData<List<AboWithEvents>> journeyAbos;
    public final LiveData<List<PushReminderSettings>> alerts;
    public final LiveData<List<ChannelWithItems>> pushChannels;

    public final LiveData<Boolean> connectionsVisible;
    public final LiveData<Boolean> intervalsVisible;
    public final LiveData<Boolean> regionsVisible;
    public final LiveData<Boolean> journeysVisible;
    public final LiveData<Boolean> alertsVisible;
    public final LiveData<Boolean> channelsVisible;
    public final LiveData<Boolean> anyVisible;

    /**
     * Whether the AboSource reports any subscription. It is posted at construction and again after
     * each pause or resume finishes or fails.
     */
    public final MutableLiveData<Boolean> hasSubscriptions;

    public SubscriptionItem<Object> pendingRequest;

    public final AboSource aboSource;

    public PushSubscriptionListViewModel(final Application context) {
        super(context);
        // Created first, because alerts, pushChannels and the inner listeners all read from it.
        aboSource = new AboSource(getApplication());
        AboRepository repo = AboRepository.instance;
        hasSubscriptions = new MutableLiveData<>();

        // The DAO is cast to its generated implementation to reach its database, so any other DAO
        // type would throw ClassCastException.
        PushAboDao_Impl connectionDao = (PushAboDao_Impl) repo.dao;
        androidx.room.RoomSQLiteQuery connectionQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM connection_abo ORDER BY id", 0);
        // createFlow reruns the loader inside a transaction whenever connection_abo or push_event
        // changes, so new events also refresh the list. asLiveData collects the flow while the
        // LiveData is observed.
        connectionAbos = FlowLiveDataConversions.asLiveData((kotlinx.coroutines.flow.Flow) androidx.room.CoroutinesRoom.createFlow(connectionDao.database, true, new String[]{"push_event", "connection_abo"},
                new ConnectionAboSnapshotQuery(connectionDao, connectionQuery)));
        PushAboDao_Impl intervalDao = (PushAboDao_Impl) repo.dao;
        androidx.room.RoomSQLiteQuery intervalQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM interval_abo ORDER BY id", 0);
        intervalAbos = FlowLiveDataConversions.asLiveData(androidx.room.CoroutinesRoom.createFlow(intervalDao.database, true, new String[]{"push_event", "interval_abo"},
                new IntervalAboLoader2(intervalDao, intervalQuery)));
        PushAboDao_Impl regionDao = (PushAboDao_Impl) repo.dao;
        androidx.room.RoomSQLiteQuery regionQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM region_abo ORDER BY id", 0);
        regionAbos = FlowLiveDataConversions.asLiveData(androidx.room.CoroutinesRoom.createFlow(regionDao.database, true, new String[]{"push_event", "region_abo"},
                new RegionAboLoader2(regionDao, regionQuery)));
        PushAboDao_Impl journeyDao = (PushAboDao_Impl) repo.dao;
        androidx.room.RoomSQLiteQuery journeyQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM journey_abo ORDER BY id", 0);
        journeyAbos = FlowLiveDataConversions.asLiveData(androidx.room.CoroutinesRoom.createFlow(journeyDao.database, true, new String[]{"push_event", "journey_abo"},
                new JourneyAboLoader2(journeyDao, journeyQuery)));

        // Both are taken directly from aboSource rather than queried here.
        alerts = (LiveData) aboSource.alerts;
        pushChannels = (LiveData) aboSource.pushChannels;

        // The mapper paired with each list decides which config switch hides that section:
        // connectionAbos uses ServiceAlertsMapper (push flag 1), intervalAbos uses
        // ConnectionAlertsMapper, regionAbos uses RegionAlertsMapper (flag 8), and journeyAbos
        // uses IntervalAlertsMapper (flag 4).
        connectionsVisible = Transformations.map(connectionAbos, ServiceAlertsMapper.INSTANCE::apply);
        intervalsVisible = Transformations.map(intervalAbos, ConnectionAlertsMapper.INSTANCE::apply);
        regionsVisible = Transformations.map(regionAbos, RegionAlertsMapper.INSTANCE::apply);
        journeysVisible = Transformations.map(journeyAbos, IntervalAlertsMapper.INSTANCE::apply);
        alertsVisible = Transformations.map((LiveData) aboSource.alerts, JourneyAlertsMapper.INSTANCE::apply);
        channelsVisible = Transformations.map(pushChannels, ChannelAlertsMapper.INSTANCE::apply);
        // MergedLiveData combines the six flags with AllFalsePredicate, which gives true only when
        // none of them is true.
        anyVisible = new MergedLiveData(AllFalsePredicate.INSTANCE, connectionsVisible, intervalsVisible, regionsVisible, journeysVisible, alertsVisible, channelsVisible);

        // postValue hands over the initial subscription state later, on the main thread, rather
        // than setting it during construction.
        hasSubscriptions.postValue(aboSource.hasSubscriptions());
    }

    @Override
    public Object fetch(kotlin.coroutines.Continuation<? super kotlin.Unit> completion) {
        // Runs UpdateCoroutine on the IO dispatcher, which refreshes aboSource off the main
        // thread, and suspends the caller until it is done.
        Object result = kotlinx.coroutines.BuildersKt.withContext(kotlinx.coroutines.Dispatchers.getIO(), new UpdateCoroutine(this, null), completion);
        // The suspend marker must be returned unchanged so the caller is resumed later. Any other
        // result means the work already ran, and kotlin.Unit.INSTANCE is returned.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : kotlin.Unit.INSTANCE;
    }

    public final class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pushId = intent.getStringExtra(JourneyMonitor.INTENT_EXTRA_SID);
            if (pushId != null) {
                // A push id starts a channel refresh on a new thread, which keeps fetching and
                // locking out of onReceive. onReceive runs on the main thread for receivers
                // registered without a handler. Without an id, only update(false) runs.
                new Thread(new PushRemoveTask(PushSubscriptionListViewModel.this, pushId)).start();
            } else {
                update(false);
            }

        }
    }

    /**
     * Wraps an optional AboCallback for a pause or resume request, where disabled true means
     * pause. Each event goes to the wrapped callback first.
     */
    public final class ResetAlertListener implements AboCallback {
        public final AboCallback callback;
        public final boolean disabled;

        public ResetAlertListener(AboCallback callback, boolean disabled) {
            this.callback = callback;
            this.disabled = disabled;
        }

        @Override
        public void showError(CharSequence errorMessage) {
            AboCallback target = callback;
            if (target != null) {
                target.showError(errorMessage);
            }

            // A failed request also refreshes hasSubscriptions.
            hasSubscriptions.postValue(PushSubscriptionListViewModel.this.aboSource.hasSubscriptions());
        }

        @Override
        public void onStarted() {
            AboCallback target = callback;
            if (target != null) {
                target.onStarted();
            }

        }

        @Override
        public void onFinished() {
            AboCallback target = callback;
            if (target != null) {
                target.onFinished();
            }

            AboSource source = aboSource;
            boolean pause = disabled;
            String userId = PushRegistrationHandler.getInstance().getUserId((Context) source.context);
            PushChannel channel = PushChannelStorage.loadChannel(userId);
            // The channel is saved as enabled = !disabled, so disabled true saves false. If the
            // user has no stored channel, this step is skipped but the alarms are still updated.
            if (channel != null) {
                ((JsonPushChannel) channel).setEnabled(!pause);
                PushChannelStorage.saveChannel(userId, channel);
            }
            ConnectionAlertScheduler scheduler = ConnectionAlertScheduler.getInstance((Context) source.context);
            // The raw cast requires getAllAlerts to return an ArrayList, and each alert in it is
            // processed.
            for (PushReminderSettings alert : (ArrayList<PushReminderSettings>) (ArrayList) scheduler.getAllAlerts()) {
                if (pause) {
                    // pausing cancels the pending alarms instead of scheduling them
                    synchronized (scheduler) {
                        // Both cancels run while holding the scheduler's monitor, so other code
                        // that synchronizes on the scheduler cannot run between them.
                        CheckOutReminderAlarms.cancelReminder(scheduler.context, alert.connection);
                        AlertAlarmHelper.cancelStopAlerts(scheduler.context, alert.connection);
                    }
                } else {
                    scheduler.scheduleAlert(alert, true, true, false);
                }
            }
            // Posted after all alarms are handled, so observers see the final state.
            hasSubscriptions.postValue(aboSource.hasSubscriptions());
        }
    }

    /**
     * Forwards each event to an optional callback and calls update(false) once finished. Errors
     * are forwarded without an update.
     */
    public final class RefreshAlertListener implements AboCallback {
        public final AboCallback callback;

        public RefreshAlertListener(AboCallback callback) {
            this.callback = callback;
        }

        @Override
        public void showError(CharSequence errorMessage) {
            AboCallback target = callback;
            if (target != null) {
                target.showError(errorMessage);
            }

        }

        @Override
        public void onStarted() {
            AboCallback target = callback;
            if (target != null) {
                target.onStarted();
            }

        }

        @Override
        public void onFinished() {
            AboCallback target = callback;
            if (target != null) {
                target.onFinished();
            }

            PushSubscriptionListViewModel.this.update(false);
        }
    }

    /**
     * Each call returns a new receiver bound to this view model.
     */
    public BroadcastReceiver createReceiver() {
        return new PushReceiver();
    }
}
