package app.livemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws an inflated view into a bitmap, e.g. a map popup used as a marker icon.
 */
public final class ViewBitmapRenderer {

    private ViewBitmapRenderer() {
    }

    /**
     * Lays the view out at the given width and its own height and draws it into a new bitmap.
     * Returns null when the view measures empty, so the caller can fall back to its default icon.
     */
    public static Bitmap render(Context context, View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        view.layout(0, 0, measuredWidth, measuredHeight);
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
