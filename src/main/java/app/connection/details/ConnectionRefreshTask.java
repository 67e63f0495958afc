/*
 * Starts a new connection search on a ConnectionListScreen for a given TripRequest. Any id other
 * than 0 is the entry point. When the search method is 2 it defers an id-0 task until the screen
 * is attached; otherwise it runs a single request at once and shows a toast if the service switch
 * reports an error. Id 0 stores the request, then either runs a single request (mode 1) or drops
 * the old group results and starts a fresh ConnectionGroupRequests set whose groups are announced
 * to listeners on the UI thread.
 */
package app.connection.details;

import app.connection.request.TripRequest;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

import app.ui.UiTaskRunnable;
import app.format.ErrorMessages;
import app.format.ToastUtils;
import app.connections.ConnectionGroupRequests;
import app.ui2.ConnectionGroupHelper;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.utils.AppUtils;

public final class ConnectionRefreshTask implements Runnable {
    /**
     * 0 runs the search at once; any other value is the entry that may defer to 0.
     */
    public final int taskId;
    public final TripRequest request;
    public final ConnectionListScreen screen;

    public ConnectionRefreshTask(ConnectionListScreen manager, TripRequest request, int taskId) {
        this.taskId = taskId;
        this.screen = manager;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                ConnectionListScreen screen = this.screen;
                // The request is stored on the screen before prepareRequest() and
                // applyActivityMenu() run, so both see it.
                TripRequest request = screen.request = this.request;
                screen.prepareRequest();
                screen.applyActivityMenu();
                // Mode 1 takes the single-request path in the else branch; every other mode uses
                // group requests.
                if (screen.mode != 1) {
                    screen.showLoading();
                    if (screen.loadingView != null) {
                        // Accessibility announcement that connections are loading
                        String announcementText = screen.getContext().getString(R.string.haf_descr_conn_loading);
                        screen.loadingView.announceForAccessibility(announcementText);
                    }


                    // The previous request set is detached from the screen's listener and has its
                    // cache flushed before it is replaced.
                    screen.resetResults();
                    if (screen.groupRequests != null) {
                        screen.groupRequests.removeListener(screen.connectionListener);
                        screen.groupRequests.flushCache();
                    }
                    // Reads groupHelper, which ConnectionOverviewTask creates when the screen's
                    // mode is 3.
                    ConnectionGroupHelper groupHelper = screen.groupHelper;
                    ConnectionGroupHelper.ToggleGroupAdapter groupAdapter = groupHelper.getToggleAdapter();
                    // Group and overflow adapters are emptied and notified, so old results are not
                    // shown while the new groups load.
                    groupAdapter.connectionHolders.clear();
                    groupAdapter.groupEnabled.clear();
                    groupAdapter.notifyDataSetChanged();
                    // The overflow adapter is optional and is cleared only if present.
                    if (groupHelper.getOverflowAdapter() != null) {
                        ConnectionGroupHelper.OverflowGroupAdapter tabAdapter = groupHelper.getOverflowAdapter();
                        tabAdapter.connectionHolders.clear();
                        tabAdapter.groupEnabled.clear();
                        tabAdapter.notifyDataSetChanged();
                    }
                    // Sort type comes from sortOptions when set, otherwise null; sortOptions is
                    // only built in mode 3 with sort buttons enabled.
                    screen.groupRequests = new ConnectionGroupRequests(screen.getContext(), screen.request, screen.groupPreference, screen.sortOptions != null ? screen.sortOptions.getSortType() : null);
                    // The new listener is kept on the screen so the next refresh can remove
                    // exactly this instance.
                    screen.groupRequests.addListener(screen.connectionListener = screen.new ConnectionListener());

                    // Start all group requests and tell every listener about each group
                    ConnectionGroupRequests requests = screen.groupRequests;
                    // Tasks still held by the cache are cancelled before the requests start.
                    requests.flushCache();
                    // onStart() is called on every service in requestServices.
                    for (String key : requests.requestServices.keySet()) {
                        requests.requestServices.get(key).onStart();
                    }
                    // One UiTaskRunnable is posted per group and listener pair; three groups with
                    // one listener give three posts.
                    for (ConnectionGroupConfiguration configuration : requests.configurations.getGroups()) {
                        for (ConnectionGroupRequests.GroupListener listener : requests.listeners) {
                            AppUtils.runOnUiThread(new UiTaskRunnable(listener, configuration));
                        }
                    }
                    break;
                } else {
                    screen.applyRequest(request);
                    // switchService(false) is evaluated first, and switchService(true) only when
                    // the first reports DEVICE_OFFLINE; the hint appears only if that second
                    // switch succeeds.
                    if (screen.getRequestHolder() != null && screen.getRequestHolder().switchService(false).code == RequestError.ErrorCode.DEVICE_OFFLINE && screen.getRequestHolder().switchService(true).isOk())
                        ToastUtils.showShortToast(screen.getContext(), screen.getString(R.string.haf_offline_fallback_hint));
                    screen.showLoading();
                    // Without a controller, loading is shown but no action runs.
                    if (screen.requestController != null)
                        screen.requestController.runAction();
                    break;
                }
            default:
                screen = this.screen;
                request = this.request;
                // Search method 2 defers to id 0 with the same request, which leads to the
                // mode-based path above.
                if (MainConfig.instance.getSearchMethod() == 2) {
                    screen.runWhenAttached(new ConnectionRefreshTask(screen, request, 0));
                    break;
                } else {
                    screen.request = request;
                    screen.prepareRequest();
                    screen.applyActivityMenu();
                    screen.applyRequest(request);
                    // Without a request holder, the request is applied but no loading starts. On a
                    // switch error, a location error toast appears and loading is not shown.
                    if (screen.getRequestHolder() != null) {
                        RequestError error = screen.getRequestHolder().switchService(true);
                        if (error.isError()) {
                            CharSequence errorMessage = ErrorMessages.describeLocation(screen.getContext(), error);
                            ToastUtils.showShortToast(screen.getContext(), errorMessage);
                        } else {
                            screen.showLoading();
                            screen.requestController.runAction();
                        }
                    }
                    break;
                }
        }
    }
}
