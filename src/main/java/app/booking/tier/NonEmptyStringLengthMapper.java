/*
 * Maps a string to true when it has at least one character; the value must not be null.
 */
package app.booking.tier;

import androidx.arch.core.util.Function;

public final class NonEmptyStringLengthMapper<I, O> implements Function {
    @Override
    public final Object apply(Object value) {
        return ((String) value).length() > 0;
    }

}
