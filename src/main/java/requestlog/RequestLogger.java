package requestlog;

import android.content.Context;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.config.BaseConfig;
import app.format.AsyncTaskUtils;
import kotlin.text.StringsKt;
import app.journey2.DateTime;

import kotlin.jvm.functions.Function0;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import headerformat.HeaderFormatter;
import strings.Joiner;
import text.StringPad;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;

import kotlin.Unit;

/**
 * Collects web requests, responses and associated metadata; stores them in files in the application's files
 * directory; provides access to the stored files.
 */
public final class RequestLogger extends LogSink {
    public static final RequestLogger Companion = null;

    /**
     * Checked before the platform MimeTypeMap, so JSON and XML always get these short extensions.
     * Other types fall back to the platform lookup and then to "bin".
     */
    public static final Map<String, String> mimeExtensions = MapsKt.mapOf(
            new Pair<>("application/json", "json"),
            new Pair<>("application/xml", "xml"));
    /**
     * Read once when the class is initialised, so later changes to the setting are not picked up.
     * Defaults to 50 when the setting is absent.
     */
    public static final int LOGS_COUNT_LIMIT = BaseConfig.instance.settings.getInt("LOGS_COUNT_LIMIT", 50);

    /** Mutable/internal version of {@link #logs} */
    public final MutableLiveData<String[]> mutableLogs = new MutableLiveData<>();

    /** Request IDs, which have associated persisted log information */
    public final LiveData<String[]> logs = mutableLogs;

