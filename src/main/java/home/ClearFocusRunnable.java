/*
 * Deactivates the host that last held accessibility focus and forgets it; the single instance lets
 * pending posts be removed.
 */
package home;

public final class ClearFocusRunnable implements Runnable {
    public static final ClearFocusRunnable INSTANCE = new ClearFocusRunnable();

    @Override
    public final void run() {
        FocusAccessibilityDelegate.FocusState.clearFocus(FocusAccessibilityDelegate.focusState);
        FocusAccessibilityDelegate.focusedView = null;
    }
}
