/*
 * Reads one named value from the cloud data safe for a user token and reports it through the
 * callback. run holds the shared session lock while it builds and sends the request, so it cannot
 * overlap login or logout, which lock the same session. It releases the lock before calling back.
 * Every path sets a result, with code 100 for blank input, no response or any exception.
 */
package app.cloud;

import android.text.TextUtils;

import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.CloudResult;
import de.talnolor.cloud.model.DataReadRequestData;
import de.talnolor.utils.AppUtils;

import app.format.EncryptionUtils;
import app.cloud2.CloudDataCallback;
import app.cloudresult.DataSafeResult;

public class CloudDataReadTask implements Runnable {

    public final String userToken;
    public final String dataSafeKey;
    public final CloudDataCallback callback;

    public CloudDataReadTask(final String userToken, final String dataSafeKey, final CloudDataCallback callback) {
        this.userToken = userToken;
        this.dataSafeKey = dataSafeKey;
        this.callback = callback;
    }

    @Override
    public void run() {
        DataSafeResult<String> result;
        synchronized (CloudService.cloudSession) {
            if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(dataSafeKey)) {
                result = new DataSafeResult<>(100, null);
            } else {
                try {
                    String authKey = null;
                    if(!TextUtils.isEmpty(dataSafeKey)) {
                        // The auth key is the hash of the session base URL, the token and the key
                        // joined by "#"; for example, base B, token T and key K hash "B#T#K".
                        authKey = EncryptionUtils.hash(CloudService.cloudSession.baseUrl + "#" + userToken + "#" + dataSafeKey);
                    }
                    final DataReadRequestData drd = new DataReadRequestData.Builder()
                            .setUserToken(userToken)
                            .setDataSafeKey(dataSafeKey)
                            .setAuthKey(authKey)
                            .setSwVersion(AppUtils.getVersionString(true))
                            .setdId(CloudService.cloudSession.deviceId)
                            .setInterVersion(CloudService.cloudSession.interVersion)
                            .setSwName(CloudService.cloudSession.swName)
                    .setPlatform(CloudSession.platform)
                            .create();
                    CloudResult response = CloudService.cloudSession.send(new CloudRequest(drd));

                    if (response != null) {
                        // An empty value is passed on as null, so callers get null rather than ""
                        // while still seeing the server status.
                        if (TextUtils.isEmpty(response.getDataSafeLookUpResp().getDataSafeValue())) {
                            result = new DataSafeResult<>(response.getDataSafeLookUpResp().getStatus(), null);
                        } else {
                            result = new DataSafeResult<>(response.getDataSafeLookUpResp().getStatus(), response.getDataSafeLookUpResp().getDataSafeValue());
                        }
                    } else {
                        result = new DataSafeResult<>(100, null);
                    }
                } catch (Exception e) {
                    result = new DataSafeResult<>(100, null);
                }
            }
        }
        // The value callback fires only for code 0, and onResult always follows with the same key,
        // so the callback learns the outcome even on failure.
        if (callback != null) {
            if (result.code == 0) {
                callback.run(dataSafeKey, result.value);
            }
            callback.onResult(dataSafeKey, result.code);
        }
    }
}
