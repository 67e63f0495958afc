package app.util;

/**
 * Linear interpolation between two values.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * (end - start) * fraction + offset; with the start value as offset, fraction 0 gives start
     * and 1 gives end.
     */
    public static float interpolate(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }
}
