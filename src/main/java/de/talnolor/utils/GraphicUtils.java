/*
 * Static Android graphics helpers: they downscale decoded bitmaps, render drawables into bitmaps,
 * composite a drawable with an optional outline and an overlay, crop and mask, rotate, and derive
 * colours. Drawable resource ids are looked up by name through a process-wide cache, so each name
 * reaches Resources.getIdentifier only once. The methods build on each other:
 * getScaledBitmapOrNull rasterises vectors through applyTint, toBitmap and scale, and
 * maskWithDrawable and toScaledBitmap reuse toBitmap. applyTintOptionally draws on one shared 1x1
 * scratch canvas, locked on that canvas.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class GraphicUtils {
    /**
     * Expects options filled by a bounds-only decode. Doubles the sample size while both halved
     * sides divided by it still reach the request. Example: 4000x3000 with a 1000x1000 request
     * gives halves 2000x1500, so 1 becomes 2, then 750 < 1000 stops it, returning 2. Images no
     * larger than the request get 1.
     */
    public static final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static final Bitmap overlayDrawables(Drawable drawable, Drawable overlay, int width, int overlayOffsetX, int overlayOffsetY, float outlinePositionX, float outlinePositionY, boolean withOutline, ColorFilter outlineFilter) {
        if (overlay == null || drawable == null) {
            return null;
        }
        // Keeps the drawable's aspect ratio, e.g. 100x50 intrinsic at width 200 gives height 100;
        // a zero intrinsic width throws ArithmeticException.
        int height = (drawable.getIntrinsicHeight() * width) / drawable.getIntrinsicWidth();
        // With an outline, a quarter of the width is added on every side, e.g. 25 px for width
        // 100.
        int padding = withOutline ? (int) (width * 0.25) : 0;
        // An outline position of 2.0 adds no margin; below 2 adds margin right or top, above 2
        // adds it left or bottom. Example: padding 25 and x 1.5 gives rightExtra round(12.5) = 13.
        int rightExtra = Math.max(0, Math.round((2.0f - outlinePositionX) * padding));
        int topExtra = Math.max(0, Math.round((2.0f - outlinePositionY) * padding));
        int leftExtra = Math.max(0, Math.round((outlinePositionX - 2.0f) * padding));
        int bottomExtra = Math.max(0, Math.round((outlinePositionY - 2.0f) * padding));
        int outlinedWidth = width + (padding * 2);
        int outlinedHeight = height + (padding * 2);
        int overlayWidth = overlay.getIntrinsicWidth();
        int overlayHeight = overlay.getIntrinsicHeight();
        // Sized to hold both the outlined base and the overlay at its offset. A negative offset
        // pushes the base right or down so the overlay sits at the origin, e.g. outlined width
        // 150, offset -20, overlay 40 gives max(170, 40) = 170.
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap((overlayOffsetX < 0 ? Math.max(outlinedWidth - overlayOffsetX, overlayWidth) : Math.max(outlinedWidth, overlayOffsetX + overlayWidth)) + leftExtra + rightExtra, (overlayOffsetY < 0 ? Math.max(outlinedHeight - overlayOffsetY, overlayHeight) : Math.max(outlinedHeight, overlayOffsetY + overlayHeight)) + topExtra + bottomExtra, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapCreateBitmap);
        canvas.translate(leftExtra, topExtra);
        // The save lets restore drop only the base's translations, keeping the leftExtra/topExtra
        // shift for the overlay.
        canvas.save();
        canvas.translate(Math.max(0, -overlayOffsetX), Math.max(0, -overlayOffsetY));
        // The enlarged, colour-filtered drawable behind the base drawable forms its outline
        if (withOutline && outlineFilter != null) {
            drawable.setBounds(0, 0, outlinedWidth, outlinedHeight);
            // The previous filter is put back so the caller's drawable looks unchanged afterwards.
            ColorFilter previousFilter = drawable.getColorFilter();
            drawable.setColorFilter(outlineFilter);
            drawable.draw(canvas);
            drawable.setColorFilter(previousFilter);
        }
        // Drawing the base inside the padding leaves the enlarged outline visible around it.
        canvas.translate(padding, padding);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
        // Only positive offsets move the overlay; negative ones were already absorbed by shifting
        // the base.
        canvas.translate(Math.max(0, overlayOffsetX), Math.max(0, overlayOffsetY));
        overlay.setBounds(0, 0, overlayWidth, overlayHeight);
        overlay.draw(canvas);
        return bitmapCreateBitmap;
    }

    public static final Drawable getDrawableByName(Context context, String name) {
        Integer resId = getDrawableResIdByName(context, name);
        // Zero is the id for a missing resource, so it ends as a null result.
        if (resId.intValue() == 0) {
            resId = null;
        }
        if (resId != null) {
            return context.getDrawable(resId.intValue());
        }
        return null;
    }

    /**
     * Keyed by name alone and never cleared; misses are stored as 0, so unknown names are not
     * looked up again.
     */
    public static final HashMap<String, Integer> drawableResIdCache = new HashMap<>();

    public static final int getDrawableResIdByName(Context context, String name) {
        Integer num;
        if (name == null) {
            return 0;
        }
        Map<String, Integer> map = drawableResIdCache;
        Integer cached = map.get(name);
        if (cached == null) {
            // getIdentifier returns 0 when no drawable has this name, and that 0 is cached too.
            num = Integer.valueOf(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
            map.put(name, num);
        } else {
            num = cached;
        }
        return num.intValue();
    }

    public static final int getIconResIdByName(Context context, String name, int defaultResId) {
        // Null and empty names both fall back to defaultResId.
        String iconName = (name == null || name.length() == 0) ? null : name;
        if (iconName != null) {
            Locale locale = Locale.ROOT;
            // Locale.ROOT keeps the lowercasing independent of the device language.
            String lowerCaseName = iconName.toLowerCase(locale);
            Integer resId = getDrawableResIdByName(context, lowerCaseName);
            if (resId.intValue() == 0) {
                resId = null;
            }
            if (resId != null) {
                defaultResId = resId.intValue();
            }
        }
        return defaultResId;
    }

    public static final Drawable applyTint(Drawable drawable) {
        return applyTintOptionally(drawable, false);
    }

    /**
     * Without force, only framework VectorDrawable instances are changed; others come back as
     * given.
     */
    public static final Drawable applyTintOptionally(Drawable drawable, boolean force) {
        if (drawable == null) {
            return null;
        }
        if (!force && !(drawable instanceof VectorDrawable)) {
            return drawable;
        }
        Rect rectCopyBounds = drawable.copyBounds();
        // A fully transparent tint with ADD mode adds zero to every channel, leaving pixel values
        // unchanged.
        drawable.setTint(0);
        drawable.setTintMode(PorterDuff.Mode.ADD);
        // Drawn at intrinsic size, then the caller's bounds are restored afterwards.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Draw once onto the shared off-screen canvas
        Canvas canvas = scratchCanvas;
        // The scratch canvas is one static object, so draws on it are serialised by locking it.
        synchronized (canvas) {
            int iSave = canvas.save();
            drawable.draw(canvas);
            canvas.restoreToCount(iSave);
        }
        drawable.setBounds(rectCopyBounds);
        return drawable;
    }

    public static final Bitmap getBitmapOrNull(Context context, int resId) {
        return context != null ? toBitmapOrNull(context.getDrawable(resId)) : null;
    }

    public static final Bitmap getScaledBitmapOrNull(Context context, int resId, int width) {
        Drawable drawable = resId != 0 ? context.getDrawable(resId) : null;
        // Vectors have no pixel size of their own, so they are rasterised at intrinsic size and
        // then scaled.
        if ((drawable instanceof VectorDrawableCompat) || (drawable instanceof VectorDrawable)) {
            Bitmap bitmapOrNull = toBitmapOrNull(applyTint(drawable));
            if (bitmapOrNull != null) {
                return scale(bitmapOrNull, width);
            }
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the image size into outWidth.
        options.inJustDecodeBounds = true;
        Resources resources = context.getResources();
        options.inDensity = resources.getDisplayMetrics().densityDpi;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // Halves until half the width fits the target. Example: 1000 wide to 200 gives 500 then
        // 250 (sample 4), stopping at 125, so a 250-wide bitmap is decoded and then scaled down to
        // 200.
        int halvedWidth = options.outWidth / 2;
        int inSampleSize = 1;
        while (halvedWidth > width) {
            inSampleSize *= 2;
            halvedWidth /= 2;
        }
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = inSampleSize;
        // Turning off density scaling keeps the decoded size set by inSampleSize alone.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decodedBitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        // The intermediate decode is recycled once scaling finishes or throws.
        try {
            Bitmap bitmapScale = scale(decodedBitmap, width);
            if (decodedBitmap != null) {
                decodedBitmap.recycle();
            }
            return bitmapScale;
        } catch (Throwable th) {
            if (decodedBitmap != null) {
                decodedBitmap.recycle();
            }
            throw th;
        }
    }

    public static final void applyTintToImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Forcing the tint applies it to any drawable type, not only vectors.
        imageView.setImageDrawable(applyTintOptionally(imageView.getDrawable(), true));
    }

    public static final int pastelColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation is capped at 0.1 and brightness fixed at 0.9, with alpha 127. Example: pure
        // red becomes a pale pink at half opacity.
        hsv[1] = Math.min(0.1f, hsv[1]);
        hsv[2] = 0.9f;
        return Color.HSVToColor(127, hsv);
    }

    public static final Bitmap maskWithDrawable(Bitmap bitmap, Drawable drawable) {
        if (drawable == null) {
            return bitmap;
        }
        // The mask's size sets the output size.
        Bitmap maskBitmap = toBitmap(drawable);
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bitmapCreateBitmap.setDensity(maskBitmap.getDensity());
        Canvas canvas = new Canvas(bitmapCreateBitmap);
        // Crops a centred square from the source, e.g. 300x200 gives a 200 square starting at x
        // 50, then stretches it to the mask's size.
        int iMin = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Rect rect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        int height = (int) (((bitmap.getHeight() - iMin) / 2.0d) + 0.5d);
        int width = (int) (((bitmap.getWidth() - iMin) / 2.0d) + 0.5d);
        canvas.drawBitmap(bitmap, new Rect(width, height, width + iMin, iMin + height), rect, (Paint) null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(-65536);
        // DST_IN keeps the cropped image only where the mask has alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
        return bitmapCreateBitmap;
    }

    public static final Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotation; angles that are not multiples of 90 enlarge the result
        // to fit the rotated bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static final Bitmap toBitmap(Drawable drawable) {
        // Returns the drawable's own backing bitmap, not a copy.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Each side is at least 1 because Bitmap.createBitmap rejects zero sizes, e.g. drawables
        // without intrinsic size.
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapCreateBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmapCreateBitmap;
    }

    public static final Bitmap toBitmapOrNull(Drawable drawable) {
        if (drawable != null) {
            return toBitmap(drawable);
        }
        return null;
    }

    public static final Bitmap toScaledBitmap(Drawable drawable, int width) {
        return scale(toBitmap(drawable), width);
    }

    public static final Bitmap scale(Bitmap bitmap, int width) {
        if (bitmap == null) {
            return null;
        }
        // Height follows the same factor, e.g. 400x300 to width 200 uses 0.5 and gives 200x150.
        float factor = (float) width / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // An immutable result is copied so callers always receive a mutable bitmap.
        return !bitmapCreateBitmap.isMutable() ? bitmapCreateBitmap.copy(bitmapCreateBitmap.getConfig(), true) : bitmapCreateBitmap;
    }

    public static final int withAlpha(int color, double alpha) {
        // Alpha 0..1 maps to 0..255, e.g. 0.5 gives 127; the low 24 RGB bits are kept and the old
        // alpha is dropped.
        return ((((int) (alpha * 255)) & 255) << 24) | (color & 0xffffff);
    }

    /**
     * A 1x1 target is enough because draws on it are never read back.
     */
    public static final Canvas scratchCanvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
}
