package app.ui.misc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the response body into a byte array, if the response code is 200.
 */
public final class ImageBytesReader extends dg.k_2 implements cg.q_2 {

    public static final ImageBytesReader INSTANCE = new ImageBytesReader();

    public ImageBytesReader() {
        super(3);
    }

    @Override
    public Object k(Object code, Object message, Object data) {
        int responseCode = ((Number) code).intValue();
        InputStream inputStream = (InputStream) data;
        byte[] bArr = null;
        // Only status 200 reads the body. Any other code, including other 2xx codes, returns null
        // and leaves the stream unread.
        if (responseCode == 200) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                tf.l_2.l(inputStream, byteArrayOutputStream, 0, 2);
                bArr = byteArrayOutputStream.toByteArray();
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    of.b_2.n(byteArrayOutputStream, th);
                }
            }
            of.b_2.n(byteArrayOutputStream, null);
        }
        return bArr;
    }
}
