package animation;

import android.animation.Animator;

/**
 * This interface provides an Animator.
 */
public interface AnimatorProvider {
    /**
     * Implementations return the Animator the caller is to use.
     */
    Animator createAnimator();
}
