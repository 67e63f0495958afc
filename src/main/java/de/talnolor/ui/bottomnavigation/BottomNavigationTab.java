/*
 * Tab view for the bottom navigation that shows an icon and a label and marks its selected state.
 * select and deselect move the content view's top padding to selectedPadding or unselectedPadding,
 * either animated or at once. They also set the selected flag on the tab, the icon and the label,
 * so state-dependent drawables and colors can follow. contentView, iconView and labelView are not
 * created here and must be assigned before any of these methods run.
 */
package de.talnolor.ui.bottomnavigation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

public class BottomNavigationTab extends FrameLayout {
    public NavigationMenuEntry entry;

    public View contentView;
    public ImageView iconView;
    public TextView labelView;

    /**
     * Top padding values in pixels for the selected and unselected states; both stay 0 until set.
     */
    public int selectedPadding;
    public int unselectedPadding;

    public BottomNavigationTab(Context context) {
        super(context);

        setupLayout();
    }

    public void setupLayout() {
        // Width wraps the content and height fills the bar.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void select(boolean animated, int duration) {
        // Without animation the top padding is set to selectedPadding at once.
        if (animated) {
            // The animation starts from the current top padding, so a tab caught mid-animation
            // moves on from where it is, e.g. from 4 toward selectedPadding rather than from 0.
            ValueAnimator animator = ValueAnimator.ofInt(contentView.getPaddingTop(), selectedPadding);
            // Only the top padding changes on each frame; the other three sides are read back and
            // kept.
            animator.addUpdateListener((ValueAnimator valueAnimator)
                    -> contentView.setPadding(contentView.getPaddingLeft(), (int) valueAnimator.getAnimatedValue(), contentView.getPaddingRight(), contentView.getPaddingBottom()));
            animator.setDuration(duration);
            animator.start();
        } else {
            contentView.setPadding(contentView.getPaddingLeft(), selectedPadding, contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
        setSelected(true);
        iconView.setSelected(true);
        labelView.setSelected(true);
    }

    public void deselect(boolean animated, int duration) {
        if (animated) {
            ValueAnimator animator = ValueAnimator.ofInt(contentView.getPaddingTop(), unselectedPadding);

            animator.addUpdateListener((ValueAnimator valueAnimator)
                    -> contentView.setPadding(contentView.getPaddingLeft(), (int) valueAnimator.getAnimatedValue(), contentView.getPaddingRight(), contentView.getPaddingBottom()));

            animator.setDuration(duration);
            animator.start();
        } else {
            contentView.setPadding(contentView.getPaddingLeft(), unselectedPadding, contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
        setSelected(false);
        iconView.setSelected(false);
        labelView.setSelected(false);
    }

    public void setBackgroundTextColor(ColorStateList textColor) {
        labelView.setTextColor(textColor);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
    }
}
