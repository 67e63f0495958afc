package app.navigation.card;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Disables scrolling of a navigation card once its content fits into the scroll view.
 */
public class ContentHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View scrollView;
    public final View contentView;
    public final View rootView;

    /**
     * Creation of an {@link ContentHeightListener}.
     *
     * @param holder card that registers the listener
     */
    public ContentHeightListener(@NonNull NavigateWalkCardHolder holder, View scrollView, View contentView, View rootView) {
        this.scrollView = scrollView;
        this.contentView = contentView;
        this.rootView = rootView;
    }


    /**
     * Runs only once. After the first global layout it unregisters itself, so later layout passes
     * never check the heights again.
     */
    @Override
    public void onGlobalLayout() {
        // wait until content is fully rendered.
        // compare heights of content and container
        if (scrollView.getHeight() > contentView.getHeight()) {
            // content can be shown without scrolling -> disable scrolling.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.constrainedHeight = false;
            // Equal heights leave the params untouched. Setting the params again makes the change
            // take effect on the next layout.
            scrollView.setLayoutParams(layoutParams);
        }
        // Must be removed from the same observer it was added to, which is the root view's.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
