package app.format;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Resolves the source of an HTML image tag as the name of a drawable resource of the app, e.g.
 * {@code <img src="haf_ic_info"/>}; the image is drawn at its intrinsic size.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    public final Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    /** The drawable of that name, or null when the app has none. */
    @Override
    public Drawable getDrawable(String source) {
        if (source == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = context.getDrawable(id);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
