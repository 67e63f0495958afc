/*
 * Pauses one push subscription, identified by checksum, first on the server and then in local
 * storage. run() calls onStarted, marks the subscription paused through PushSubscriptions, then
 * calls snoozeAbo. snoozeAbo removes the subscription from the repository and writes its pause
 * limit locally. Every exception ends in showError, and onFinished follows only when both steps
 * succeed. The fields and callback must be set before run.
 */
package app.push3;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.ArrayList;
import java.util.List;

import app.config.NetworkStatusException;
import app.config.ResultException;
import app.dataloader.HttpClient2;
import app.dataloader.PushSubscriptions;
import app.journey2.ConnectionConverter;
import app.journey2.DateTime;
import app.push5.AboRepository;
import push.PushAboDao_Impl;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.SharedSQLiteStatement;

public class AboSnoozeTask implements Runnable {

    public String checksum = "";
    public boolean withPauseLimit = false;
    public boolean forceUpdate = false;

    public final HttpClient2 pushService;

    public Context context;
    public AboCallback callback;

    public AboSnoozeTask(Context context, HttpClient2 pushService) {
        this.context = context;
        this.pushService = pushService;
    }

    public final void snoozeAbo() throws Exception {
        AboRepository repository = AboRepository.getInstance();
        // Nothing is stored unless removeById reports that a subscription with this checksum was
        // removed.
        if (repository.removeById(checksum)) {
            DateTime pauseLimit = null;
            // With a pause limit, the limit is read back from the server's copy of the
            // subscription; without one, pauseLimit stays null and NULL is bound.
            if (withPauseLimit) {
                List<String> subscriptionIds = new ArrayList<>();
                subscriptionIds.add(checksum);
                String userId = PushRegistrationHandler.getInstance().getUserId(context);
                List<JourneyMonitor> journeys = PushSubscriptions.getSubscriptions(context, userId, subscriptionIds).journeys;
                // An empty result, a null entry or a missing pause limit all fail with result code
                // -6.
                if (journeys.size() <= 0 || journeys.get(0) == null || journeys.get(0).getPauseLimit() == null) {
                    throw new ResultException(-6, context.getString(R.string.haf_error_push_snooze_today_failed));
                }
                pauseLimit = journeys.get(0).getPauseLimit();
            }
            String id = checksum;
            // store the pause limit of the subscription
            PushAboDao_Impl dao = (PushAboDao_Impl) repository.dao;
            dao.database.assertNotSuspendingTransaction();
            // The statement comes from a shared pool and is released on both paths, only after the
            // transaction has ended.
            SupportSQLiteStatement statement = dao.updateIntervalAboPauseLimitStatement.acquire();
            Long timestamp = ConnectionConverter.myCalendarToTimestamp(pauseLimit);
            if (timestamp == null) {
                statement.bindNull(1);
            } else {
                long timestampValue = timestamp;
                statement.bindLong(1, timestampValue);
            }
            // Placeholder 1 holds the pause limit timestamp and placeholder 2 the checksum.
            statement.bindString(2, id);
            dao.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                dao.database.setTransactionSuccessful();
            } catch (Throwable e) {
                // Ending without setTransactionSuccessful rolls the update back; the statement is
                // released before the error is rethrown.
                dao.database.endTransaction();
                dao.updateIntervalAboPauseLimitStatement.release(statement);
                throw e;
            }
            dao.database.endTransaction();
            SharedSQLiteStatement pool = dao.updateIntervalAboPauseLimitStatement;
            pool.release(statement);
        }
    }

    @Override
    public void run() {
        // A cancelled client returns before onStarted, so the callback hears nothing at all.
        if (pushService.isCancelled())
            return;
        callback.onStarted();
        try {
            String userId = PushRegistrationHandler.getInstance().getUserId(context);
            PushSubscriptions.setSubscriptionPaused(context, pushService, userId, checksum, withPauseLimit, forceUpdate);
            snoozeAbo();
        } catch (NetworkStatusException netex) {
            callback.showError(netex.errorMessage);
            return;
        } catch (ResultException ex) {
            callback.showError(ex.errorMessage);
            return;
        } catch (Exception e) {
            callback.showError(context.getString(de.talnolor.common.R.string.haf_error_push_unknown));
            return;
        }
        callback.onFinished();
    }
}
