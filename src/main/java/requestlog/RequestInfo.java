package requestlog;

import java.util.Map;
import java.util.Objects;

/**
 * Corresponds to the {@link RequestLogger#logRequest(Context, long, String, String, String, String, Map)}'s parameters
 */
public final class RequestInfo {
    /** See {@link RequestLogger#logRequest(Context, long, String, String, String, String, Map)} */
    public String time;
    /** See {@link RequestLogger#logRequest(Context, long, String, String, String, String, Map)} */
    public String url;
    /** See {@link RequestLogger#logRequest(Context, long, String, String, String, String, Map)} */
    public String httpMethod;
    /** See {@link RequestLogger#logRequest(Context, long, String, String, String, String, Map)} */
    public Map<String, String> headers;

    /**
     * Compares all four fields, treating two nulls as equal. Must stay consistent with hashCode.
     */
    public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof RequestInfo) {
                final RequestInfo info = (RequestInfo)other;
                if (Objects.equals(this.time, info.time) && Objects.equals(this.url, info.url) && Objects.equals(this.httpMethod, info.httpMethod) && Objects.equals(this.headers, info.headers)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the same four fields as equals, in the same order, with null hashing to 0. With all
     * fields null the result is 0.
     */
    public int hashCode() {
        final String time = this.time;
        int n;
        if (time != null) {
            n = time.hashCode();
        }
        else {
            n = 0;
        }
        final String url = this.url;
        int n2;
        if (url != null) {
            n2 = url.hashCode();
        }
        else {
            n2 = 0;
        }
        final String httpMethod = this.httpMethod;
        int hashCode;
        if (httpMethod != null) {
            hashCode = httpMethod.hashCode();
        }
        else {
            hashCode = 0;
        }
        final Map<String, String> headers = this.headers;
        int hashCode2;
        if (headers != null) {
            hashCode2 = headers.hashCode();
        }
        else {
            hashCode2 = 0;
        }
        // Example: hashes 1, 2, 3, 4 give ((1*31 + 2)*31 + 3)*31 + 4 = 31810.
        return ((n * 31 + n2) * 31 + hashCode) * 31 + hashCode2;
    }

    public String toString() {
        return new StringBuilder("RequestInfo(time=").append(this.time).append(", url=").append(this.url).append(", httpMethod=").append(this.httpMethod).append(", headers=").append(this.headers).append(")").toString();
    }
}
