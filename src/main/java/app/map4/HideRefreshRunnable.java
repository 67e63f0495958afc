/*
 * Stops the network overview's pull-to-refresh spinner. It is posted to the main looper from
 * download callbacks, because view changes belong on the UI thread.
 */
package app.map4;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class HideRefreshRunnable
        implements Runnable {
    public final int mode;
    public final NetworkOverviewScreen outer;

    public HideRefreshRunnable(NetworkOverviewScreen outer, int mode) {
        this.mode = mode;
        this.outer = outer;
    }

    @Override
    public void run() {
        // Both modes do the same thing; the null check covers layouts that have no swipe refresh
        // view.
        switch (mode) {
            case 0: {
                SwipeRefreshLayout layout = outer.refreshLayout;
                if (layout != null) {
                    layout.setRefreshing(false);
                }
                break;
            }
            default: {
                SwipeRefreshLayout layout = outer.refreshLayout;
                if (layout != null) {
                    layout.setRefreshing(false);
                }
                break;
            }
        }
    }
}
