/*
 * Cross-fades between the first and second child views. setCurrentLayout records the wanted layout
 * and calls showLayout, which fades the other child out and sets it GONE, then shows the chosen
 * one. The fade-out's end action checks currentLayout, so a switch back during a fade leaves the
 * child visible.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds two alternative layouts as its first and second child and cross-fades between them.
 */
public class MagicalTransitionLayout extends FrameLayout {

    public static final int LAYOUT_ONE = 1;
    public static final int LAYOUT_TWO = 2;

    public int currentLayout = LAYOUT_ONE;
    public final long duration;

    public MagicalTransitionLayout(Context context) {
        this(context, null);
    }

    public MagicalTransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * @param which {@link #LAYOUT_ONE} or {@link #LAYOUT_TWO}
     * @return the child showing that layout, or null if there is none
     */
    public View getLayout(int which) {
        // Any value other than LAYOUT_TWO, such as 0 or 5, selects the first child.
        int index = which == LAYOUT_TWO ? 1 : 0;
        return index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so this is the first point where the other child
        // can be hidden, without animation.
        showLayout(currentLayout, false);
    }

    public void setCurrentLayout(int which) {
        if (which == currentLayout) {
            return;
        }
        currentLayout = which;
        // Animates only when attached to a window; before that the change is applied at once.
        showLayout(which, isAttachedToWindow());
    }

    public void showLayout(int which, boolean animate) {
        View shown = getLayout(which);
        View hidden = getLayout(which == LAYOUT_TWO ? LAYOUT_ONE : LAYOUT_TWO);
        if (hidden != null) {
            if (animate) {
                hidden.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // If the user switched back before the fade ended, this child is the shown
                        // one again and must stay visible.
                        if (currentLayout != which) {
                            return;
                        }
                        hidden.setVisibility(GONE);
                    }
                });
            } else {
                // Stops a running fade-in so it cannot raise the alpha again after the child is
                // hidden.
                hidden.animate().cancel();
                hidden.setAlpha(0f);
                hidden.setVisibility(GONE);
            }
        }
        if (shown != null) {
            // Stops a pending fade-out of this child, so its end action does not set it GONE.
            shown.animate().cancel();
            shown.setVisibility(VISIBLE);
            if (animate) {
                // Starting from zero makes the fade-in always run from fully transparent.
                shown.setAlpha(0f);
                shown.animate().alpha(1f).setDuration(duration);
            } else {
                shown.setAlpha(1f);
            }
        }
    }
}
