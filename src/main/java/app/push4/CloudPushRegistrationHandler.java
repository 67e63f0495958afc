/*
 * Registers the device's push channel with the server, then starts a subscription sync.
 * registerOnServer looks up a channel stored under the push token and creates or updates it on the
 * server. It stores the server's result under the same token and runs a PushSyncManager sync,
 * whose callback broadcasts a UI-update intent when it finishes. fetchServerUserId returns the
 * user id kept in PushPrefs and asks the server for a new one only when none is stored.
 */
package app.push4;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.alerts2.PushChannelStorage;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dataloader.HttpConnection;
import app.dataloader.PushSubscriptions;
import app.journey3.HciUtils;
import app.journey4.JsonPushChannel;
import app.push3.AboCallback;
import app.push3.PushSyncManager;
import app.config3.SubscriptionRequest;
import hci.HciCommunicator;
import hci.HciRequests;

import de.talnolor.data.PushChannel;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserCreate;
import de.talnolor.notification.registration.PushRegistrationHandler;

/**
 * Registers this device's push channel under the user the server gave it, then starts a sync so
 * local subscriptions follow the server.
 */
public class CloudPushRegistrationHandler extends PushRegistrationHandler {

    @Override
    public boolean registerOnServer(Context context, String firebaseToken, String address, boolean isConfigChangeRequested) {
        // An empty or null token ends registration at once with false, before any storage or
        // network access.
        if (TextUtils.isEmpty(firebaseToken)) {
            return false;
        }
        try {
            PushChannel channel = PushChannelStorage.loadChannel(firebaseToken);
            PushChannel newChannel;
            // With no channel stored for this token, a new one is created on the server; otherwise
            // the stored one is patched and sent as an update.
            if (channel == null) {
                newChannel = PushSubscriptions.createChannel(context, firebaseToken, address, isConfigChangeRequested);
            } else {
                // The stored channel must be a JsonPushChannel, and its address entry is
                // overwritten in place before the update. A channel of another type throws here,
                // and the catch below turns that into false.
                HciUtils.putStringRef(((JsonPushChannel) channel).json, "address", address);
                newChannel = PushSubscriptions.updateChannel(context, firebaseToken, channel, isConfigChangeRequested);
            }

            // The sync started next and any later registration see the channel the server
            // returned, not the one that was sent.
            PushChannelStorage.saveChannel(firebaseToken, newChannel);

            final PushSyncManager syncManager = new PushSyncManager(context, new HttpConnection(context));
            syncManager.startSync(new CloudPushCallback(context), true);

            return true;
        } catch (Exception e) {
            Log.w("CloudPushRegistration", "Push channel registration failed", e);
        }
        return false;
    }

    @Override
    public String fetchServerUserId(Context context) {
        String userId = PushPrefs.getUserId(context);
        if (TextUtils.isEmpty(userId)) {
            // A device without a user gets one from the server; its channel is then made under it.
            try {
                SubscriptionRequest option = HciRequests.createOptionCommunicator(context);
                userId = option.helper.extractUserId(new HciCommunicator(context).executeRequest(new HttpConnection(context),
                        option.wrapInRequest(new HCIServiceRequest_SubscrUserCreate(), HCIServiceMethod.SUBSCR_USER_CREATE)));
                // The id is stored only after a successful request; on failure it stays empty and
                // the empty value is returned.
                PushPrefs.setUserId(context, userId);
            } catch (Exception e) {
                // no user yet: registration reports failure and is tried again later
            }
        }
        return userId;
    }

    public class CloudPushCallback implements AboCallback {

        public final Context context;

        public CloudPushCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onStarted() {
            // nop
        }

        @Override
        public void showError(CharSequence errorMessage) {
            new StringBuilder().append("Cloud push synchronization error: ").append(errorMessage);
        }

        @Override
        public void onFinished() {
            // Tells listeners in this process that subscriptions changed, so open screens can
            // refresh.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        }
    }
}
