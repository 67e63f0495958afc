/*
 * Holds two AnimatorProvider values, first and second, in final fields with no logic.
 */
package journeymap;

import animation.AnimatorProvider;

public final class StopPair {
    public final AnimatorProvider first;
    public final AnimatorProvider second;

    public StopPair(AnimatorProvider first, AnimatorProvider second) {
        this.first = first;
        this.second = second;
    }
}
