/*
 * Receives the result of an image request: a finished bitmap or a cancellation.
 */
package app.format;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onImageReady(Bitmap bitmap);

    void onCanceled();
}
