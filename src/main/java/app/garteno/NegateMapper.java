package app.garteno;

import androidx.arch.core.util.Function;

/**
 * negates a {@link Boolean} provided by {@link LiveData}
 */
public final class NegateMapper implements Function<Boolean, Boolean> {
    public static final NegateMapper instance = new NegateMapper();

    @Override
    public Boolean apply(Boolean valueToNegate) {
        // Null passes through as null instead of being treated as false.
        return valueToNegate != null ? !valueToNegate : null;
    }
}
