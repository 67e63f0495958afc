/*
 * Rebuilds one logged request from the files stored under its request ID and posts the result as a
 * LogEntry to the given live data. The request-info file is required; the request body, response
 * body and response headers are optional and stay null when their files are absent. invoke reads
 * the four sources in turn. postValue lets the loader run off the main thread. Any failure,
 * checked exceptions included, propagates unchanged through sneakyThrow.
 */
package requestlog;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import kotlin.io.TextStreamsKt;
import headerformat.HeaderFormatter;
import kotlin.io.ByteStreamsKt;
import kotlin.Unit;

/** Loads the persisted log of a single request into a {@link LogEntry} and hands it to the given live data */
public final class LogLoader implements Function0 {
    public final RequestLogger store;
    public final Context context;
    public final String requestId;
    public final MutableLiveData resultSink;

    public LogLoader(RequestLogger store, Context context, String id, MutableLiveData resultSink) {
        this.store = store;
        this.context = context;
        this.requestId = id;
        this.resultSink = resultSink;
    }

    @Override
    public final Object invoke() {
        try {
            // getLogFile also creates the request's directory, so a missing info file fails in
            // FileReader with FileNotFoundException rather than at the directory level.
            final File file = this.store.getLogFile(this.context, this.requestId, "_REQ_INFO.txt");
            final FileReader fileReader = new FileReader(file);
            String requestTime, requestUrl, requestMethod;
            Map requestHeaders;
            try {
                // The expected layout is time, URL and method on the first three lines, then the
                // header lines written by HeaderFormatter.
                final List lines = TextStreamsKt.readLines(fileReader);

                // Should have at least time/url/method
                if (lines.size() < 3) {
                    throw new IllegalArgumentException(file + " cannot be read as " + RequestInfo.class.getSimpleName());
                }

                requestTime = (String) lines.get(0);
                requestUrl = (String) lines.get(1);
                requestMethod = (String) lines.get(2);
                // With exactly three lines, subList(3, 3) is empty, so the parser receives an
                // empty list.
                requestHeaders = HeaderFormatter.parse(lines.subList(3, lines.size()));
            } finally {
                // The reader is closed in finally, so it is also released when the size check
                // throws.
                fileReader.close();
            }

            String requestBody = null;

            final File bodyFile = this.store.getLogFile(this.context, this.requestId, "_REQ_BODY.txt");
            if (bodyFile.exists()) {
                // The body text is decoded as UTF-8 regardless of the platform default charset.
                final Charset charset = kotlin.text.Charsets.UTF_8;
                final String text;
                final FileInputStream input = new FileInputStream(bodyFile);
                final InputStreamReader reader = new InputStreamReader((InputStream) input, charset);
                try {
                    text = TextStreamsKt.readText(reader);
                } finally {
                    reader.close();
                }
                requestBody = text;
            }

            // The response body is kept as raw bytes because its content may be binary.
            byte[] respBody = null;
            final File respListFile = this.store.findResponseFile(this.context, this.requestId);
            if (respListFile != null) {
                final InputStream input = new FileInputStream(respListFile);
                try {
                    // The initial capacity is the larger of 8192 and available(); for example,
                    // available() of 20000 gives a 20000-byte buffer.
                    final ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, input.available()));
                    ByteStreamsKt.copyTo(input, buffer, 8192);
                    respBody = buffer.toByteArray();
                } finally {
                    input.close();
                }
            }

            Map responseHeaders = null;
            final File respHeadFile = this.store.getLogFile(this.context, this.requestId, "_RES_H.txt");
            if (respHeadFile.exists()) {
                final FileReader fileReader2 = new FileReader(respHeadFile);
                try {
                    responseHeaders = HeaderFormatter.parse(TextStreamsKt.readLines(fileReader2));
                } finally {
                    fileReader2.close();
                }
            }

            // The LogEntry constructor takes the URL last, after the response headers, so the
            // argument order is not the order in which the values were read.
            final LogEntry result = new LogEntry(this.requestId, requestTime,
                    requestBody, requestMethod, requestHeaders, respBody, responseHeaders, requestUrl);
            this.resultSink.postValue(result);
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /** Rethrows {@code throwable} unchanged, also when it is a checked exception */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) throwable;
    }
}
