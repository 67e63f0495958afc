/*
 * A three-argument function that turns a tile's input stream into a BitmapDrawable while the size
 * argument is below 300; the name argument is ignored.
 */
package app.map2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public final class TileDrawableFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {
    public final Context context;

    public TileDrawableFactory(Context c) {
        super(3);
        context = c;
    }

    @Override
    public Object invoke(Object size, Object name, Object data) {
        int sizeValue = ((Number) size).intValue();
        InputStream stream = (InputStream) data;

        // At 300 and above, null is returned and the stream is not read.
        if (sizeValue < 300) {
            Resources resources = context.getResources();
            return new BitmapDrawable(resources, stream);
        }

        return null;
    }
}
