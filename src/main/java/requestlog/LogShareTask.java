/*
 * Builds a multi-file share intent whose attachments are content URIs created through
 * FileProvider, with read permission granted to the receiver. When includeAll is set, it writes
 * one combined text file per entry into the "logs" directory of the external cache: runtime info,
 * timestamp, URL, request body and, when present, the response body. Otherwise it writes only the
 * runtime info into a separate file and attaches every file found in each entry's log directory.
 * The configured intent is returned from invoke; failures are rethrown unchanged.
 */
package requestlog;

import android.content.Context;
import android.content.Intent;

import de.talnolor.app.TalnolorFileProvider;

import kotlin.jvm.functions.Function0;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import strings.Joiner;
import androidx.core.content.FileProvider;

/** Writes the log files for {@code entries} and builds a share intent with them */
public final class LogShareTask implements Function0 {
    public final RequestLogger store;
    public final Context context;
    public final boolean includeAll;
    public final LogEntry[] entries;
    public final String runtimeInfo;

    public LogShareTask(RequestLogger store, Context context, boolean includeAll, LogEntry[] entries, String runtimeInfo) {
        this.store = store;
        this.context = context;
        this.includeAll = includeAll;
        this.entries = entries;
        this.runtimeInfo = runtimeInfo;
    }

    @Override
    public final Object invoke() {
        try {
            final Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
            final ArrayList uris = new ArrayList();
            final File outputDir = new File(this.context.getExternalCacheDir(), "logs");
            // mkdir creates only this last level and its result is ignored, so an already existing
            // directory is fine.
            outputDir.mkdir();
            if (this.includeAll) {
                final LogEntry[] array = this.entries;
                for (int length = array.length, i = 0; i < length; ++i) {
                    final LogEntry entry = array[i];
                    // The file name depends only on the request ID, and FileWriter truncates, so
                    // sharing the same entry again overwrites its earlier file.
                    final File outputFile = new File(outputDir, Joiner.join(new StringBuilder("request-response-"), entry.requestId, "..txt"));
                    final FileWriter fileWriter = new FileWriter(outputFile);
                    try {
                        fileWriter.write(this.runtimeInfo);
                        fileWriter.write("\n");
                        fileWriter.write("## Timestamp ##\n" + entry.time + "\n\n");
                        fileWriter.write("## URL ##\n" + entry.url + "\n\n");
                        // A null request body is written as the text "null" by string
                        // concatenation.
                        fileWriter.write("## Request Body ##\n" + entry.requestBody + "\n\n");
                        final byte[] responseBody = entry.responseBody;
                        if (responseBody != null) {
                            final Charset charset = kotlin.text.Charsets.UTF_8;
                            // The response section is omitted entirely when the body is null;
                            // otherwise the bytes are decoded as UTF-8.
                            fileWriter.write("## Response Body ##\n" + new String(responseBody, charset));
                        }
                    } finally {
                        fileWriter.close();
                    }
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // provider's configured paths, and that ends the whole task.
                    uris.add(FileProvider.getUriForFile(this.context, TalnolorFileProvider.getAuthority(this.context), outputFile));
                }
            }
            else {
                // This fixed name is rewritten on each share, so only the latest runtime info is
                // kept.
                final File outputFile2 = new File(outputDir, "request-response-runtime-info..txt");
                final FileWriter fileWriter2 = new FileWriter(outputFile2);
                try {
                    fileWriter2.write(this.runtimeInfo);
                } finally {
                    fileWriter2.close();
                }
                uris.add(FileProvider.getUriForFile(this.context, TalnolorFileProvider.getAuthority(this.context), outputFile2));
                final LogEntry[] array2 = this.entries;
                final ArrayList<String> requestIds = new ArrayList<String>(array2.length);
                for (final LogEntry item : array2) {
                    requestIds.add(item.requestId);
                }
                final Iterator<String> iterator = requestIds.iterator();
                while (iterator.hasNext()) {
                    // listFiles returns null when the directory does not exist or cannot be read;
                    // the empty-array fallback makes such entries contribute no attachments.
                    File[] logFiles = this.store.getLogDir(this.context, iterator.next()).listFiles();
                    if (logFiles == null) {
                        logFiles = new File[0];
                    }
                    for (final File file : logFiles) {
                        uris.add(FileProvider.getUriForFile(this.context, TalnolorFileProvider.getAuthority(this.context), file));
                    }
                }
                shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            }
            // Every attachment is advertised as plain text, including response bodies stored with
            // other extensions.
            shareIntent.setType("text/plain");
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URIs.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            // putExtra returns the same intent, so the fully configured intent becomes invoke's
            // result.
            return shareIntent.putExtra("android.intent.extra.SUBJECT", "Logs");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /** Rethrows {@code throwable} unchanged, also when it is a checked exception */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
