package app.ui.misc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Converts the bitmap into a {@link BitmapDrawable}. Returns <code>null</code> if no resources are available.
 */
public final class DrawableImageTarget extends ImageDownloadTask<Drawable> {
    public DrawableImageTarget(Context context, kotlin.jvm.functions.Function1 result, Boolean useCache, int width, int height) {
        super(context, result, useCache, width, height);
    }

    @Override
    public Drawable transform(Bitmap it) {
        // Returns null when the context reference is empty or has no resources. The bitmap itself
        // is not checked.
        Context context = contextRef.get();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                return new BitmapDrawable(resources, it);
            }
        }
        return null;
    }

    // Bits 8 and 0x10 of the mask replace width and height with -1
    public DrawableImageTarget(Context context, kotlin.jvm.functions.Function1 result, Boolean useCache, int width, int height, int defaultsMask) {
        // For example, with width 200 and height 100: mask 0x18 gives -1 x -1, mask 8 gives -1 x
        // 100, and mask 0 keeps 200 x 100.
        super(context, result, useCache, (defaultsMask & 8) != 0 ? -1 : width, (defaultsMask & 0x10) != 0 ? -1 : height);
    }
}
