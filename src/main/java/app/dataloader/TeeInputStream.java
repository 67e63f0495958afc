/*
 * Wraps an input stream so every byte a caller reads is also written to a second output stream,
 * keeping a copy of everything consumed.
 */
package app.dataloader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TeeInputStream extends FilterInputStream {

    public TeeInputStream(InputStream stream, OutputStream output) {
        super(stream);
        this.output = output;
    }

    public final OutputStream output;

    @Override
    public int read(byte[] b) throws IOException {
        // This goes through the three-argument read so bulk reads are copied once, there.
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int numRead = super.read(b, off, len);
        // Only bytes actually read are copied; the end of the stream (-1) and zero-length reads
        // write nothing.
        if (numRead > 0) {
            output.write(b, off, numRead);
        }
        return numRead;
    }

    @Override
    public int read() throws IOException {
        int data = super.read();
        if (data >= 0) {
            output.write(data);
        }
        return data;
    }

    @Override
    public void close() throws IOException {
        // close the wrapped stream, then the output stream
        OutputStream closeable = output;
        Throwable closeException = null;
        try {
            super.close();
        } catch (Throwable e) {
            closeException = e;
            throw e;
        } finally {
            // Kotlin's closeFinally closes the output. If the wrapped close failed, any output
            // failure is added to that exception as suppressed.
            kotlin.io.CloseableKt.closeFinally(closeable, closeException);
        }
    }
}
