/*
 * Finds the icon of a message by prefixing its icon name with "haf_" and passing a default
 * resource; getIconDrawable turns a resource id of 0 into null.
 */
package app.format;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.journey2.Message2;

import de.talnolor.common.R;
import de.talnolor.utils.GraphicUtils;

public class IconDrawableLoader {
    /**
     * Lädt und liefert das Icon zu dieser Nachricht, oder null, wenn es keines gibt
     */
    public static Drawable getIconDrawable(Context context, Message2 message2) {
        int iconResId = getIconResId(context, message2);
        return iconResId == 0 ? null : context.getDrawable(iconResId);
    }

    public static int getIconResId(Context context, Message2 message2) {
        // A null message or null icon name passes a null name, leaving the result to the default.
        return GraphicUtils.getIconResIdByName(context, message2 == null || message2.getIconName() == null ?
                null : "haf_" + message2.getIconName(), R.drawable.haf_attr_unknown);
    }
}
