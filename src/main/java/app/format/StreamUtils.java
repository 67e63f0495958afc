/*
 * Copies byte streams and reads streams into strings. copy delegates to copyWithProgress with no
 * callback. copyWithProgress moves data in 8 KB chunks and wraps read failures in ReadException
 * and write failures in WriteException, so callers can tell which side failed. It can also report
 * progress about fifty times. Neither method closes its streams.
 */
package app.format;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import app.callbacks.ProgressLoadCallback;

public class StreamUtils {
    public static long copy (@NonNull InputStream input, @NonNull OutputStream output) throws ReadException, WriteException {
        return copyWithProgress(input, output, null, -1);
    }

    /**
     * Kopiert alle Daten aus einem <code>{@link InputStream}</code> in einen <code>{@link OutputStream}</code>.
     * Der Eingabe-Stream wird nach dem Kopieren nicht geschlossen, der Ausgabe-Stream auch nicht geflushed.
     *
     * @return Die Anzahl der geschriebenen Bytes, wenn kein Fehler auftrat
     */
    public static long copyWithProgress(@NonNull InputStream input, @NonNull OutputStream output, final ProgressLoadCallback progressCallback, int size) throws ReadException, WriteException {
        long count = 0;
        int n;

        // only update the callback's progress every 1/50 of the size
        int progressStep = -1;
        if (size > 0) {
            // For example, a size of 1000 gives a step of 20, so the first report, of 20, comes
            // once more than 20 bytes have been copied.
            progressStep = size / 50;
        }

        // The reported value is this threshold, not the exact byte count.
        long progress = progressStep;

        byte[] buffer = new byte[1024 * 8];
        while (true) {
            try {
                n = input.read(buffer);
            } catch (IOException e) {
                throw new ReadException(e);
            }
            if (n == -1) {
                break;
            }
            try {
                output.write(buffer, 0, n);
            } catch (IOException e) {
                throw new WriteException(e);
            }
            count += n;

            // Each chunk raises the threshold by only one step, so a chunk that crosses several
            // thresholds reports just the lowest one.
            if (progressCallback != null && progressStep != -1 && count > progress) {
                //Report the progress reached so far.
                progressCallback.onProgress(progress);
                progress += progressStep;
            }
        }
        //Finally report the full size.
        if (progressCallback != null && progressStep != -1) {
            // The final report is the declared size, even when the copied count differs from it.
            progressCallback.onProgress(size);
        }
        return count;
    }

    @NonNull
    public static String readToString(InputStream in) throws IOException {
        if (in == null) {
            // A null stream gives an empty string instead of an exception.
            return "";
        }
        Writer writer = new StringWriter();

        char[] buffer = new char[1024 * 8];
        // Decodes as UTF-8 whatever the platform default charset is.
        Reader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        int n;
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }
        return writer.toString();
    }

    public static class ReadException extends IOException {

        public ReadException(IOException innerException) {
            super(innerException);
        }
    }

    public static class WriteException extends IOException {

        public WriteException(IOException innerException) {
            super(innerException);
        }
    }
}
