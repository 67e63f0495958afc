/*
 * Runs one action on a single abo, chosen by kind: 0 syncs it from the server and any other value
 * unsubscribes and deletes it. Both paths return silently when the manager's client is cancelled.
 * Otherwise they call onStarted, do the work, then call onFinished or showError with the exception
 * message. Sync sends the UI-update broadcast whether it worked or not; delete sends it only after
 * the local row is removed.
 */
package app.push3;

import android.content.Intent;

import de.talnolor.notification.registration.PushRegistrationHandler;

import app.dataloader.PushSubscriptions;

import app.push5.AboRepository;

/**
 * Async task to execute actions on a push abo.
 */
public final class PushActionTask implements Runnable {
    private final AboCallback callback;
    private final String id;
    private final PushSyncManager manager;
    private final int kind;

    public PushActionTask(PushSyncManager manager, AboCallback callback, String id, int kind) {

        this.kind = kind;
        this.manager = manager;
        this.callback = callback;
        this.id = id;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0:
                syncAbo_(manager, callback, id);
                return;
                
            default:
                deleteAbo_(manager, callback, id);
                return;
        }
    }

    public static void syncAbo_(PushSyncManager manager, AboCallback callback, String aboId) {

        if (manager.helper.isCancelled()) {
            return;
        }
        try {
            callback.onStarted();
            manager.syncAbo(aboId);
            callback.onFinished();
        } catch (Exception e) {
            // The message can be null for an exception created without one, and showError then
            // gets null.
            callback.showError(e.getMessage());
        }
        // Sent outside the try, so the UI refreshes even after a failed sync.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(manager.context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }

    public static void deleteAbo_(PushSyncManager manager, AboCallback callback, String aboId) {

        if (manager.helper.isCancelled()) {
            return;
        }
        try {
            callback.onStarted();
            // The server unsubscribe for the registered user id runs first; the local row is
            // deleted only if that call returns without throwing, so a failed unsubscribe keeps
            // the abo stored locally.
            PushSubscriptions.unsubscribeChannel(
                    manager.context,
                    manager.helper,
                    PushRegistrationHandler.getInstance().getUserId(manager.context),
                    aboId
            );
            AboRepository.getInstance().deleteByAboId(aboId);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(manager.context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
            callback.onFinished();
        } catch (Exception e) {
            callback.showError(e.getMessage());
        }
    }
}
