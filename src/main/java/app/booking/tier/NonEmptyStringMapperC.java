/*
 * Maps a string to true unless it is null or empty, yielding a visibility flag.
 */
package app.booking.tier;

import androidx.arch.core.util.Function;

public final class NonEmptyStringMapperC<I, O> implements Function {
    @Override
    public final Object apply(Object value) {
        CharSequence text = (String) value;
        return !(text == null || text.length() == 0);
    }

}
