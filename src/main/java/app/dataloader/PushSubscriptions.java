package app.dataloader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.config.ResultException;
import app.config3.SubscriptionRequest;
import app.push4.PushPrefs;
import de.talnolor.app.MainConfig;
import de.talnolor.hci.model.HCIResult;
import hci.HciCommunicator;
import hci.HciRequests;

/**
 * Push subscription calls to the server (SUBSCR_* services) and the looper that push work runs on.
 */
public final class PushSubscriptions {

    private static HandlerThread looperThread;

    private PushSubscriptions() {
    }

    /**
     * True when the config asks for an explicit user agreement and the user has not given it yet.
     */
    public static boolean isUserAgreementRequired(Context context) {
        return MainConfig.instance.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false)
                && !PushPrefs.isUserAgreed(context);
    }

    /**
     * Runs the task on the push looper, a background thread of its own. When a user agreement is
     * still needed, the agreement query is shown first and the task runs only once it is accepted.
     */
    public static void runOnLooperAsync(Context context, Runnable task) {
        new AgreementRunnable(context, new Handler(getLooperThread().getLooper()), task, 0).run();
    }

    private static synchronized HandlerThread getLooperThread() {
        if (looperThread == null) {
            looperThread = new HandlerThread("PushSubscriptions");
            looperThread.start();
        }
        return looperThread;
    }

    /**
     * Deletes the push channel of the user on the server. False when the server reports the
     * channel as not deleted.
     */
    public static boolean unsubscribeChannel(Context context, String userId, String channelId) throws ResultException {
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        HCIResult result = new HciCommunicator(context).executeRequest(new HttpConnection(context),
                builder.createSubscrChannelDeleteRequest(userId, channelId));
        return builder.helper.isChannelDeleted(result);
    }

    /**
     * Deletes the subscription with the given id on the server, for example the push of an RSS
     * channel, and returns the id the server deleted. Throws when the server deleted none.
     */
    public static String unsubscribeChannel(Context context, HttpClient2 httpClient, String userId, String subscrId)
            throws ResultException {
        SubscriptionRequest builder = HciRequests.createOptionCommunicator(context);
        HCIResult result = new HciCommunicator(context).executeRequest(httpClient,
                builder.createSubscrDeleteRequest(userId, subscrId));
        String deletedId = builder.helper.extractDeletedSubscrId(result);
        if (deletedId == null) {
            throw new ResultException(-2, "missing result");
        }
        return deletedId;
    }
}
