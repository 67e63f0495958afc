package app.ui.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;

import app.dataloader.HttpRequest;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Downloads an image from the supplied URL and optionally transforms it into another resource.
 * If the task is cancelled while the download is still in progress, neither {@link #transform(Bitmap)} is run nor a
 * resource is delivered.
 *
 * @param <T> the target resource type
 */
public abstract class ImageDownloadTask<T> extends AsyncTask<String, Void, T> {

    public final WeakReference<Context> contextRef;

    public final int maxWidth;

    public final int maxHeight;

    public final Boolean useCache;

    public final kotlin.jvm.functions.Function1<T, kotlin.Unit> callback;

    /**
     * Creates the ImageDownloadTask with the provided parameters.
     *
     * @param context   the context the task is running in. If it is null or has been garbage collected, nothing is
     *                  downloaded
     * @param callback  the callback that will be called after the download is finished
     * @param useCache  whether a cached version is allowed to be used
     * @param maxWidth  the maximal width of the resource
     * @param maxHeight the maximal height of the resource
     */
    public ImageDownloadTask(Context context, kotlin.jvm.functions.Function1<? super T, kotlin.Unit> callback, Boolean useCache,
                             int maxWidth, int maxHeight) {
        this.callback = (kotlin.jvm.functions.Function1<T, kotlin.Unit>) callback;
        this.useCache = useCache;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        // Held weakly so a pending download does not keep the context alive.
        contextRef = new WeakReference<>(context);
    }

    /**
     * Downloads the image and transforms it into another resource using the {@link #transform(Bitmap)} method. The
     * {@link #transform(Bitmap)} is not run if the current task has been cancelled or the task's context has been
     * garbage collected.
     *
     * @param params the parameter values: a URL used for downloading the image
     * @return the resource built from the image
     */
    @Override
    public T doInBackground(String... params) {
        Context context = contextRef.get();
        // With the context gone nothing is downloaded, and the callback receives null.
        if (context == null) {
            return null;
        }

        byte[] bytes;
        try {
            // the request may throw an IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            String str = params[0];

            HttpRequest request = new HttpRequest(TalnolorDataTypes.HttpMethod.GET, str);
            // A null useCache keeps the request's default cache behaviour.
            if (useCache != null) {
                request.withCacheControl(useCache);
            }
            bytes = (byte[]) request.execute(context, ImageBytesReader.INSTANCE);
        } catch (IOException e) {
            if (AppUtils.debugBuild) {
                Log.e("ImageDownloadTask", "Download of image failed", e);
            }
            bytes = null;
        }

        // Checked after the download. A failed download gives the callback null; a cancelled task
        // never reaches onPostExecute.
        if (isCancelled() || bytes == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Subsampling needs both bounds positive. The bounds-only decode reads the image size
        // without allocating pixels.
        if (maxWidth > 0 && maxHeight > 0) {
            // scale to avoid OOMs
            options.inJustDecodeBounds = true;
            //noinspection ConstantConditions
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

            options.inSampleSize = GraphicUtils.calculateInSampleSize(options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
        }

        // Last cancel check before the full decode, the most costly step.
        if (isCancelled()) {
            return null;
        }

        //noinspection ConstantConditions
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (image == null) {
            Log.e("ImageDownloadTask", "Error decoding image!");
            return null;
        }

        // Exact scaling after subsampling keeps the aspect ratio. Example: 1600x1200 with max
        // 800x800 gives scale max(2, 1.5) = 2, so 800x600.
        if (maxWidth > 0 || maxHeight > 0) {
            // scale down, keeping the aspect ratio
            float scale = Math.max(image.getWidth() / (float) maxWidth, image.getHeight() / (float) maxHeight);
            // Only scales down; images already inside the bounds stay as they are.
            if (scale > 1) {
                image = Bitmap.createScaledBitmap(image, (int) (image.getWidth() / scale),
                        (int) (image.getHeight() / scale), true);
            }
        }

        return transform(image);
    }

    /**
     * Transforms the downloaded and scaled down bitmap into the target resource.
     *
     * @param original the downloaded bitmap
     * @return the target resource
     */
    public abstract T transform(Bitmap original);

    @Override
    public void onPostExecute(T result) {
        // Runs on the main thread. result may be null after a failure, and this is not called for
        // cancelled tasks.
        super.onPostExecute(result);
        callback.invoke(result);
    }
}
