/*
 * Applies one boolean to a ConnectionDetailsScreen, and kind picks the target: kind 0 drives the
 * refresh spinner and the loading overlay, while any other kind sets the push button state in the
 * quick actions.
 */
package app.connection.details;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.format.ViewUtils;
import de.talnolor.common.R;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class DetailsUpdateTask implements Runnable {
    public final int kind;
    public final ConnectionDetailsScreen screen;
    public final boolean value;

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                final ConnectionDetailsScreen detailsScreen = this.screen;
                final boolean value = this.value;
                detailsScreen.quickactions.setPushButtonState(value);
                break;
            }
            case 0: {
                final ConnectionDetailsScreen detailsScreen = this.screen;
                final boolean value = this.value;
                final SwipeRefreshLayout refreshLayout = detailsScreen.swipeRefresh;
                // The refresh layout may be absent, so it is checked; the overlay is shown or
                // hidden with the same value either way.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(value);
                }
                ViewUtils.setVisible(detailsScreen.rootView.findViewById(R.id.overlay), value);
                break;
            }
        }
    }

    public DetailsUpdateTask(ConnectionDetailsScreen screen, boolean value, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.value = value;
    }
}
