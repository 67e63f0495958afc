/*
 * Applies one of two UI updates to a nearby locations screen, picked by the action code. Action 0
 * shows or hides the refresh spinner according to flag. Any other code shows the permission
 * message in place of the swipe-refresh list when flag is true, and the reverse when it is false.
 */
package app.journey;

import android.util.TypedValue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.format.ViewUtils;

public final class RefreshRunnable implements Runnable {
  public final NearbyLocationsScreen fragment;
  public final boolean flag;
  public final int action;

  @Override
  public final void run() {
    switch (action) {
      case 0:
        NearbyLocationsScreen fragment = this.fragment;
        boolean flag = this.flag;
        // The empty view is disabled while refreshing and enabled otherwise.
        fragment.recyclerView.setEmptyViewEnabled(!flag);
        SwipeRefreshLayout refreshLayout = fragment.swipeRefresh;
        if (refreshLayout != null) {
          boolean refreshing = refreshLayout.isRefreshing();
          // The spinner changes only when its state differs and the fragment is attached, because
          // getResources needs an attached fragment. The spinner is then placed between 0 and 24
          // dp; for example, 24 dp is 72 px at density 3.
          if (refreshing != flag && fragment.isAdded()) {
            SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, fragment.getResources().getDisplayMetrics());
            swipeRefresh.setProgressViewOffset(false, 0, dp);
            fragment.swipeRefresh.setRefreshing(flag);
          }
        }

        return;
      default:
        fragment = this.fragment;
        flag = this.flag;
        ViewUtils.setVisible(fragment.permissionMessageView, flag);
        ViewUtils.setVisible(fragment.swipeRefresh, !flag);
    }
  }

  public RefreshRunnable(NearbyLocationsScreen fragment, boolean flag, int action) {
    this.action = action;
    this.fragment = fragment;
    this.flag = flag;
  }
}
