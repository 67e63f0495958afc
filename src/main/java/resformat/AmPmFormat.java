package resformat;

import android.content.res.Resources;

/**
 * Appends a string resource, such as the am/pm suffix, to text built so far.
 */
public final class AmPmFormat {

    private AmPmFormat() {
    }

    /** Appends the string with the given id to the builder and returns the whole text. */
    public static String appendString(Resources resources, int resId, StringBuilder builder) {
        return builder.append(resources.getString(resId)).toString();
    }
}
