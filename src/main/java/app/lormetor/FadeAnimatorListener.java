/*
 * Drives the recenter button's visibility from the flyout's fade animation. When `reversed` is
 * true it passes true to `ViewUtils.setVisibleOrGone` as the animation starts. Otherwise it passes
 * false once the animation ends. Cancel and repeat are ignored.
 */
package app.lormetor;

import android.animation.Animator;

import app.format.ViewUtils;

public final class FadeAnimatorListener implements Animator.AnimatorListener {
    public final WalkDirectionsFlyout owner;
    public final boolean reversed;


    public FadeAnimatorListener(WalkDirectionsFlyout owner, boolean reversed) {
        this.owner = owner;
        this.reversed = reversed;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (this.reversed) {
            // `visible` copies `reversed`, so true is passed here and false in `onAnimationEnd`.
            boolean visible = this.reversed;
            ViewUtils.setVisibleOrGone(this.owner.recenterButton, visible);
        }

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!this.reversed) {
            boolean visible = this.reversed;
            ViewUtils.setVisibleOrGone(this.owner.recenterButton, visible);
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
