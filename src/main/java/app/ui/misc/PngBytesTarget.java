/*
 * An image download task whose transform compresses the decoded bitmap into an in-memory PNG and
 * hands on the bytes. A null bitmap yields null.
 */
package app.ui.misc;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Returns the bitmap as a byte array encoded in PNG format.
 */
public final class PngBytesTarget extends ImageDownloadTask<byte[]> {
    public PngBytesTarget(Context context, kotlin.jvm.functions.Function1<? super byte[], kotlin.Unit> result, Boolean useCache, int width, int height) {
        super(context, result, useCache, width, height);
    }

    @Override
    public byte[] transform(Bitmap it) {
        if (it != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored by the encoder.
            it.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            return outputStream.toByteArray();
        }
        return null;
    }
}
