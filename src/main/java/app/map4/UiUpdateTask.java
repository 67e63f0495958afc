/*
 * One Runnable that makes a small UI change for one of seven target types. Each constructor fixes
 * kind and target for its own type. run switches on kind, casts target back to that type and
 * applies the enable flag to it. Depending on the target, the flag turns loading indicators on or
 * off, sets visibility, or decides whether navigation stops.
 */
package app.map4;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.format.ViewUtils;
import app.journey.LineInfoScreen;
import app.navigation3.NavigationEvent;
import app.navigation3.NavigationListener;
import app.navigation3.NavigationManager;
import push.MessagesScreen;
import push.SubscriptionListFragment;

import de.talnolor.navigation.view.NavigationBannerView;
import de.talnolor.ui.view.ConnectionView;

import java.util.Objects;

public final class UiUpdateTask implements Runnable {
    @Override
    public final void run() {
        // kind must match the type of target. The constructors guarantee this. Kind 0 falls to the
        // default branch.
        switch (this.kind) {
            case 1:
                NavigationManager manager = (NavigationManager) this.target;
                boolean arrived = this.enable;
                // Listeners are notified under the list's lock. Each one gets DESTINATION_REACHED
                // before navigation is stopped. Navigation is stopped only when enable is true.
                synchronized (manager.eventListeners) {
                    for (NavigationListener listener : manager.eventListeners) {
                        listener.onEvent(
                                NavigationEvent.DESTINATION_REACHED);
                    }
                }
                if (arrived) {
                    manager.stopNavigation(true);
                    return;
                }
                return;
            case 2:
                NavigationBannerView navigationBannerView = (NavigationBannerView) this.target;
                // The banner is shown only when navigation is supported and enable is true. Either
                // being false hides it.
                ViewUtils.setVisible(navigationBannerView,
                        navigationBannerView.navigationSupported && this.enable);
                return;
            case 3:
                ((ConnectionView) this.target).updatePushIcon(this.enable);
                return;
            case 4:
                MessagesScreen messagesScreen = (MessagesScreen) this.target;
                boolean enable = this.enable;
                Objects.requireNonNull(messagesScreen);
                // setRefreshing(true) is called only if the layout is not already refreshing. A
                // false flag always clears refreshing.
                if (enable) {
                    SwipeRefreshLayout swipeRefreshLayout = messagesScreen.swipeRefreshLayout;
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
                if (!enable) {
                    messagesScreen.swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                return;
            case 5:
                SubscriptionListFragment subscriptionListFragment = (SubscriptionListFragment) this.target;
                boolean refreshing = this.enable;
                SwipeRefreshLayout swipeRefreshLayout2 = subscriptionListFragment.swipeRefresh;
                // With no swipe layout, nothing happens. Turning refresh off also clears the view
                // model's loading flag. Turning it on while it is already refreshing changes
                // nothing.
                if (swipeRefreshLayout2 != null) {
                    if (refreshing && !swipeRefreshLayout2.isRefreshing()) {
                        swipeRefreshLayout2.setRefreshing(true);
                        return;
                    } else if (!refreshing) {
                        swipeRefreshLayout2.setRefreshing(false);
                        subscriptionListFragment.pushViewModel.setLoading(false);
                        return;
                    }
                }
                return;
            case 6:
                LineInfoScreen lineInfoScreen = (LineInfoScreen) this.target;
                boolean loading = this.enable;
                LinearLayout linearLayout = lineInfoScreen.messageList;
                if (linearLayout != null) {
                    // While loading, the message list is hidden and the loading view is shown;
                    // afterwards it is the reverse. Each view is skipped if it is null.
                    linearLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
                }
                // The loading view also gets its progress mode set to match the loading flag.
                FrameLayout frameLayout = lineInfoScreen.loadingView;
                if (frameLayout != null) {
                    frameLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
                    lineInfoScreen.loadingView.setProgressMode(loading);
                    return;
                }
                return;
            default:
                // Needs the fragment's views, so the fragment's view must already be created. The
                // empty view shows while a search runs or when the list is empty. The list shows
                // only when neither is true. With no search running and 3 items, the list shows
                // and the empty view hides. With 0 items, the empty view shows and the list is
                // gone.
                NearbyStationsFragment nearbyStationsFragment = (NearbyStationsFragment) this.target;
                boolean inProgress = this.enable;
                nearbyStationsFragment.emptyView.setProgressMode(inProgress);
                ViewUtils.setVisible(nearbyStationsFragment.emptyView,
                        inProgress || nearbyStationsFragment.listView.getAdapter().getCount() == 0);
                ListView listView = nearbyStationsFragment.listView;
                listView.setVisibility(inProgress || listView.getAdapter().getCount() <= 0 ? View.GONE : View.VISIBLE);
                return;
        }
    }

    public UiUpdateTask(LineInfoScreen lineInfoScreen, boolean enable) {
        this.kind = 6;
        this.target = lineInfoScreen;
        this.enable = enable;
    }

    public UiUpdateTask(NavigationBannerView navigationBannerView, boolean enable) {
        this.kind = 2;
        this.target = navigationBannerView;
        this.enable = enable;
    }

    public UiUpdateTask(ConnectionView connectionView, boolean enable) {
        this.kind = 3;
        this.target = connectionView;
        this.enable = enable;
    }

    public UiUpdateTask(NavigationManager navigationManager, boolean enable) {
        this.kind = 1;
        this.target = navigationManager;
        this.enable = enable;
    }

    public UiUpdateTask(MessagesScreen messagesScreen, boolean enable) {
        this.kind = 4;
        this.target = messagesScreen;
        this.enable = enable;
    }

    public UiUpdateTask(SubscriptionListFragment subscriptionListFragment, boolean enable) {
        this.kind = 5;
        this.target = subscriptionListFragment;
        this.enable = enable;
    }

    /**
     * Kind 0 has no case of its own and is handled by the default branch in run.
     */
    public UiUpdateTask(NearbyStationsFragment nearbyStationsFragment, boolean enable) {
        this.kind = 0;
        this.target = nearbyStationsFragment;
        this.enable = enable;
    }

    /**
     * Chooses the branch in run: 0 is the station list, 1 navigation, 2 the banner, 3 the
     * connection view, 4 messages, 5 subscriptions and 6 line info.
     */
    public final int kind;

    /**
     * Its meaning depends on kind: loading or refreshing state, visibility, push icon state, or
     * whether to stop navigation.
     */
    public final boolean enable;

    public final Object target;
}
