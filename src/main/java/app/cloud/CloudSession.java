package app.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import app.config.NetworkStatusException;
import app.dataloader.HttpConnection;
import de.talnolor.app.MainConfig;
import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.CloudResult;
import de.talnolor.cloud.model.LogoutRequestData;
import de.talnolor.data.TalnolorDataTypes;

/**
 * Connection to the cloud service at URL_CLOUD_SERVER. Requests go out as JSON in the POST body,
 * responses come back as JSON. Callers lock on the session, so one request runs at a time.
 */
public class CloudSession {
    public static final String platform = "ANDROID";

    public final Context context;
    public final String deviceId;
    public final String baseUrl;
    public final String interVersion;
    public final String swName;
    public final Gson gson = new Gson();

    public CloudSession(Context context, String deviceId) {
        this.context = context;
        this.deviceId = deviceId;
        this.baseUrl = MainConfig.instance.settings.getString("URL_CLOUD_SERVER", "");
        this.interVersion = MainConfig.instance.settings.getString("URL_CLOUD_CLIENT_VERSION", "");
        this.swName = context.getPackageName();
    }

    /**
     * Sends the request and returns the parsed response; null when no server is configured or the
     * response is empty.
     */
    public CloudResult send(CloudRequest request) throws NetworkStatusException {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        // HttpConnection sends the query part of a POST URL as the request body.
        byte[] response = new HttpConnection(context).request(baseUrl + "?" + gson.toJson(request), null, TalnolorDataTypes.HttpMethod.POST);
        if (response == null || response.length == 0) {
            return null;
        }
        return gson.fromJson(new String(response, StandardCharsets.UTF_8), CloudResult.class);
    }

    /**
     * Ends the server session of the token. A failure is ignored: the local logout goes on anyway.
     */
    public void logout(String userToken) {
        try {
            send(new CloudRequest(new LogoutRequestData.Builder()
                    .setUserToken(userToken)
                    .setdId(deviceId)
                    .setSwName(swName)
                    .setPlatform(platform)
                    .create()));
        } catch (Exception e) {
            // the token is dropped locally in any case
        }
    }
}
