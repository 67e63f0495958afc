/*
 * Runs on the main thread for OfflineDownloadTask. Mode 0 shows the refresh spinner when unpacking
 * starts; any other mode attaches the held-back adapter to the list and hides the spinner.
 */
package app.map4;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ShowRefreshRunnable
        implements Runnable {
    public final int mode;
    public final NetworkOverviewScreen.OfflineDownloadTask owner;

    public ShowRefreshRunnable(NetworkOverviewScreen.OfflineDownloadTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // No null check is needed here, because the task posts mode 0 only when
                // refreshLayout is not null.
                owner.outer.refreshLayout.setRefreshing(true);
                break;

            default: {
                NetworkOverviewScreen outer = owner.outer;
                outer.listView.setAdapter(outer.adapter);

                SwipeRefreshLayout layout = outer.refreshLayout;
                if (layout != null) {
                    layout.setRefreshing(false);
                }
                break;
            }
        }
    }
}
