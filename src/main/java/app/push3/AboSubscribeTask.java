/*
 * Subscribes journey monitors on the push server on a background thread and stores each one that
 * succeeds in the local abo database. subscribe fills the abos and callback fields and starts a
 * thread that runs run. run calls saveAbo for each entry in order and reports through the
 * callback: onStarted first, then onFinished or one showError. The first failure ends the loop, so
 * earlier entries stay subscribed and stored while later ones are never attempted.
 */
package app.push3;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.common.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.JourneyMonitor;

import app.dataloader.HttpClient2;
import app.dataloader.PushSubscriptions;

import app.format.ErrorMessages;

import app.config.NetworkStatusException;
import app.config.ResultException;

import app.push5.AboRepository;
import push.PushAboDao_Impl;

public class AboSubscribeTask implements Runnable {

    public final HttpClient2 helper;
    public AboCallback callback;
    /**
     * Assigned by subscribe before the thread starts; calling run directly needs both abos and
     * callback set first, or it fails on null.
     */
    public JourneyMonitor[] abos;
    public Context context;

    public AboSubscribeTask(Context context, HttpClient2 helper) {
        this.context = context;
        this.helper = helper;
    }

    /**
     * The server subscribe comes before the local insert, so a server failure leaves the database
     * as it was. A connection abo that already has an id is first marked as not a navigation abo.
     * On a ResultException with error code -8 for a connection abo, the navigation flag of the
     * stored row with that id is cleared in its own transaction. The exception is rethrown in
     * every case, so the caller still sees the failure.
     */
    public final void saveAbo(JourneyMonitor abo) throws ResultException, NetworkStatusException {
        // remove navigation abos if they are registered in app-domain
        if (!TextUtils.isEmpty(abo.getId()) && abo instanceof ConnectionPushAbo) {
            ((ConnectionPushAbo) abo).setNavigationAbo(false);
        }
        try {
            PushSubscriptions.subscribe(context, helper, abo);
            ((PushAboDao_Impl) AboRepository.getInstance().dao).insertAbo(abo);
        } catch (ResultException e) {
            if (e.errorCode == -8 && abo instanceof ConnectionPushAbo) {
                // this is an existing navigation abo clear it
                PushAboDao_Impl dao = (PushAboDao_Impl) AboRepository.getInstance().dao;
                String id = ((ConnectionPushAbo) abo).getId();
                dao.database.assertNotSuspendingTransaction();
                // The statement comes from the dao's shared pool; the finally block must release
                // it, even when the update throws, so that it can be reused.
                androidx.sqlite.db.SupportSQLiteStatement statement = dao.clearConnectionAboNavigationStatement.acquire();
                // A null id is bound explicitly as SQL NULL rather than passed to bindString.
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                dao.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    dao.database.setTransactionSuccessful();
                } finally {
                    dao.database.endTransaction();
                    dao.clearConnectionAboNavigationStatement.release(statement);
                }
            }
            //otherwise
            throw e;
        }
    }

    public void subscribe(JourneyMonitor abo, AboCallback callback) {
        this.abos = new JourneyMonitor[]{abo};
        this.callback = callback;
        new Thread(this).start();
    }

    @Override
    public void run() {
        
        // A cancelled client ends the task before onStarted, so the callback then gets no calls at
        // all.
        if (helper.isCancelled()) 
            return;

        callback.onStarted();

        try {
            
            for (int i = 0; i < abos.length; i++) 
                saveAbo(abos[i]);

        } catch (ResultException e) {
            callback.showError(e.errorMessage);
            return;
        } catch (NetworkStatusException e) {
            callback.showError(ErrorMessages.getErrorMessage(context, e));
            return;
        } catch (Exception e) {
            callback.showError(context.getString(R.string.haf_error_push_unknown));
            return;
        }

        callback.onFinished();
    }
}
