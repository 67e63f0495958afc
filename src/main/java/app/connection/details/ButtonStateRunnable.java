/*
 * Posts either an enabled-state update for the ConnectionFragment's action items or a request
 * trigger, chosen by an integer code. Code 0 passes enabled unchanged to presenter.triggerRequest.
 * Any other code sets the four action items to the inverse of enabled and asks the activity to
 * rebuild its options menu.
 */
package app.connection.details;

import android.app.Activity;

/**
 * Bearbeitet die Fensteraktionen
 */
public final class ButtonStateRunnable implements Runnable {
    public final ConnectionFragment fragment;
    /**
     * Meaning depends on action: the default branch disables the items when it is true, and code 0
     * forwards it unchanged.
     */
    public final boolean enabled;
    public final int action;

    /**
     * Erstellt eine neue Aktion.
     *
     * @param action   Aktion
     * @param fragment Parent-Instanz
     */
    public ButtonStateRunnable(ConnectionFragment fragment, boolean enabled, int action) {
        this.action = action;
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (action) {
            default:
                // Each item is checked for null on its own, since any of them may not exist yet.
                if (fragment.takeMeHomeAction != null) {
                    fragment.takeMeHomeAction.setEnabled(!enabled);
                }
                if (fragment.clearInputAction != null) {
                    fragment.clearInputAction.setEnabled(!enabled);
                }
                if (fragment.optionsAction != null) {
                    fragment.optionsAction.setEnabled(!enabled);
                }
                if (fragment.myTrainAction != null) {
                    fragment.myTrainAction.setEnabled(!enabled);
                }

                Activity activity = fragment.getActivity();
                if (activity != null) {
                    // Rebuilds the menu so the new enabled states appear; skipped while the
                    // fragment has no activity.
                    activity.invalidateOptionsMenu();
                }

                break;
            case 0:
                fragment.presenter.triggerRequest(enabled);
        }
    }
}