    /**
     * Persists information about given request to the application's files directory, in case logging is enabled in
     * the default shared preferences. Writing is done asynchronously.
     *
     * Time, URL, HTTP method and headers are stored as plain/text in one file; the request body in a separate file
     *
     * Existing file would be overridden; file's directory would be created in case it doesn't exist
     *
     * @param context     should be specific for the application context, because it's used to locate application's
     *                    files directory
     * @param timestamp   timestamp of request
     * @param requestId   unique request ID with any characters allowed for file name
     * @param urlString   URL, which was open to make this request
     * @param requestBody string representation of body to write, may be null, in which case body file is not created
     * @param httpMethod  HTTP method, e. g. GET
     * @param headers     HTTP headers; values of each key are joined with ","
     */
    @Override
    public void logRequest(final Context context, final long timestamp, final String requestId,
                           final String urlString, final String requestBody, final String httpMethod,
                           final Map<String, ? extends List<String>> headers) {
        // Logging is opt-in. When the preference is missing, the default false means nothing is
        // written.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("logging_enabled", false)) return;

        // Limit number of logs for web requests.
        final String[] logNames = mutableLogs.getValue();
        // Null until clearLogs has published a listing, and then no trimming is attempted.
        if (logNames != null) {
            // The trim task gets its own copy, independent of the array published in logs.
            final String[] logs = Arrays.copyOf(logNames, logNames.length);
            // Trimming starts once the stored count reaches the limit (50 by default), before this
            // request adds its own directory.
            if (logs.length >= LOGS_COUNT_LIMIT) {
                AsyncTaskUtils.runAsync(new TrimLogsTask(this, logs, context));
            }
        }

        AsyncTaskUtils.runAsync(new Function0() {
            @Override
            public Object invoke() {
                try {
                    final DateTime dateTime = new DateTime();
                    dateTime.setLocalMillis(timestamp);
                    String requestTimeFormatted = dateTime.formatDate() + "T" + dateTime.formatTime(true);

                    Map<String, String> flattenedHeaders = null;
                    if (headers != null) {
                        final Set<? extends Map.Entry<String, ? extends List<String>>> headerEntries = headers.entrySet();
                        {
                            // Presized from the number of header entries, never below 16, to limit
                            // rehashing while filling.
                            int mapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(headerEntries, 10));
                            int cap = mapCapacity < 16 ? 16 : mapCapacity;
                            // LinkedHashMap keeps the headers' iteration order in the written
                            // file.
                            flattenedHeaders = new LinkedHashMap<String, String>(cap);
                            for (final Map.Entry<String, ? extends List<String>> entry : headerEntries) {
                                // A null key is stored under the empty string.
                                String key = entry.getKey() != null ? entry.getKey() : "";
                                // All values of one header become one string, e.g. ["a", "b"]
                                // becomes "a,b".
                                flattenedHeaders.put(key, CollectionsKt.joinToString(entry.getValue(), ",", "", "", -1, "...", null));
                            }
                        }
                    }

                    // Write request info (time, url, method, headers) to file
                    {
                        final String time = requestTimeFormatted;
                        final String url = urlString;
                        final String method = httpMethod;
                        final Map<String, String> headers = flattenedHeaders;
                        // getLogFile creates the request directory, so the writer can open the
                        // file. An existing file is truncated.
                        final File file = getLogFile(context, requestId, "_REQ_INFO.txt");
                        final FileWriter fileWriter = new FileWriter(file);
                        try {
                            // LogLoader reads time, URL and method back by position from the first
                            // three lines, and treats the rest as headers. Keep this order.
                            fileWriter.write(time + "\n");
                            fileWriter.write(url + "\n");
                            fileWriter.write(method + "\n");
                            if (headers != null) {
                                fileWriter.write(HeaderFormatter.format(headers));
                            }
                        } finally {
                            fileWriter.close();
                        }
                    }

                    // A null body creates no body file, and LogLoader then reports a null request
                    // body.
                    if (requestBody != null) {
                        final FileWriter fileWriter = new FileWriter(getLogFile(context, requestId, "_REQ_BODY.txt"));
                        try {
                            fileWriter.write(requestBody);
                        } finally {
                            fileWriter.close();
                        }
                    }

                    // Republishes the directory listing so the new request appears in logs.
                    clearLogs(context);

                    return Unit.INSTANCE;
                } catch (Throwable throwable) {
                    // Checked exceptions such as IOException are rethrown unchanged rather than
                    // wrapped.
                    throw sneakyThrow(throwable);
                }
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public OutputStream openResponseStream(final Context context, final String requestId,
                                           final Map<String, ? extends List<String>> headers) throws IOException {
        // Null tells callers that nothing should be sinked. writeResponse then writes nothing.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("logging_enabled", false)) return null;

        // Without headers there is no Content-Type, so the body is stored with the "bin"
        // extension.
        Map<String, String> flattenedHeaders = MapsKt.emptyMap();
        if (headers != null) {
            final Set<? extends Map.Entry<String, ? extends List<String>>> headerEntries = headers.entrySet();
            {
                int mapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(headerEntries, 10));
                int cap = mapCapacity < 16 ? 16 : mapCapacity;
                flattenedHeaders = new LinkedHashMap<String, String>(cap);
                for(final Map.Entry<String, ? extends List<String>> entry : headerEntries) {
                    String key = entry.getKey() != null ? entry.getKey() : "";
                    flattenedHeaders.put(key, CollectionsKt.joinToString(entry.getValue(), ",", "", "", -1, "...", null));
                }
            }
        }

        String contentExtension = null;
        // Example: "application/json; charset=utf-8" gives "application/json", then "json", and
        // the body file "_RES.json".
        final String mimeType = parseMimeType(flattenedHeaders);
        if (mimeType != null) {
            contentExtension = mimeExtensions.get(mimeType);
            if (contentExtension == null) {
                contentExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            }
        }
        if (contentExtension == null) {
            contentExtension = "bin";
        }

        // The body file name carries the "_RES." marker ResponseFileFilter looks for. The header
        // file's "_RES_H" has no dot after "_RES".
        final File contentFile = getLogFile(context, requestId, new StringBuilder("_RES.").append(contentExtension).toString());
        final FileWriter fileWriter = new FileWriter(getLogFile(context, requestId, "_RES_H.txt"));
        try {
            fileWriter.write(HeaderFormatter.format(flattenedHeaders));
        } finally {
            fileWriter.close();
        }
        // The caller owns the returned stream and must close it. Headers are already on disk even
        // if no body is ever written.
        return new FileOutputStream(contentFile);
    }

    /**
     * See {@link #logRequest(Context, long, String, String, String, String, Map)}
     * This is semantically similar, but writes headers and response body to separate files
     *
     * Content body file extension would be determined by the content type
     *
     * @param context    should be specific for the application context, because it's used to locate application's
     *                   files directory
     * @param requestId  unique request ID with any characters allowed for file name
     * @param body       response body, cannot be null
     * @param headers    HTTP response headers
     */
    @Override
    public void writeResponse(final Context context, final String requestId, final byte[] body,
                              final Map<String, ? extends List<String>> headers) {
        AsyncTaskUtils.runAsync(new Function0() {
            @Override
            public Object invoke() {
                try {
                    // Goes through openResponseStream, so the preference check and file naming
                    // match streamed responses.
                    final OutputStream output = openResponseStream(context, requestId, headers);
                    Unit result = null;
                    // Null when logging is disabled, and the result then stays null.
                    if (output != null) {
                        try {
                            // body must not be null, or write throws NullPointerException.
                            output.write(body);
                            result = Unit.INSTANCE;
                        } finally {
                            output.close();
                        }
                    }
                    return result;
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }
        });
    }

    /** Publishes the names of the directories within the "hci_logs" directory to {@link #logs} */
    @Override
    public void clearLogs(final Context context) {
        // Nothing is deleted here; the listing is only republished. list() returns null while
        // "hci_logs" does not exist, and that null is what gets published.
        final File dir = new File(context.getFilesDir(), "hci_logs");
        mutableLogs.postValue(dir.list());
    }

    /**
     * Returns the log directory with log specific files of the given request; the directory is not created here.
     *
     * Files are stored within the following tree:
     * - filesDir
     *   - hci_logs
     *     - requestId
     *       - log files of the request
     *
     * @return returned instance may be used for performing I/O operations only if it exists
     */
    public final File getLogDir(Context context, String requestId) {
        // Example: requestId "abc" gives filesDir/hci_logs/abc.
        final File filesDir = new File(context.getFilesDir(), Joiner.join(new StringBuilder("hci_logs"), File.separator, requestId));
        return filesDir;
    }

    /** See {@link #getLogDir(Context, String)}; creates the log directory in case it doesn't exist */
    public final File getLogFile(Context context, String requestId, String name) {
        final File filesDir = getLogDir(context, requestId);
        // The return value is not checked. If the directory cannot be made, opening a file in it
        // throws IOException.
        filesDir.mkdirs();
        return new File(filesDir, StringPad.concat(requestId, name));
    }

    /**
     * @return first file within the request's log directory accepted by {@link ResponseFileFilter}, or null in case
     * no such a file exists
     */
    public final File findResponseFile(Context context, String requestId) {
        // listFiles returns null when the directory is missing or cannot be read.
        final File[] files = getLogDir(context, requestId).listFiles(ResponseFileFilter.instance);
        // With several matches, "first" follows listFiles order, which is unspecified.
        return files != null ? ArraysKt.firstOrNull(files) : null;
    }

    /** @return value of "Content-Type" header up to the first ',' and the first ';', or null */
    public final String parseMimeType(Map<String, String> headers) {
        // Map.get matches the exact key "Content-Type". A key spelled "content-type" gives null,
        // and the body then gets "bin".
        final String contentType = headers.get("Content-Type");
        if (contentType == null) return null;

        // Example: "text/html; charset=utf-8, x" becomes "text/html; charset=utf-8", then
        // "text/html". Whitespace is not trimmed.
        final List<String> contentInfo = StringsKt.split(contentType, new char[]{','}, false, 0);
        final String contentMimeEncoding = CollectionsKt.firstOrNull(contentInfo);
        if (contentMimeEncoding == null) return null;

        final List<String> contentMimeComponents = StringsKt.split(contentMimeEncoding, new char[]{';'}, false, 0);
        final String mime = CollectionsKt.firstOrNull(contentMimeComponents);
        if (mime == null) return null;

        return mime;
    }

    /** Rethrows {@code throwable} unchanged, also when it is a checked exception */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred as unchecked at each call site, so checked exceptions pass without a
        // throws clause. The return type only allows writing "throw sneakyThrow(...)".
        throw (T) throwable;
    }
}
