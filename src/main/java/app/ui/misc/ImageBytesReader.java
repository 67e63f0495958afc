/*
 * Acts as a three-argument response handler that turns an HTTP response code and body stream into
 * the body's bytes; the message argument is not read.
 */
package app.ui.misc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Reads the response body into a byte array, if the response code is 200.
 */
public final class ImageBytesReader extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final ImageBytesReader INSTANCE = new ImageBytesReader();

    public ImageBytesReader() {
        super(3);
    }

    @Override
    public Object invoke(Object code, Object message, Object data) {
        int responseCode = ((Number) code).intValue();
        InputStream inputStream = (InputStream) data;
        byte[] bArr = null;
        // Any code other than 200 returns null without reading the stream.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                // Copies with an 8192-byte buffer; only the output buffer is closed here, not the
                // input stream.
                kotlin.io.ByteStreamsKt.copyTo(inputStream, byteArrayOutputStream, 8192);
                bArr = byteArrayOutputStream.toByteArray();
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(byteArrayOutputStream, th);
                }
            }
            kotlin.io.CloseableKt.closeFinally(byteArrayOutputStream, null);
        }
        return bArr;
    }
}
