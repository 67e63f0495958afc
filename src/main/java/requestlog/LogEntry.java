package requestlog;

import java.util.Map;

/**
 * One logged request as read back by {@link LogLoader}: its id, the time, URL, method and headers
 * of the request, the request body, and the response body and headers when they were logged.
 */
public final class LogEntry {
    public final String requestId;
    public final String time;
    /** Null when the request was logged without a body */
    public final String requestBody;
    public final String httpMethod;
    public final Map<String, String> requestHeaders;
    /** Null when no response was logged */
    public final byte[] responseBody;
    /** Null when logging was off at response time */
    public final Map<String, String> responseHeaders;
    public final String url;

    public LogEntry(String requestId, String time, String requestBody, String httpMethod,
            Map<String, String> requestHeaders, byte[] responseBody, Map<String, String> responseHeaders,
            String url) {
        this.requestId = requestId;
        this.time = time;
        this.requestBody = requestBody;
        this.httpMethod = httpMethod;
        this.requestHeaders = requestHeaders;
        this.responseBody = responseBody;
        this.responseHeaders = responseHeaders;
        this.url = url;
    }
}
