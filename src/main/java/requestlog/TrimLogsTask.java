/*
 * Resolves each log name to its directory through the logger, sorts the directories by
 * modification time, deletes the oldest surplus ones, then calls clearLogs on the logger.
 */
package requestlog;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Deletes the oldest request logs, so that with the log about to be written there are no more
 * than {@link RequestLogger#LOGS_COUNT_LIMIT}, then publishes the new listing.
 */
public final class TrimLogsTask implements Function0<Unit> {

    public final RequestLogger logger;
    public final String[] logs;
    public final Context context;

    public TrimLogsTask(RequestLogger logger, String[] logs, Context context) {
        this.logger = logger;
        this.logs = logs;
        this.context = context;
    }

    @Override
    public Unit invoke() {
        File[] dirs = new File[logs.length];
        for (int i = 0; i < logs.length; i++) {
            dirs[i] = logger.getLogDir(context, logs[i]);
        }
        // oldest first
        Arrays.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // The +1 leaves room for the log about to be written: with 12 directories and a limit of
        // 10, excess is 3, leaving 9; below the limit it is zero or negative and nothing is
        // deleted.
        int excess = dirs.length - RequestLogger.LOGS_COUNT_LIMIT + 1;
        for (int i = 0; i < excess && i < dirs.length; i++) {
            deleteRecursively(dirs[i]);
        }
        logger.clearLogs(context);
        return Unit.INSTANCE;
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; listFiles returns null
     * for a plain file, which ends the recursion.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
