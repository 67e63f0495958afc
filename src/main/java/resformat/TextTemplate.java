package resformat;

import android.content.res.Resources;

/**
 * Appends a format string resource, filled with its arguments, to text built so far.
 */
public final class TextTemplate {

    private TextTemplate() {
    }

    /** Appends the string with the given id, formatted with the arguments, and returns the whole text. */
    public static String appendString(Resources resources, int resId, Object[] args, StringBuilder builder) {
        return builder.append(resources.getString(resId, args)).toString();
    }
}
