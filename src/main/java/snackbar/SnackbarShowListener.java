package snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class SnackbarShowListener extends AnimatorListenerAdapter {

    public final BaseTransientBottomBar snackbar;

    public SnackbarShowListener(BaseTransientBottomBar snackbar) {
        this.snackbar = snackbar;
    }

    /**
     * Fades the message in, and the action too when it is visible, over 180 ms after a 70 ms delay. Both fades
     * therefore end 250 ms after the outer animation starts.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        SnackbarContentLayout contentLayout = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0));
        contentLayout.getMessageView().setAlpha(0f);
        long duration = 180;
        long delay = 70;
        contentLayout.getMessageView().animate().alpha(1f).setDuration(duration).setStartDelay(delay).start();
        if (contentLayout.getActionView().getVisibility() == View.VISIBLE) {
            contentLayout.getActionView().setAlpha(0f);
            contentLayout.getActionView().animate().alpha(1f).setDuration(duration).setStartDelay(delay).start();
        }
    }

    /**
     * This runs when the outer animation ends, whatever state the inner fades are in.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        snackbar.e();
    }
}
