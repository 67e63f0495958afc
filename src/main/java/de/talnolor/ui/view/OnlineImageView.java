package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ui.misc.DrawableImageTarget;
import app.ui.misc.OnlineImageApplier;
import app.ui.misc.OnlineImageUpdater;

/**
 * ImageView that downloads its image from a URL. With resizing on, the image is scaled down to the
 * view's size; otherwise it is loaded at full size.
 */
public class OnlineImageView extends ImageView {

    /** Told about finished image loads. */
    public interface ImageLoadListener {
        /** Called on the main thread when a load that was not cancelled ends, with null when it failed. */
        void onImageLoaded(Drawable drawable);
    }

    public ImageLoadListener imageLoadListener;
    public boolean resizeBitmap;
    public String imageUrl;
    public DrawableImageTarget loadTask;

    public OnlineImageView(Context context) {
        this(context, null, 0);
    }

    public OnlineImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Bits 2 and 4 of the mask replace attrs with null and defStyleAttr with 0
    public OnlineImageView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public void setResizeBitmap(boolean resizeBitmap) {
        this.resizeBitmap = resizeBitmap;
    }

    /**
     * Starts loading the image at the given URL; the drawable is set when the download is done.
     * A null or empty URL only cancels a running load.
     */
    public void setImageUrl(String url) {
        imageUrl = url;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        if (resizeBitmap) {
            loadTask = new DrawableImageTarget(getContext(), new OnlineImageApplier(this), true, getWidth(), getHeight(),
                    (getWidth() > 0 ? 0 : 8) | (getHeight() > 0 ? 0 : 0x10));
        } else {
            loadTask = new DrawableImageTarget(getContext(), new OnlineImageUpdater(this), true, -1, -1);
        }
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }
}
