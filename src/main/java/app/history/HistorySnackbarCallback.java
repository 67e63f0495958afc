/*
 * Clears the history source when the undo snackbar closes. The exception is event 4, which
 * Snackbar uses for dismissal by a newer snackbar; in that case nothing is cleared.
 */
package app.history;

import com.google.android.material.snackbar.Snackbar;

public class HistorySnackbarCallback extends Snackbar.BaseCallback {

    public final HistoryFragment fragment;

    public HistorySnackbarCallback(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed(Object transientBottomBar, int event) {
        Snackbar snackbar = (Snackbar) transientBottomBar;

        if (event != 4) {
            fragment.historyConfig.source.clear();
        }
    }
}
