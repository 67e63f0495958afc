package de.talnolor.ui.view;

/**
 * A runnable that calls the onSwiped method in a swipe listener and resets the swipePending to false
 */
public class SwipeCompleteRunnable implements Runnable {
    public final HorizontalSwipeLayout layout;

    public SwipeCompleteRunnable(HorizontalSwipeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.swipeListener != null) {
            layout.swipeListener.onSwiped(layout);
        }
        // The pending flag is reset after the listener runs, and even when no listener is set.
        layout.swipePending.set(false);
    }
}
