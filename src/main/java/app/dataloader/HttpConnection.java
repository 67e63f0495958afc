/*
 * Runs HTTP requests on a worker thread while the caller blocks: sendRequest stores the URL,
 * headers, method and optional ByteConsumer in fields, starts a thread on run(), and waits on this
 * object's monitor. The worker's executeRequest moves a POST URL's query into the body, logs the
 * request, then loops over redirect hops, opening a connection, writing headers and body, and
 * asking handleRedirect for the next URL. readResponse returns the last hop's body as bytes or
 * feeds it to the consumer. Outcomes come back through the shared result and error fields;
 * cancel() starts a run() that wakes the caller and closes the connection.
 */
package app.dataloader;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.config.BaseConfig;
import app.config.NetworkStatusException;
import app.format.TextDecoder;
import app.format.UserAgentBuilder;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.push.ByteConsumer;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.HttpMethod;
import de.talnolor.data.TalnolorDataTypes.NetworkStatuscodes;
import de.talnolor.utils.AppUtils;
import lombok.SneakyThrows;
import requestlog.LogSink;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

public class HttpConnection implements Runnable, HttpClient2 {

    /**
     * These are per-request inputs, written by sendRequest before the worker starts and read by
     * executeRequest on that thread.
     */
    public String url;
    public Hashtable<String, String> headers;
    public ByteConsumer handler;

    /**
     * These are the resources of the current hop; closeConnection closes them and sets them back
     * to null.
     */
    public HttpURLConnection connection = null;
    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    /**
     * These hand the outcome from the worker to the waiting caller: run() stores one of them
     * before notifying, sendRequest clears error beforehand, and it clears result after taking it.
     */
    public Exception error = null;
    public byte[] result = null;
    /**
     * Only cancel() sets this, and nothing in this class clears it, so after a cancel every later
     * sendRequest fails at once with the cancel code.
     */
    public boolean cancelled = false;

    public Context context;
    /**
     * Each sendRequest overwrites this, and handleRedirect can switch it to GET in the middle of a
     * request after a 303.
     */
    public TalnolorDataTypes.HttpMethod method = TalnolorDataTypes.HttpMethod.POST;
    /**
     * Both timeouts are milliseconds passed to HttpURLConnection for each hop: 30 s to connect,
     * and 0 for reads, which that class treats as no timeout.
     */
    public int connectTimeout = 30000;
    public int readTimeout = 0;

    public HttpConnection(Context context) {
        this.context = context;
    }

    @Override
    @SneakyThrows
    public byte[] post(final String url, Hashtable<String, String> properties)
    {
        // @SneakyThrows lets the NetworkStatusException declared by request escape without a
        // throws clause.
        return request(url, properties, TalnolorDataTypes.HttpMethod.POST);
    }

    @Override
    @SneakyThrows
    public byte[] postWithoutHeaders(String url) {
        // With null properties, sendRequest uses an empty table, so only the User-Agent, an
        // optional Authorization and the default Content-Type header are sent.
        return request(url, null, TalnolorDataTypes.HttpMethod.POST);
    }

    @Override
    public synchronized void cancel() {
        // The new thread runs run() with the flag set, so it only notifies and closes the
        // connection. A caller inside sendRequest has released the monitor in wait(), so this
        // synchronized method is not blocked by it, and the woken caller then throws the cancel
        // code.
        cancelled = true;
        new Thread(this).start();
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    /**
     * Not synchronized, so it answers while sendRequest runs; the connection is open only during a
     * request and closeConnection clears it.
     */
    @Override
    public boolean isBusy() {
        return connection != null;
    }


    /**
     * Each close step has its own catch, so a failure in one still lets the later ones run.
     * Nulling the connection makes isBusy report false. Both executeRequest's finally and the
     * cancelled run() call this.
     */
    public final void closeConnection() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        catch (Throwable ex){
            // ignored
        }
        outputStream = null;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        catch (Throwable ex){
            // ignored
        }
        inputStream = null;
        try {
            if (connection != null) {
                connection.disconnect();
            }
        }
        catch (Exception ex){
            // ignored
        }
        connection = null;
    }

    /**
     * This passes no consumer, so the response comes back as a byte array.
     */
    public synchronized byte[] request(final String url, Hashtable<String, String> properties, TalnolorDataTypes.HttpMethod httpMethod) throws NetworkStatusException {
        return sendRequest(url, properties, null, httpMethod);
    }

