/*
 * Contract for an HTTP client whose request methods return the response bytes, with cancel and
 * isCancelled for stopping requests.
 */
package app.dataloader;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.HttpMethod;
import app.push.ByteConsumer;

import java.util.Hashtable;

public interface HttpClient2 {

    void cancel();

    byte[] postWithoutHeaders(String url);

    byte[] post(final String url, Hashtable<String, String> properties);

    /**
     * In HttpConnection, a non-null consumer receives the body byte by byte and null is returned.
     */
    byte[] sendRequest(final String url, Hashtable<String, String> properties, ByteConsumer consumer, TalnolorDataTypes.HttpMethod httpMethod);

    boolean isCancelled();

    /** True while a request holds an open connection. */
    boolean isBusy();

}
