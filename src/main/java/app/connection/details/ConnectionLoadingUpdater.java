/*
 * Applies a loading state change to a connection list screen: it enables or disables the menu
 * action, paging buttons, result action button and result menu items, and sets the swipe refresh
 * and matrix loading indicators. If the screen has no root view yet, it only marks an update as
 * pending and returns. When it finishes, it posts a ConnectionDetailsUpdater without data to the
 * UI thread, so the state-driven views follow the new loading state.
 */
package app.connection.details;

import android.view.View;

import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.utils.AppUtils;
import app.connection.request.RequestListener;

public class ConnectionLoadingUpdater implements Runnable {

    public final ConnectionListScreen screen;
    /**
     * While true, the menu action and paging buttons are disabled, and no result counts as
     * available.
     */
    public final boolean loading;
    /**
     * The cancel button is shown only for the SEARCH action.
     */
    public final RequestListener.RequestAction mode;

    public ConnectionLoadingUpdater(ConnectionListScreen screen, boolean loading, RequestListener.RequestAction mode) {
        this.screen = screen;
        this.loading = loading;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (screen.rootView == null) {
            screen.updatePending = true;
            return;
        }

        // The pending flag is cleared only once the views can actually be updated.
        screen.updatePending = false;

        if (screen.menuAction != null) {
            screen.menuAction.setEnabled(!loading);
        }
        if (screen.swipeRefreshLayout != null) {
            // The spinner follows the screen's refreshing flag, not the loading field, so the two
            // can differ.
            screen.swipeRefreshLayout.setRefreshing(screen.refreshing);
        }
        if (screen.matrixView != null) {
            screen.matrixView.setLoading(loading);
        }
        if (screen.cancelButton != null) {
            // check if button is visible
            boolean searchButtonVisible = true;
            // The button stays hidden if there are no search options, if the search is silent, if
            // the indicator is off, or if the action is not SEARCH.
            if (screen.getSearchOptions() == null || screen.getSearchOptions().isSilent() || !screen.getSearchOptions().isIndicatorEnabled() ||
                    mode != RequestListener.RequestAction.SEARCH) {
                searchButtonVisible = false;
            }

            screen.cancelButton.setVisibility(loading && searchButtonVisible ? View.VISIBLE : View.GONE);
        }
        if (screen.earlierButton != null) {
            screen.earlierButton.setEnabled(!loading);
        }
        if (screen.laterButton != null) {
            screen.laterButton.setEnabled(!loading);
        }
        // Results count only once loading has ended and the list has at least one connection. An
        // empty list disables the result actions too.
        boolean hasResults = !loading && screen.connectionList != null && screen.connectionList.getSize() > 0;
        if (screen.resultActionButton != null && screen.isResultActionAvailable()) {
            screen.resultActionButton.setEnabled(hasResults);
        }

        // disable options menu items that require a connection-list result
        screen.optionsMenu.setResultItemsEnabled(hasResults);

        if (screen.rootView != null) {
            // withData is false here, so this pass skips the option description, header and
            // legend.
            AppUtils.runOnUiThread(new ConnectionDetailsUpdater(screen, false));
        }
    }

}
