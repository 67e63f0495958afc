package app.ui.misc;

import android.animation.ValueAnimator;

import de.talnolor.ui.view.ExpandableHeaderView;

/**
 * An animator update listener that calls updateCoordinatorLayout on the held header view for every
 * animation frame. Both values of mode lead to that same call, so the chosen mode does not change
 * what happens.
 */
public final class HeaderAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final ExpandableHeaderView view;

    public HeaderAnimationListener(ExpandableHeaderView ehv, int mode) {
        this.mode = mode;
        this.view = ehv;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (this.mode == 0) {
            ExpandableHeaderView headerView = this.view;
            headerView.updateCoordinatorLayout();
        } else {
            ExpandableHeaderView headerView2 = this.view;
            headerView2.updateCoordinatorLayout();
        }
    }
}
