package requestlog;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Hooks logger into network communication pipe. Implementations decide how logs are persisted
 */
public abstract class LogSink {
    /** Logger instance in use */
    public static LogSink instance;

    /**
     * Persists request metadata in some implementation specific way
     *
     * @param context Android context
     * @param timeMs request time in milliseconds
     * @param id unique request ID
     */
    public abstract void logRequest(Context context, long timeMs, String id,
                                    String url, String body, String method,
                                    Map<String, ? extends List<String>> headers);

    /**
     * @return output stream, to which response body could be sinked; or null in case nothing should be sinked
     */
    public abstract OutputStream openResponseStream(Context context, String id,
                                                    Map<String, ? extends List<String>> headers) throws IOException;

    /** Persists response data in some implementation specific way */
    public abstract void writeResponse(Context context, String id, byte[] body, Map<String, ? extends List<String>> headers);

    /** Updates the logger's view of the persisted logs */
    public abstract void clearLogs(Context context);
}
