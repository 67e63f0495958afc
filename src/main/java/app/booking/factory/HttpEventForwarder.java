/*
 * Forwards network callbacks to the shared LogSink, always passing the Context given at
 * construction. Request-start details go to logRequest and finished responses go to writeResponse.
 * The class holds no other state.
 */
package app.booking.factory;

import android.content.Context;

import java.util.List;
import java.util.Map;

import booking.serializers.ResponseCallback;

import requestlog.LogSink;

public final class HttpEventForwarder implements ResponseCallback {

    public final Context context;

    public HttpEventForwarder(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(String requestId, byte[] data, Map<String, ? extends List<String>> headers) {
        LogSink.instance.writeResponse(context, requestId, data, headers);
    }

    @Override
    public void onProgress(long startTimestamp,
                           String requestId,
                           String url,
                           String contentType,
                           String method,
                           /* Nullable */ Map<String, ? extends List<String>> headers) {
        // headers may be null on this path and are handed on exactly as received.
        LogSink.instance.logRequest(context, startTimestamp, requestId, url, contentType, method, headers);
    }
}
