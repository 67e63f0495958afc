/*
 * Hooks into a snackbar's hide animation. When it starts, the message and any visible action fade
 * out alongside it; when it ends, the stored dismissEvent is passed to the snackbar's d method.
 * The snackbar view's first child must be a SnackbarContentLayout, otherwise the cast throws
 * ClassCastException.
 */
package snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class SnackbarHideListener extends AnimatorListenerAdapter {

    public final BaseTransientBottomBar snackbar;
    public final int dismissEvent;

    public SnackbarHideListener(BaseTransientBottomBar snackbar, int dismissEvent) {
        this.snackbar = snackbar;
        this.dismissEvent = dismissEvent;
    }

    /**
     * Mirrors the show fade: the message, and the action when it is visible, go from opaque to transparent over 180
     * ms with no delay.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        SnackbarContentLayout contentLayout = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0));
        contentLayout.getMessageView().setAlpha(1f);
        long duration = 180;
        contentLayout.getMessageView().animate().alpha(0f).setDuration(duration).setStartDelay(0).start();
        if (contentLayout.getActionView().getVisibility() == View.VISIBLE) {
            contentLayout.getActionView().setAlpha(1f);
            contentLayout.getActionView().animate().alpha(0f).setDuration(duration).setStartDelay(0).start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The dismiss event given to the constructor is forwarded unchanged once the outer
        // animation has finished, after the content fade was started.
        snackbar.d(dismissEvent);
    }
}
