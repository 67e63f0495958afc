/*
 * Immutable value pairing a map mode with an alternative flag. It defines value-based equals,
 * hashCode and toString, so two instances with the same mode and flag compare equal and can serve
 * as map keys. A null mode is allowed by equals and hashCode.
 */
package app.map.util;

import de.talnolor.maps.pojo.MapMode;

import kotlin.jvm.internal.Intrinsics;

/**
 * Map parameters wrapper
 */
public final class MapParams {
    public final MapMode mode;
    public final boolean alternative;

    public MapParams(MapMode mode, boolean alternative) {
        this.mode = mode;
        this.alternative = alternative;
    }

    // Kotlin default-argument variant: alternative defaults to false
    public MapParams(MapMode mode, boolean alternative, int mask) {
        // Bit 2 of mask marks alternative as omitted, so it becomes false whatever was passed; for
        // example mask 2 with true stores false.
        boolean resolvedAlternative = (mask & 2) != 0 ? false : alternative;
        this.mode = mode;
        this.alternative = resolvedAlternative;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MapParams) {
                MapParams params = (MapParams) other;
                if (Intrinsics.areEqual(this.mode, params.mode) && this.alternative == params.alternative) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        MapMode mode = this.mode;
        // A null mode hashes as 0; for example a null mode with alternative true gives 0 * 31 + 1
        // = 1.
        int result = (mode != null ? mode.hashCode() : 0) * 31;
        int alternativeHash = this.alternative ? 1 : 0;

        return result + alternativeHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("MapParams(mode=").append(this.mode).append(", ").append("alternative=");
        boolean alternative = this.alternative;
        return builder.append(alternative).append(")").toString();
    }
}
