/*
 * Handles incoming push messages and token refreshes, each under a partial wake lock capped at 60
 * seconds. Messages go to a PushMessageHandler whose listener releases the message lock when
 * processing succeeds or fails. New tokens are handed to PushRegistrationHandler, and the token
 * lock is released right after that call. Both locks are created on first use and reused across
 * later calls.
 */
package de.talnolor.firebase.messaging;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import de.talnolor.app.LocaleUtils;
import de.talnolor.notification.messaging.PushMessageHandler;
import de.talnolor.notification.messaging.PushMessageProcessingListener;
import de.talnolor.notification.registration.PushRegistrationHandler;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MessagingService extends FirebaseMessagingService {

    /**
     * 60 000 ms; the timeout ends the lock even if no listener callback ever arrives.
     */
    public static final long WAKE_LOCK_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60);
    public PowerManager.WakeLock wakeLock;
    public PowerManager.WakeLock tokenWakeLock;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the app locale before the service uses it.
        super.attachBaseContext(LocaleUtils.setupLocale(newBase));
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        if (wakeLock == null) {
            wakeLock = createWakeLock();
        }

        // The timed acquire keeps the CPU awake while the handler works, possibly asynchronously.
        wakeLock.acquire(WAKE_LOCK_TIMEOUT_MILLIS);

        // the data map of the message, without the reserved keys
        Map<String, String> data = message.getData();

        // The listener releases wakeLock once processing ends, in either outcome.
        PushMessageHandler pushMessageHandler = new PushMessageHandler(getBaseContext(), new WakeLockReleasingListener());
        pushMessageHandler.onMessage(data);
    }

    @Override
    public void onNewToken(String newToken) {

        if (tokenWakeLock == null) {
            tokenWakeLock = createWakeLock();
        }

        tokenWakeLock.acquire(WAKE_LOCK_TIMEOUT_MILLIS);

        PushRegistrationHandler.getInstance().setRegistrationId(getBaseContext(), newToken);
        // Released synchronously, so this lock covers only the setRegistrationId call.
        tokenWakeLock.release();
    }

    public final PowerManager.WakeLock createWakeLock() {
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MessagingService.class.getName());
    }

    public class WakeLockReleasingListener implements PushMessageProcessingListener {

        @Override
        public void onSuccess() {
            // The isHeld check avoids releasing a lock that its timeout has already dropped, since
            // releasing an unheld lock throws.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        @Override
        public void onError() {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

    }

}
