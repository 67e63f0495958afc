/*
 * Subclasses supply parse and serialize for the document's text form. sync merges against the base
 * kept from the last successful run, while syncWithBase lets the caller pass the base. Each call
 * starts a new thread that reads, merges, writes if needed and then calls exactly one of the
 * callback's two methods on that thread.
 */
package app.cloud;

import android.text.TextUtils;

import app.cloud2.CloudDataCallback;
import app.cloud2.CloudServiceException;
import app.format.EncryptionUtils;
import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.CloudResult;
import de.talnolor.cloud.model.DataWriteRequestData;
import de.talnolor.data.request.RequestError;
import de.talnolor.utils.AppUtils;
import merge.MergeStrategy;
import merge.Merger;

/**
 * Keeps one document of the user's cloud data safe in step with local data. A sync reads the
 * server copy, merges the local data into it against the last synced state, stores the result
 * when it differs from the server copy and hands it to the callback. Runs on its own thread.
 */
public abstract class CloudSync {
    public final Merger merger;
    /**
     * Data-safe key of the document; it is also hashed into the write's auth key.
     */
    public final String dataSafeKey;
    /**
     * The data of the last successful sync: the base of the next merge.
     */
    public Object base;

    public CloudSync(Merger merger, String dataSafeKey) {
        this.merger = merger;
        this.dataSafeKey = dataSafeKey;
    }

    /**
     * A RuntimeException thrown here is reported as CLOUD_PARSE_ERROR.
     */
    public abstract Object parse(String data);

    public abstract String serialize(Object data);

    public void sync(Object data, Callback callback, MergeStrategy strategy) {
        // The base is read when the call is made, so two syncs started before either finishes both
        // merge against the same base.
        syncWithBase(data, callback, base, strategy);
    }

    public void syncWithBase(Object data, Callback callback, Object base, MergeStrategy strategy) {
        new Thread(new SyncTask(data, callback, base, strategy)).start();
    }

    public interface Callback {
        void onProfilesLoaded(Object data);

        void onRequestError(RequestError error);
    }

    /**
     * Collects the outcome of the data-safe read.
     */
    public static class ReadResult implements CloudDataCallback {
        public String value;
        /**
         * Starts non-zero, so a read that never reports a result counts as failed, with "100" as
         * the error message.
         */
        public int code = 100;

        @Override
        public void run(String dataSafeKey, String value) {
            this.value = value;
        }

        @Override
        public void onResult(String dataSafeKey, int code) {
            this.code = code;
        }
    }

    public class SyncTask implements Runnable {
        public final Object data;
        public final Callback callback;
        public final Object base;
        public final MergeStrategy strategy;

        public SyncTask(Object data, Callback callback, Object base, MergeStrategy strategy) {
            this.data = data;
            this.callback = callback;
            this.base = base;
            this.strategy = strategy;
        }

        @Override
        public void run() {
            String userToken;
            try {
                userToken = CloudService.getUserToken();
            } catch (CloudServiceException e) {
                // A failed token lookup is treated like being logged out.
                userToken = null;
            }
            if (TextUtils.isEmpty(userToken)) {
                callback.onRequestError(new RequestError(RequestError.ErrorCode.CLOUD_READ_ERROR, "not logged in"));
                return;
            }

            ReadResult read = new ReadResult();
            // run() is called directly, so the read finishes on this worker thread before read is
            // checked.
            new CloudDataReadTask(userToken, dataSafeKey, read).run();
            // Only status 0 means success; any other code becomes the error message.
            if (read.code != 0) {
                callback.onRequestError(new RequestError(RequestError.ErrorCode.CLOUD_READ_ERROR, String.valueOf(read.code)));
                return;
            }

            Object theirs;
            try {
                theirs = parse(read.value);
            } catch (RuntimeException e) {
                callback.onRequestError(new RequestError(RequestError.ErrorCode.CLOUD_PARSE_ERROR, e.getMessage()));
                return;
            }

            Object merged = merger.mergeProfiles(data, theirs, base, false, strategy);
            // The write is skipped when the merge equals the server copy; because of the short
            // circuit, write runs only when the two differ.
            if (!merger.sameProfiles(merged, theirs) && !write(userToken, serialize(merged))) {
                callback.onRequestError(new RequestError(RequestError.ErrorCode.CLOUD_WRITE_ERROR, dataSafeKey));
                return;
            }
            // The base moves forward only once the server holds the merged data, so a failed run
            // keeps the old base for the next merge.
            CloudSync.this.base = merged;
            callback.onProfilesLoaded(merged);
        }

        /**
         * Stores the value under the document key; true when the server reports status 0.
         */
        public boolean write(String userToken, String value) {
            CloudSession session = CloudService.cloudSession;
            // Locks the shared session like the other callers, so this write never overlaps
            // another request.
            synchronized (session) {
                try {
                    // Same auth key as the read: base URL, token and key joined by '#'.
                    DataWriteRequestData dwd = new DataWriteRequestData.Builder()
                            .setUserToken(userToken)
                            .setDataSafeKey(dataSafeKey)
                            .setDataSafeValue(value)
                            .setAuthKey(EncryptionUtils.hash(session.baseUrl + "#" + userToken + "#" + dataSafeKey))
                            .setSwVersion(AppUtils.getVersionString(true))
                            .setdId(session.deviceId)
                            .setInterVersion(session.interVersion)
                            .setSwName(session.swName)
                            .setPlatform(CloudSession.platform)
                            .create();
                    CloudResult response = session.send(new CloudRequest(dwd));
                    // A null response, which send returns when no server is configured or the body
                    // is empty, counts as failure.
                    return response != null && response.getDataSafeStoreResp() != null && response.getDataSafeStoreResp().getStatus() == 0;
                } catch (Exception e) {
                    // Any exception, including a network status error, becomes false, which is
                    // reported as CLOUD_WRITE_ERROR.
                    return false;
                }
            }
        }
    }
}