    @Override
    @SneakyThrows
    public synchronized byte[] sendRequest(final String url, Hashtable<String, String> properties, ByteConsumer consumer, TalnolorDataTypes.HttpMethod httpMethod)
    {
        // Offline and already-cancelled states fail before any thread is started.
        if (!AppUtils.isDeviceOnline(context)) {
            throw new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_DEVICE_OFFLINE.value(), "offline", url);
        }
        if (cancelled) {
            throw new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_KILLME.value(), "cancel", url);
        }

        // The worker thread reads these fields; clearing error keeps a failure from the previous
        // call from being reported again.
        method = httpMethod;
        this.url = url;
        this.headers = properties == null ? new Hashtable<>() : properties;
        handler = consumer;
        error = null;

        // The worker starts while this thread holds the monitor, and its notify needs the monitor
        // too, so it cannot fire before wait() releases it.
        new Thread(this).start();

        // An interrupt does not end the wait early; it is restored once the worker or cancel()
        // has notified. The checks below then decide the outcome.
        boolean interrupted = false;
        while (true) {
            try { wait(); break; } catch (InterruptedException e) { interrupted = true; }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        // The cancel flag is checked first, so a cancel wins even if the worker also stored a
        // result or an error.
        if (cancelled) {
            throw new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_KILLME.value(), "cancel", url);
        }

        if (error != null) {
            // NetworkStatusException and IllegalArgumentException are rethrown as they are; any
            // other exception is wrapped in an IllegalArgumentException.
            if (error instanceof NetworkStatusException) {
                throw ((NetworkStatusException)error);
            }
            if (error instanceof IllegalArgumentException) {
                throw ((IllegalArgumentException)error);
            }
            throw new IllegalArgumentException(error);
        }

        // The field is cleared once taken, so a later call never returns these stale bytes.
        byte[] result = this.result;
        if (result != null) {
            this.result = null;
            return result;
        }
        // With no result and no consumer, nothing could have received the body. With a consumer,
        // readResponse has already fed it every byte and returned null.
        if (handler == null) {
            throw new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_UNKNOWN.value(), "unknown state", url);
        }
        // stream was parsed in consumer
        handler = null;
        return null;
    }

    @SneakyThrows
    public byte[] executeRequest(final String url)
    {
        // Debug builds log each URL tagged with the worker thread id.
        if (AppUtils.debugBuild) {
            Log.e("URL " + Thread.currentThread().getId(), url);
        }

        BaseConfig config = MainConfig.instance;
        String requestUrl = url;
        String requestPayload = null;
        // Only the first hop is passed to LogSink.logRequest; redirect hops flip this to false.
        final boolean[] firstRequest = {true};
        boolean baseAuthAdded = false;

        // for POST requests the query of the URL becomes the request payload
        int paraStart = url.indexOf('?');
        // A '?' at index 0, or no '?' at all, leaves the URL alone, and GET requests keep their
        // query in the URL.
        if (method == TalnolorDataTypes.HttpMethod.POST && paraStart > 0) {
            requestPayload = url.substring(paraStart + 1);
            requestUrl = url.substring(0, paraStart);

            String prog;
            // Payloads starting with '<' are sent whole. Otherwise each parameter named in the
            // comma-separated GETPARAMS setting stays in the URL query and the rest form the body.
            // For example, with GETPARAMS "a, c" and entries a=1, b=2 and c, the body becomes b=2
            // and the URL gains ?a=1&c.
            if (!TextUtils.isEmpty(requestPayload) && !requestPayload.startsWith("<") && (prog = config.settings.getString("GETPARAMS", null)) != null) {
                Vector<String> paramsVec = new Vector<>();
                String[] paramsArr = CommonUtils.splitByAnyChar(prog, ",");
                for (int i = 0; i < paramsArr.length; i++) {
                    paramsVec.addElement(paramsArr[i].trim());
                }

                StringBuilder requestPayloadSB = new StringBuilder();
                String[] payloadArr = CommonUtils.splitByAnyChar(requestPayload, "&");
                StringBuilder payloadGetParameters = new StringBuilder();
                for (int i = 0; i < payloadArr.length; i++) {
                    final String entry = payloadArr[i];
                    // Blank entries are dropped. The name is the text before the first '=', or the
                    // whole entry if it has none. It is not trimmed, so " a=1" does not match a.
                    if (!TextUtils.isEmpty(entry.trim())) {
                        final int index = entry.indexOf('=');
                        String param = entry;
                        if (index >= 0) {
                            param = param.substring(0, index);
                        }
                        if (paramsVec.contains(param)) {
                            payloadGetParameters.append(payloadArr[i]).append('&');
                        }
                        else {
                            requestPayloadSB.append(payloadArr[i]).append('&');
                        }
                    }
                }
                // This drops the trailing '&'; if every entry moved to the URL, the body becomes
                // null and writePostData sends none.
                if (requestPayloadSB.length() > 0) {
                    requestPayloadSB.setLength(requestPayloadSB.length() - 1);
                    requestPayload = requestPayloadSB.toString();
                } else {
                    requestPayload = null;
                }
                if (payloadGetParameters.length() > 0) {
                    payloadGetParameters.setLength(payloadGetParameters.length() - 1);
                    requestUrl += "?" + payloadGetParameters.toString();
                }
            }
        }

        long requestTime = System.currentTimeMillis();
        // The timestamp plus the thread id links the request log entry to the response written
        // after the loop.
        String reqId = requestTime + "_" + Thread.currentThread().getId();

        try {

            // The loop makes one pass per hop. handleRedirect returns the next URL, or null when
            // the response is not a followed redirect, which ends the loop with that connection
            // still open.
            while (requestUrl != null) {
                // put replaces any earlier value, so this header is rebuilt on each hop.
                headers.put("User-Agent", UserAgentBuilder.buildUserAgent(context));
                final String baseUrl = config.settings.getString("BASE_AUTH_URL", null);
                // Basic auth is decided from the current hop's URL. A header put here earlier is
                // removed for a hop that does not match.
                final boolean doBaseAuth = !TextUtils.isEmpty(baseUrl) && requestUrl.contains(baseUrl) && config.settings.properties.containsKey("BASE_AUTH_USER") && config.settings.properties.containsKey("BASE_AUTH_PW");
                String encoded = null;
                if (doBaseAuth) {
                    final String baseAuthUser = TextDecoder.decodeText(config.settings.getString("BASE_AUTH_USER", null));
                    final String baseAuthPassword = TextDecoder.decodeText(config.settings.getString("BASE_AUTH_PW", null));
                    // The stored credentials are decoded by TextDecoder and joined as
                    // user:password, then Base64 encoded on one line, as the Basic scheme needs.
                    encoded = Base64.encodeToString((baseAuthUser + ":" + baseAuthPassword).getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", "Basic " + encoded);
                    baseAuthAdded = true;
                } else if (baseAuthAdded) {
                    headers.remove("Authorization");
                    baseAuthAdded = false;
                }

                // Headers are logged as single-element lists to fit the Map<String, List<String>>
                // shape.
                if (firstRequest[0]) {
                    // get headers
                    Map<String, List<String>> headerMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        headerMap.put(entry.getKey(), Collections.singletonList(entry.getValue()));
                    }

                    final String methodName = HciUtils.nullToEmpty(method.toString());
                    LogSink.instance.logRequest(context, requestTime, reqId, requestUrl, requestPayload, methodName, headerMap);
                }

                openConnection(requestUrl);

                // A cancel that arrives while the connection is being set up stops the request
                // before any data is sent.
                if (cancelled) {
                    throw new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_KILLME.value(), "cancel", url);
                }

                // Headers and body are written on every hop, since each hop gets a fresh
                // connection.
                outputStream = writePostData(requestPayload);

                // getResponseCode inside handleRedirect is what actually sends the request and
                // reads the status.
                requestUrl = handleRedirect();
                // After a 303 the method is GET, so later hops go without a body.
                if (method == TalnolorDataTypes.HttpMethod.GET) {
                    requestPayload = null;
                }

                firstRequest[0] = false;
            }

            // Here connection is the last hop; its body is read and logged with its response
            // headers under the same reqId.
            byte[] response = readResponse();
            LogSink.instance.writeResponse(context, reqId, response, connection.getHeaderFields());
            return response;
        }
        finally {
            // This runs on success and on failure, so the streams and the connection are released
            // on every path and isBusy turns false.
            closeConnection();
        }
    }

    public final void openConnection(final String url) throws NetworkStatusException {
        try {
            // Any failure here, including a URL that does not open as an HttpURLConnection, is
            // reported as ERROR_CONN_OPEN.
            connection = (HttpURLConnection) UrlBuilder.openConnection(context, url);
            // method applies to every hop, so a redirected POST is sent again as POST with the
            // same body, except after a 303, which switches to GET without a body.
            connection.setRequestMethod(method.toString());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
        }
        catch (Exception ex) {
            NetworkStatusException networkException = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_CONN_OPEN.value(), ex.toString(), url);
            throw networkException;
        }
    }

    @SneakyThrows
    public final byte[] readResponse() {

        try {
            // get response code
            try {
                // Any status outside 200..299 fails, e.g. 404 / 100 = 4; the HTTP code and message
                // become the exception's status and text.
                if (connection.getResponseCode() / 100 != 2) {
                    int respCode = connection.getResponseCode();
                    String respMsg = connection.getResponseMessage();
                    // The error body is drained and discarded. readErrorResponse leaves its stream
                    // in inputStream, so the finally below closes it.
                    readErrorResponse();
                    NetworkStatusException ex = new NetworkStatusException(respCode, respMsg, url);
                    throw ex;
                }
                // open stream
                inputStream = connection.getInputStream();
            }
            catch (NetworkStatusException ex) {
                // This is rethrown unchanged so the HTTP status is not replaced by
                // ERROR_STREAM_OPEN.
                throw ex;
            }
            catch (FileNotFoundException ex) {
                try {
                    // When getInputStream throws FileNotFoundException, the error stream is read
                    // as the body instead.
                    inputStream = connection.getErrorStream();
                }
                catch (Exception ex2) {
                    NetworkStatusException ex3 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_OPEN.value(), ex.toString(), url);
                    throw ex3;
                }
            }
            catch (Exception ex) {
                NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_OPEN.value(), ex.toString(), url);
                throw ex2;
            }

            // Without a consumer, the whole body is returned as one array.
            if (handler == null) {

                int len = 0;
                // a zipped stream is read as if its size were unknown
                try {
                    len = connection.getContentLength();
                }
                catch (Exception ex) {
                    NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_LENGTH.value(), ex.toString(), url);
                    throw ex2;
                }

                if (inputStream instanceof GZIPInputStream) {
                    len = 0;
                }
                // getContentLength gives -1 when the length is unknown, which takes the chunked
                // path below. A known length is read into an exactly sized buffer until it is full
                // or the stream ends. With len 5000 and reads of 4096 and 904, the buffer is
                // returned; a stream ending after 4096 bytes fails with "got 4096, expected 5000".
                if (len > 0) {
                    int allBytesRead = 0;
                    byte[] buffer;
                    try {
                        buffer = new byte[len];
                        int byteRead;
                        while (allBytesRead < len && ((byteRead = inputStream.read(buffer, allBytesRead, len - allBytesRead)) != -1)) {
                            allBytesRead += byteRead;
                        }
                    }
                    catch (OutOfMemoryError e) {
                        NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_OUT_OF_MEMORY, e.toString(), url);
                        throw ex2;
                    }
                    catch (Exception ex) {
                        NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_LENGTH_READ.value(), ex.toString(), url);
                        throw ex2;
                    }
                    if (allBytesRead == len) {
                        return buffer;
                    }
                    NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_LENGTH_WRONG, "Wrong download length: got " + allBytesRead + ", expected " + len, url);
                    throw ex2;
                }

                // For an unknown or zero length, the stream is copied in 1 KB chunks until the end
                // of the stream.
                byte[] buffer;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    byte[] byteChunk = new byte[1024];
                    int n;
                    while ((n = inputStream.read(byteChunk)) != -1) {
                        baos.write(byteChunk, 0, n);
                    }
                    buffer = baos.toByteArray();
                    baos.close();
                    return buffer;
                }
                catch (OutOfMemoryError e) {
                    NetworkStatusException ex = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_OUT_OF_MEMORY, e.toString(), url);
                    throw ex;
                }
                catch (Exception ex) {
                    NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_READ.value(), ex.toString(), url);
                    throw ex2;
                }
            }

            // With a consumer, each byte is passed to accept one at a time and null is returned,
            // which sendRequest turns into its own null return.
            try {
                byte[] b = new byte[1024];
                int n;
                while ((n = inputStream.read(b)) != -1) {
                    for (int i = 0; i < n; i++) {
                        handler.accept(b[i]);
                    }
                }
                return null;
            }
            catch (IllegalArgumentException ex) {
                if (AppUtils.debugBuild) {
                    ex.printStackTrace();
                }
                throw ex;
            }
            catch (RuntimeException ex) {
                IllegalArgumentException ex2 = new IllegalArgumentException(ex.getMessage());
                throw ex2;
            }
            catch (OutOfMemoryError e) {
                if (AppUtils.debugBuild) {
                    e.printStackTrace();
                }
                NetworkStatusException ex = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_OUT_OF_MEMORY, e.toString(), url);
                throw ex;
            }
            catch (Exception ex) {
                if (AppUtils.debugBuild) {
                    ex.printStackTrace();
                }
                NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_STREAM_READ.value(), ex.toString(), url);
                throw ex2;
            }

        }
        finally {
            // Closing and nulling the stream here means closeConnection later finds no input
            // stream to close.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Throwable ex) {
                // ignored
            }
            inputStream = null;
        }
    }

    /**
     * Returns the whole error body, or null if any step fails, including when the connection has
     * no error stream and the read throws.
     */
    public final byte[] readErrorResponse() {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            inputStream = connection.getErrorStream();
            byte[] byteChunk = new byte[1024];
            int n;
            while ((n = inputStream.read(byteChunk)) != -1) {
                baos.write(byteChunk, 0, n);
            }
            return baos.toByteArray();
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            try {
                baos.close();
            }
            catch (Throwable ex) {
                // ignored
            }
        }
    }

    public final String handleRedirect() throws NetworkStatusException {
        int code = 0;
        try {
            // getResponseCode sends the request if needed and reads the status. An exception whose
            // message mentions certificate maps to ERROR_CERTIFICATE; any other exception maps to
            // ERROR_RESPONSE.
            code = connection.getResponseCode();
        }
        catch (Exception ex) {
            if (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().contains("certificate")) {
                NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_CERTIFICATE.value(), ex.toString(), url);
                throw ex2;
            }
            NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_RESPONSE.value(), ex.toString(), url);
            throw ex2;
        }
        catch (Throwable ex) {
            NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_RESPONSE, ex.toString(), url);
            throw ex2;
        }
        try {
            // Only 301, 302, 303 and 307 are followed. Any other code, 308 included, returns null
            // and leaves the connection for readResponse.
            if (code == 301 || code == 303 || code == 307 || code == 302) {
                String location = connection.getHeaderField("Location");
                if (location == null) {
                    NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_FOLLOW_REDIRECT.value(), "redirect is null", url);
                    throw ex2;
                }
                if (location.startsWith("/")) {
                    location = (connection.getURL().getProtocol() + "://" + connection.getURL().getHost() + ":"
                            + (connection.getURL().getPort() != -1 ? connection.getURL().getPort() : connection.getURL().getDefaultPort())
                            + location);
                }
                // The switch lasts for all later hops, since openConnection applies this method
                // each time.
                if (code == 303) {
                    method = TalnolorDataTypes.HttpMethod.GET;
                }
                // This hop is closed here because the next openConnection overwrites the field.
                connection.disconnect();
                return location;
            }
        }
        catch (Exception ex) {
            // Any failure while reading the redirect target is reported as ERROR_FOLLOW_REDIRECT.
            NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_FOLLOW_REDIRECT.value(), ex.toString(), url);
            throw ex2;
        }
        return null;
    }

    public final OutputStream writePostData(final String postData) throws NetworkStatusException {
        try {
            // Every header is set on each hop's connection. A text/plain UTF-8 Content-Type is
            // added only when the caller gave none.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            if (connection.getRequestProperties() != null) {
                if (!connection.getRequestProperties().containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
                }
            }
        }
        catch (Exception ex) {
            NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_PROPERTIES.value(), ex.toString(), url);
            throw ex2;
        }
        // A null or empty body writes nothing, so the request goes out without one when
        // handleRedirect asks for the status.
        if (!TextUtils.isEmpty(postData)) {
            try {
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // getOutputStream connects, so a TLS handshake failure surfaces here and is
                // reported as ERROR_CERTIFICATE.
                outputStream = connection.getOutputStream();
                byte[] content;
                try {
                    content = postData.getBytes(StandardCharsets.UTF_8);
                }
                catch (Exception ex) {
                    // If getBytes fails, CommonUtils.toUtf8Bytes encodes the string instead.
                    content = CommonUtils.toUtf8Bytes(postData);
                }
                // The output stream is left open in the field, and closeConnection closes it after
                // the response is read.
                outputStream.write(content);
            }
            catch (SSLException ex) {
                if (AppUtils.debugBuild) {
                    ex.printStackTrace();
                }
                NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_CERTIFICATE.value(), ex.toString(), url);
                throw ex2;
            }
            catch (Exception ex) {
                if (AppUtils.debugBuild) {
                    ex.printStackTrace();
                }
                NetworkStatusException ex2 = new NetworkStatusException(TalnolorDataTypes.NetworkStatuscodes.ERROR_POSTING_DATA.value(), ex.toString(), url);
                throw ex2;
            }
        }
        return outputStream;
    }

    @Override
    public void run() {
        // The thread started by cancel() lands here. It wakes the caller waiting in sendRequest
        // and closes the current connection without running a request.
        if (cancelled) {
            synchronized(this) {
                this.notify();
            }
            closeConnection();
            return;
        }
        try {
            // The outcome goes into result or error before notify. Taking the monitor to notify
            // also makes these writes visible to the woken caller.
            result = executeRequest(url);
        }
        catch (Exception ex) {
            error = ex;
        }
        synchronized(this) {
            this.notify();
        }
    }
}
