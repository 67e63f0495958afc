package app.text;

import android.content.res.Resources;

/**
 * Fills a format string resource.
 */
public final class ResourceFormatter {

    private ResourceFormatter() {
    }

    /** The string with the given id, formatted with the argument. */
    public static String format(Resources resources, int resId, Object arg) {
        return resources.getString(resId, arg);
    }
}
