/*
 * Turns an HTTP response for the network-map index into its body text. Statuses of 400 and above
 * set the manager's ERROR entry and report RESULT_INVALID. Otherwise the body stream is read into
 * a String; a read failure sets the same entry and reports DEVICE_OFFLINE. Each failure returns
 * null, which NetworkMapLoader treats as nothing to parse.
 */
package app.livemap2;

import kotlin.jvm.functions.Function3;
import app.format.StreamUtils;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;

import java.io.IOException;
import java.io.InputStream;

public final class NetworkMapLoadHandler implements Function3 {
    public final NetworkMapManager manager;
    public final LoadDataCallback callback;

    @Override
    public final Object invoke(Object statusCode, Object errorMessage, Object inputStream) {
        NetworkMapManager networkMapManager = this.manager;
        LoadDataCallback loadDataCallback = this.callback;
        int code = (Integer) statusCode;
        InputStream stream = (InputStream) inputStream;
        String result = null;
        // E.g. 404 or 500 take this branch, while 200 or a 3xx status go on to read the body.
        if (code >= 400) {
            networkMapManager.networkMapStore.putString("ERROR", "true");
            // The callback is optional; with null only the store flag records the failure.
            if (loadDataCallback != null) {
                loadDataCallback.onLoadingError(new RequestError(RequestError.ErrorCode.RESULT_INVALID, null));
            }
        } else {
            try {
                result = StreamUtils.readToString(stream);
            } catch (IOException e) {
                networkMapManager.networkMapStore.putString("ERROR", "true");
                if (loadDataCallback != null) {
                    loadDataCallback.onLoadingError(new RequestError(RequestError.ErrorCode.DEVICE_OFFLINE, null));
                }
            }
        }
        return result;
    }

    public NetworkMapLoadHandler(NetworkMapManager networkMapManager, LoadDataCallback loadDataCallback) {
        this.manager = networkMapManager;
        this.callback = loadDataCallback;
    }
}
