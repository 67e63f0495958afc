/*
 * Receives request outcomes: onResult gets a request type, raw response bytes and header fields,
 * and onProgress gets a progress count, related URLs, a title and headers.
 */
package booking.serializers;

import java.util.List;
import java.util.Map;

public interface ResponseCallback {

    void onResult(String requestType, byte[] result, Map<String, ? extends List<String>> headerFields);

    void onProgress(long progress, String requestUrl, String proposalUrl, String buyUrl, String title, Map<String, ? extends List<String>> headerFields);

}
