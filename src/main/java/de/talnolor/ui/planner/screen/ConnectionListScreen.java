package de.talnolor.ui.planner.screen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import app.ui2.ConnectionListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import app.binding.MenuAction;
import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.config.AppEnvironment;
import app.connection.details.ConnectionDetailsUpdater;
import app.connection.details.ConnectionLoadingUpdater;
import app.connection.details.ConnectionOverviewTask;
import app.connection.details.ConnectionProgressUpdater;
import app.connection.details.ConnectionRefreshTask;
import app.connection.details.DetailsClickListener;
import app.connection.details.PlannerStateSource;
import app.connection.details.ResultCallback;
import app.connection.details.PushButtonClickListener;
import app.connection.details.ScreenListener;
import app.connection.details.SearchClickListener;
import app.connection.details.SortOptionListener;
import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestController;
import app.connection.request.RequestControllerFactory;
import app.connection.request.RequestListener;
import app.connection.request.TripRequest;
import app.connections.ConnectionGroupRequests;
import app.dataloader.HttpConnection;
import app.format.ErrorMessages;
import app.format.ToastUtils;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.push3.AboCallback;
import app.push3.AboSubscribeTask;
import app.widget.CancelListener;
import app.format.PushAboTexts;
import notification.alert.PushAboFactory;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.JourneyMonitor;
import app.sot.SotViewBinder;
import app.timetable.TimetableDownloadHandler;
import app.timetable.TimetableLoader;
import app.ui2.ConnectionGroupHelper;
import app.ui2.TitleAdapter;
import app.ui2.ViewListAdapter;
import app.widget.ActionRunnable;
import app.format.ThreadPools;
import app.map.reachability.TaskRunnable;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.ui.planner.matrix.MatrixView;
import de.talnolor.ui.view.ConnectionHintView;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionSortOptionsLayout;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.AppUtils;
import flyout.MapFlyout;
import notification.push.AboViewModel;
import push.PushIntervalScreen;

/**
 * Overview of the connections found for a request. Depending on the connection group mode (1
 * plain list, 2 expandable groups, 3 tabbed groups) the result comes from one request controller
 * or from grouped requests. With an interval abo the screen shows that abo's connections and its
 * pause controls.
 */
public class ConnectionListScreen extends ToolbarDialogFragment implements PlannerStateSource, ResultCallback<TripRequest> {

    /** Request code for results delivered back to this screen. */
    public static final int REQUEST_CODE = 4100;

    public AppEnvironment environment;

    /** 1 single request controller, 2 via expansion, 3 connection groups. */
    public int mode;
    /** List mode 2 shows no paging buttons. */
    public int listMode;
    public final boolean sotMode;

    public TripRequest request;
    public TripRequest connectionRequest;
    public TripRequest searchRequest;
    public ConnectionList connectionList;
    public ConnectionList currentList;
    public IntervalPushAbo intervalAbo;
    public AboViewModel aboViewModel;
    public final boolean pushEditable;

    public RequestController requestController;
    public RequestController requestNotifier;
    public ConnectionScreenLoadListener requestListener;
    public ConnectionGroupRequests groupRequests;
    public ConnectionListener connectionListener;
    public ConnectionGroupConfigurations groupPreference;
    public ConnectionGroupConfiguration groupConfiguration;
    public ConnectionGroupConfiguration connectionGroup;
    public ConnectionGroupHelper groupHelper;
    public ConnectionSortOptionsLayout.SortOptionsAdapter sortOptions;
    public boolean groupsLoading;

    public TitleAdapter listAdapter;
    public TitleAdapter titleAdapter;
    public ViewListAdapter<?> headerAdapter;
    public ViewListAdapter<?> footerAdapter;

    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> formExpanded = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> mapExpanded = new MutableLiveData<>(false);
    /** Tracking values of this screen, sent with its page events. */
    public final Map<String, String> tracker = new HashMap<>();

    public boolean refreshing;
    public boolean updatePending;
    public boolean headerHidden;
    public boolean matrixAvailable;
    public String scopeName;
    public SearchOptions searchOptions;
    public RunningSearch runningSearch;
    public final ResultModel resultModel = new ResultModel();
    public final OptionsMenu optionsMenu = new OptionsMenu();
    public final PushRefreshTimer refreshTimer = new PushRefreshTimer();

    public RefreshMenuAction refreshMenuItem;
    public SimpleMenuAction matrixToggleItem;
    public MenuAction shortcutItem;
    public MenuAction menuAction;

    public ViewGroup rootView;
    public View headerView;
    public View footerView;
    public View reconstructionView;
    public View reconstructionHeader;
    public ViewGroup resultsLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CustomListView connectionListView;
    public ConnectionOverviewHeaderView overviewHeaderView;
    public ConnectionOverviewHeaderView requestView;
    public OptionDescriptionView optionDescriptionView;
    public ConnectionSortOptionsLayout sortOptionsLayout;
    public ConnectionHintView dateView;
    public TextView notesView;
    public TextView leaseInfoView;
    public ViewGroup legendLayout;
    public View loadingView;
    public View progressView;
    public View globalProgressView;
    public View earlierButton;
    public View laterButton;
    public View cancelButton;
    public View actionButton;
    public View resultActionButton;
    public View resultControls;
    public View firstButton;
    public View secondButton;
    public View thirdButton;
    public View fourthButton;
    public CheckBox pushCheckBox;
    public View matrixLayout;
    public MatrixView matrixView;
    public MapFlyout lormeTor;
    public SotViewBinder sotViewBinder;
    public final ResultsPager resultsPager = new ResultsPager();
    public final ActionHandler actionHandler = new ActionHandler();

    /**
     * @param abo the interval abo whose connections are shown, or null for a plain search
     * @param useSot whether the requests of this screen are searches on the trip
     */
    public ConnectionListScreen(IntervalPushAbo abo, boolean useSot) {
        this.intervalAbo = abo;
        this.sotMode = useSot;
        // An abo's connections come from its own request, so they are never grouped.
        this.mode = abo != null ? 1 : MainConfig.instance.getConnectionGroupMode();
        this.pushEditable = abo != null;
        // Via expansion (mode 2) has no paging buttons.
        this.listMode = mode;
        this.groupPreference = MainConfig.instance.getConnectionGroups();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        environment = talnolorContext;
        // The abo view model is shared by scope name with the push interval screen opened from
        // here.
        scopeName = scoping.CursorUtils.viewModelScopeKey(this);
        if (intervalAbo != null) {
            aboViewModel = scoping.CursorUtils.viewModelProvider(requireActivity(), this, scopeName).get(AboViewModel.class);
            aboViewModel.loadAbo(intervalAbo, false);
        }
        new ConnectionOverviewTask(this, 1).run();
        // Results may arrive before the view exists; they go to the same adapter.
        titleAdapter = listAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view each time, bound to the adapters of this creation (see onDestroyView).
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_overview, container, false);

            resultsLayout = rootView.findViewById(de.talnolor.common.R.id.layout_results);
            headerView = rootView.findViewById(de.talnolor.common.R.id.header_overview);
            footerView = rootView.findViewById(de.talnolor.common.R.id.footer_overview);
            swipeRefreshLayout = rootView.findViewById(de.talnolor.common.R.id.swipe_refresh);
            connectionListView = rootView.findViewById(de.talnolor.common.R.id.list_connection);
            overviewHeaderView = rootView.findViewById(de.talnolor.common.R.id.connection_overview_header);
            requestView = overviewHeaderView;
            optionDescriptionView = rootView.findViewById(de.talnolor.common.R.id.view_options_description);
            sortOptionsLayout = rootView.findViewById(de.talnolor.common.R.id.sort_options);
            dateView = rootView.findViewById(de.talnolor.common.R.id.hint_date);
            notesView = rootView.findViewById(de.talnolor.common.R.id.text_notes);
            leaseInfoView = rootView.findViewById(de.talnolor.common.R.id.text_lease_info);
            legendLayout = rootView.findViewById(de.talnolor.common.R.id.layout_legend);
            loadingView = rootView.findViewById(de.talnolor.common.R.id.view_loading);
            progressView = rootView.findViewById(de.talnolor.common.R.id.progress_search);
            globalProgressView = rootView.findViewById(de.talnolor.common.R.id.progress_global);
            earlierButton = rootView.findViewById(de.talnolor.common.R.id.button_earlier);
            laterButton = rootView.findViewById(de.talnolor.common.R.id.button_later);
            cancelButton = rootView.findViewById(de.talnolor.common.R.id.button_cancel);
            resultActionButton = rootView.findViewById(de.talnolor.common.R.id.button_result_action);
            resultControls = rootView.findViewById(de.talnolor.common.R.id.layout_result_controls);
            // the timetable document of the screen's relation; hidden with the other buttons for an abo
            firstButton = rootView.findViewById(de.talnolor.common.R.id.button_download_p2w);
            pushCheckBox = rootView.findViewById(de.talnolor.common.R.id.check_push_ov_pause);

            if (headerHidden && headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            if (connectionListView != null && listAdapter != null) {
                connectionListView.setAdapter(listAdapter);
                // a tap on a connection row opens its details; the via-expanding adapter has its own callbacks
                if (listAdapter instanceof ConnectionListAdapter) {
                    connectionListView.setOnItemClickListener(new ConnectionRowClickListener());
                }
            }
            if (headerView instanceof CustomListView && headerAdapter != null) {
                ((CustomListView) headerView).setAdapter(headerAdapter);
            }
            if (footerView instanceof CustomListView && footerAdapter != null) {
                ((CustomListView) footerView).setAdapter(footerAdapter);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshing = true;
                        updateList();
                    }
                });
            }
            if (earlierButton != null) {
                earlierButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scroll(RequestListener.RequestAction.SCROLL_UP);
                    }
                });
            }
            if (laterButton != null) {
                laterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scroll(RequestListener.RequestAction.SCROLL_DOWN);
                    }
                });
            }
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new PushButtonClickListener(this));
            }
            if (resultActionButton != null) {
                resultActionButton.setOnClickListener(new DetailsClickListener(this));
            }
            if (firstButton != null) {
                firstButton.setOnClickListener(new SearchClickListener(this));
            }
            if (sortOptionsLayout != null && sortOptions != null) {
                sortOptions.listener = new SortOptionListener(this);
                sortOptionsLayout.setConfiguration(groupConfiguration);
            }
            if (groupHelper != null) {
                groupHelper.getToggleAdapter().groupListener = new ScreenListener(this);
                // The groups are shown as a grid with the helper's column count.
                RecyclerView groupList = rootView.findViewById(de.talnolor.common.R.id.list_connection_groups);
                if (groupList != null) {
                    groupList.setVisibility(View.VISIBLE);
                    groupList.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, groupHelper.columns)));
                    groupList.setAdapter(groupHelper.getToggleAdapter());
                }
            }
        }

        if (requestController != null && requestListener == null) {
            requestListener = new ConnectionScreenLoadListener();
            requestController.addListener(requestListener);
        }

        AppUtils.runOnUiThread(new ConnectionOverviewTask(this, 0));
        // A state change that came while no view existed is applied now.
        if (updatePending) {
            AppUtils.runOnUiThread(new ConnectionLoadingUpdater(this, isLoading(), RequestListener.RequestAction.NOP));
            AppUtils.runOnUiThread(new ConnectionProgressUpdater(this));
        }
        if (connectionList != null) {
            // Back returns to this screen created again: its new adapter shows the trips it had.
            showConnections(connectionList);
        }
        refreshViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestController != null && requestListener != null) {
            requestController.removeListener(requestListener);
            requestListener = null;
        }
        if (groupRequests != null && connectionListener != null) {
            groupRequests.removeListener(connectionListener);
        }
    }

    /** Refreshes the secondary views from the current request and result. */
    public final void refreshViews() {
        AppUtils.runOnUiThread(new ConnectionDetailsUpdater(this, true));
    }

    /** The screen is shown for a new request, which is searched at once. */
    @Override
    public final void startSearch(TripRequest request) {
        runWhenAttached(new ConnectionRefreshTask(this, request, 0));
    }

    /**
     * The screen is shown for a request. Once attached, the request is applied; with search method
     * 2 it waits for the screen like startSearch does.
     */
    @Override
    public final void showRequest(TripRequest request) {
        runWhenAttached(new ConnectionRefreshTask(this, request, 1));
    }

    /** Sets the request of this screen before it is shown; the search starts once it is attached. */
    public final void setRequestParams(TripRequest request) {
        this.request = request;
        if (request != null) {
            postWhenAttached(new ConnectionRefreshTask(this, request, 0));
        }
    }

    /** Like runWhenAttached, but the action always runs later on the UI thread. */
    public final void postWhenAttached(final Runnable runnable) {
        runWhenAttached(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        });
    }

    /** Alternatives to a shown connection: one plain list for the reconstructed request. */
    public final void prepareForAlternatives() {
        mode = 1;
        listMode = mode;
        headerHidden = false;
    }

    /** Builds the controller for the current request, dropping the one of an earlier request. */
    public final void prepareRequest() {
        if (request == null) {
            return;
        }
        if (sotMode) {
            request.sotRequest = true;
        }
        connectionRequest = request;
        searchRequest = new TripRequest(request);
        // the searched trip's use is recorded for the launcher's shortcuts (or its take-me-there entry's)
        ThreadPools.executor.execute(new TaskRunnable(this, request.targetLocation));
        if (mode == 1) {
            if (requestController != null && requestListener != null) {
                requestController.removeListener(requestListener);
            }
            requestController = RequestControllerFactory.create(requireContext(), request);
            requestNotifier = requestController;
            if (requestController != null) {
                requestListener = new ConnectionScreenLoadListener();
                requestController.addListener(requestListener);
            }
        }
    }

    /** Shows a request's data in the header views without searching. */
    public final void applyRequest(TripRequest request) {
        this.request = request;
        if (requestView != null && request != null) {
            requestView.setData(request);
        }
        refreshViews();
    }

    /**
     * The controller of this screen's request, or null before one is built; one that can switch
     * between online and offline data switches, one with a single source reports its state.
     */
    public final RequestController getRequestHolder() {
        return requestController;
    }

    public final RunningSearch getRunningSearch() {
        return runningSearch;
    }

    public final SearchOptions getSearchOptions() {
        return searchOptions;
    }

    public final boolean isLoading() {
        return Boolean.TRUE.equals(loadingState.getValue()) || groupsLoading;
    }

    /** Refresh is offered for every list that is not the fixed list of an abo. */
    public final boolean isRefreshAllowed() {
        return intervalAbo == null;
    }

    /** The result action (the interval push for the request) needs push and a request. */
    public final boolean isResultActionAvailable() {
        return MainConfig.instance.isPushEnabled() && request != null && intervalAbo == null;
    }

    /** Shows the loading state for the search that is about to start. */
    public final void showLoading() {
        loadingState.setValue(true);
        startSearch(this, true, RequestListener.RequestAction.SEARCH);
    }

    /** Forgets the results of an earlier request. */
    public final void resetResults() {
        connectionList = null;
        currentList = null;
        resultModel.result = null;
        if (titleAdapter != null) {
            titleAdapter.connections = null;
            titleAdapter.notifyChanged();
        }
        refreshViews();
    }

    /** Runs the search for the current request again, keeping the shown list until it arrives. */
    public final void updateList() {
        if (request == null) {
            refreshing = false;
            return;
        }
        if (mode != 1 || requestController == null) {
            new ConnectionRefreshTask(this, request, 0).run();
        } else {
            startSearch(this, false, RequestListener.RequestAction.REFRESH_ALL);
            requestController.runAction();
        }
    }

    /** Switches between the list and the matrix of the connections. */
    public final void updateLayoutMode() {
        if (matrixLayout == null) {
            return;
        }
        boolean showMatrix = matrixLayout.getVisibility() != View.VISIBLE;
        showOverview(!showMatrix);
    }

    /** Shows the list (true) or the matrix (false). */
    public final void showOverview(boolean list) {
        if (matrixLayout != null) {
            matrixLayout.setVisibility(list ? View.GONE : View.VISIBLE);
        }
        if (connectionListView != null) {
            connectionListView.setVisibility(list ? View.VISIBLE : View.GONE);
        }
    }

    public final void updateListViews() {
        if (connectionListView != null && listAdapter != null) {
            connectionListView.scheduleRefresh();
        }
        if (headerAdapter != null) {
            headerAdapter.notifyChanged();
        }
        if (footerAdapter != null) {
            footerAdapter.notifyChanged();
        }
    }

    /** Takes a list that was changed elsewhere, e.g. by a via expansion. */
    public final void updateConnections(ConnectionList connections) {
        connectionList = connections;
        showConnections(connections);
    }

    public final void showConnections(ConnectionList connections) {
        connectionList = connections;
        resultModel.result = connections;
        if (listAdapter != null) {
            listAdapter.connections = connections;
            // a result without trips shows the list's empty view with the no-connection title
            if (connections != null && listAdapter.getCount() == 0) {
                listAdapter.setTitle(getText(de.talnolor.common.R.string.haf_no_connection));
            }
            listAdapter.notifyChanged();
        }
        if (dateView != null && request != null && connections != null) {
            AppUtils.runOnUiThread(new ActionRunnable(this, request.getDate(), connections));
        }
        refreshViews();
    }

    /** Runs the given request as a new search; called off the UI thread. */
    public final void runSearch(TripRequest request) {
        if (request == null) {
            return;
        }
        final RunningSearch search = new RunningSearch();
        runningSearch = search;
        AppUtils.runOnUiThread(new ConnectionRefreshTask(this, request, 0));
        search.task.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                // The running task of the single controller or of every group request ends.
                if (requestController != null) {
                    requestController.flushCache();
                }
                if (groupRequests != null) {
                    groupRequests.onDestroy();
                }
                AppUtils.runOnUiThread(new ConnectionLoadingUpdater(ConnectionListScreen.this, false, RequestListener.RequestAction.NOP));
            }
        });
    }

    /**
     * Opens the interval push settings for the request of this screen, built from the first
     * connection of the list.
     */
    public final void onPushButtonClick() {
        if (connectionList == null || connectionList.isEmpty()) {
            return;
        }
        IntervalPushAbo abo = PushAboFactory.createIntervalAbo(requireContext(), connectionList.getConnectionAt(0), request, false, null);
        if (abo == null) {
            PushAboTexts.showMissingDataError(getContext(), false);
            return;
        }
        AboViewModel model = scoping.CursorUtils.viewModelProvider(requireActivity(), this, scopeName).get(AboViewModel.class);
        model.loadAbo(abo, true);
        ((ScreenNavigation) getViewNavigator()).showViewAt(PushIntervalScreen.newInstance(scopeName, null), 7);
    }

    /** Subscribes the connection of the given view; the row's push icon follows the result. */
    public final void saveConnection(ConnectionView view) {
        HttpConnection conn = new HttpConnection(getContext());
        ProgressDialog dialog = new ProgressDialog(getContext());
        // Cancelling the progress dialog cancels the HTTP connection of the subscription.
        dialog.setOnCancelListener(new CancelListener(conn, 3));
        JourneyMonitor abo = PushAboFactory.createConnectionAbo(getContext(), view.connection, request, true);
        if (abo == null) {
            PushAboTexts.showMissingDataError(getContext(), false);
            return;
        }
        new AboSubscribeTask(getContext(), conn).subscribe(abo, new ConnectionActionCallback(dialog, view));
    }

    /** Subscribes the connection of the view after the user confirmed the subscription text. */
    public final void refreshConnection(ConnectionView view) {
        saveConnection(view);
    }

    /** Sort mode, group and reload changes of a grouped list. */
    public static void onSortModeChanged(ConnectionListScreen screen) {
        if (screen.sortOptions != null && screen.groupConfiguration != null && screen.sortOptionsLayout != null) {
            screen.sortOptionsLayout.setConfiguration(screen.groupConfiguration);
        }
    }

    public static void reloadConnections(ConnectionListScreen screen) {
        if (screen.request != null) {
            new ConnectionRefreshTask(screen, screen.request, 0).run();
        }
    }

    public static void showGroup(ConnectionListScreen screen, ConnectionGroupConfiguration configuration) {
        screen.groupConfiguration = configuration;
        screen.connectionGroup = configuration;
        if (screen.sortOptionsLayout != null) {
            screen.sortOptionsLayout.setConfiguration(configuration);
        }
        AppUtils.runOnUiThread(new ConnectionProgressUpdater(screen));
        screen.refreshViews();
    }

    public static void refreshConnections(ConnectionListScreen screen) {
        screen.updateList();
    }

    public static void refreshScreen(ConnectionListScreen screen) {
        screen.refreshViews();
        notifyListChanged(screen);
    }

    /** Reloads the abo state, and with it the push icons of the list. */
    public static void refreshPushState(ConnectionListScreen screen, boolean reload) {
        if (reload) {
            AppUtils.runOnUiThread(new ConnectionOverviewTask(screen, 0));
        }
        notifyListChanged(screen);
    }

    public static void notifyListChanged(ConnectionListScreen screen) {
        if (screen.listAdapter != null) {
            screen.listAdapter.notifyChanged();
        }
    }

    /** The loading state follows whether any request of the screen is still running. */
    public static void updateConnectionState(ConnectionListScreen screen) {
        boolean loading = screen.runningSearch != null && screen.runningSearch.isRunning();
        screen.refreshing = false;
        screen.loadingState.setValue(loading);
        AppUtils.runOnUiThread(new ConnectionLoadingUpdater(screen, loading, RequestListener.RequestAction.NOP));
    }

    /** Marks the search that is starting; the controls follow on the UI thread. */
    public static void startSearch(ConnectionListScreen screen, boolean indicator, RequestListener.RequestAction action) {
        screen.searchOptions = new SearchOptions(action != RequestListener.RequestAction.SEARCH, indicator);
        RunningSearch search = screen.runningSearch;
        if (search == null || !search.isRunning()) {
            search = new RunningSearch();
            screen.runningSearch = search;
        }
        search.setPending(true);
        AppUtils.runOnUiThread(new ConnectionLoadingUpdater(screen, true, action));
    }

    public static void applyHeaderState(ConnectionListScreen screen) {
        if (screen.headerView != null) {
            boolean hasHeader = screen.headerAdapter != null && screen.headerAdapter.getCount() > 0;
            screen.headerView.setVisibility(!screen.headerHidden && hasHeader ? View.VISIBLE : View.GONE);
        }
    }

    public static void applyFooterState(ConnectionListScreen screen) {
        if (screen.footerView != null) {
            boolean hasFooter = screen.footerAdapter != null && screen.footerAdapter.getCount() > 0;
            screen.footerView.setVisibility(hasFooter ? View.VISIBLE : View.GONE);
        }
    }

    public final void scroll(RequestListener.RequestAction action) {
        if (requestController == null) {
            return;
        }
        startSearch(this, false, action);
        // The controller's scroll tasks: onSearchFinished goes back, onRefresh goes forward.
        if (action == RequestListener.RequestAction.SCROLL_UP) {
            requestController.onSearchFinished();
        } else {
            requestController.onRefresh();
        }
    }

    @Override
    public MutableLiveData<Boolean> getFormExpanded() {
        return formExpanded;
    }

    @Override
    public MutableLiveData<Boolean> getMapExpanded() {
        return mapExpanded;
    }

    @Override
    public void collapseForm() {
        formExpanded.setValue(false);
    }

    @Override
    public void expandForm() {
        formExpanded.setValue(true);
    }

    /** Options of the search that is running: silent searches show no cancel control. */
    public static final class SearchOptions {
        public final boolean silent;
        public final boolean indicatorEnabled;

        public SearchOptions(boolean silent, boolean indicatorEnabled) {
            this.silent = silent;
            this.indicatorEnabled = indicatorEnabled;
        }

        public boolean isSilent() {
            return silent;
        }

        public boolean isIndicatorEnabled() {
            return indicatorEnabled;
        }
    }

    /** The search of this screen that is pending or running, and the signal that cancels it. */
    public static final class RunningSearch {
        public final CancellationSignal task = new CancellationSignal();
        public volatile boolean running;
        public volatile boolean pending;
        public volatile boolean cancelled;

        public boolean isRunning() {
            return running;
        }

        public boolean isPending() {
            return pending;
        }

        public void setPending(boolean pending) {
            this.pending = pending;
        }

        public void setRunning(boolean running) {
            this.running = running;
            if (running) {
                pending = false;
            }
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
            if (cancelled) {
                running = false;
                pending = false;
            }
        }
    }

    /** The last result shown. */
    public static final class ResultModel {
        public ConnectionList result;
    }

    /** Menu entries that need a result to act on. */
    public final class OptionsMenu {
        public void setResultItemsEnabled(boolean enabled) {
            if (shortcutItem != null) {
                shortcutItem.setEnabled(enabled);
            }
            if (matrixToggleItem != null) {
                matrixToggleItem.setEnabled(enabled);
            }
            applyActivityMenu();
        }
    }

    /** Redraws the pages of the result after a new list arrived. */
    public final class ResultsPager {
        public void refresh() {
            updateListViews();
        }
    }

    /** The screen's main action: a new search for its request. */
    public final class ActionHandler {
        public void perform() {
            updateList();
        }
    }

    /** Whether push states are refreshed, paused while the screen is not shown. */
    public static final class PushRefreshTimer {
        public volatile boolean paused;

        public boolean isPaused() {
            return paused;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTimer.paused = false;
    }

    @Override
    public void onPause() {
        refreshTimer.paused = true;
        super.onPause();
    }

    /**
     * Receives the single controller's events: onActionCancelled marks an action as running,
     * onActionStarted carries its result list, and onActionCompleted or onSearchCancelled end it.
     */
    public class ConnectionScreenLoadListener extends EmptyRequestListener {
        public final ConnectionListScreen screen = ConnectionListScreen.this;

        @Override
        public void onActionCancelled(RequestAction action) {
            if (runningSearch != null) {
                runningSearch.setRunning(true);
            }
            AppUtils.runOnUiThread(new ConnectionLoadingUpdater(screen, true, action));
        }

        @Override
        public void onActionStarted(RequestAction action, ConnectionList result) {
            if (result != null) {
                AppUtils.runOnUiThread(new ConnectionResultApplier(this, result));
            }
        }

        @Override
        public void onResultReceived(Connection connection, ConnectionList result) {
            if (result != null) {
                AppUtils.runOnUiThread(new ConnectionResultApplier(this, result));
            }
        }

        @Override
        public void onResult(RequestError error) {
            if (error != null && error.isError()) {
                final CharSequence message = ErrorMessages.describeLocation(requireContext(), error);
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(getContext(), message);
                    }
                });
            }
            finish();
        }

        @Override
        public void onActionCompleted(RequestAction action) {
            finish();
        }

        @Override
        public void onSearchCancelled() {
            finish();
        }

        public final void finish() {
            if (runningSearch != null) {
                runningSearch.setRunning(false);
            }
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateConnectionState(ConnectionListScreen.this);
                }
            });
        }
    }

    /** Receives the grouped requests' results. */
    /**
     * Opens the details of the tapped connection, with the list and the search controller, as the
     * expandable overview does (zalmelor.OpenConnectionDetailsClickListener).
     */
    public class ConnectionRowClickListener implements CustomListView.OnItemClickListener {
        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            ConnectionListAdapter adapter = (ConnectionListAdapter) listAdapter;
            ConnectionDetailsScreen.ConnectionDetailsBuilder builder = new ConnectionDetailsScreen.ConnectionDetailsBuilder(adapter.getConnection(position));
            builder.connectionList = adapter.connections;
            builder.requestController = requestController;
            builder.hideHeader = adapter.getItemType(position) == 2 || adapter.getItemType(position) == 3;
            getViewNavigator().showViewAt(builder.build(), 7);
        }
    }

    public class ConnectionListener implements ConnectionGroupRequests.GroupListener {
        @Override
        public void onStart2() {
        }

        @Override
        public void onResult(RequestError error) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onAllRequestsDone() {
            groupsLoading = false;
            if (runningSearch != null) {
                runningSearch.setRunning(false);
            }
            AppUtils.runOnUiThread(new ConnectionProgressUpdater(ConnectionListScreen.this));
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateConnectionState(ConnectionListScreen.this);
                }
            });
        }

        @Override
        public void onRequestsStarted() {
            groupsLoading = true;
            if (runningSearch != null) {
                runningSearch.setRunning(true);
            }
            AppUtils.runOnUiThread(new ConnectionProgressUpdater(ConnectionListScreen.this));
        }

        @Override
        public void onGroupChanged(ConnectionGroupConfiguration configuration) {
            if (groupHelper != null) {
                groupHelper.getToggleAdapter().refreshGroup(configuration.getId());
            }
        }
    }

    /** Result of a timetable search started from the overview. */
    public class SearchCallback extends TimetableDownloadHandler {
        public SearchCallback() {
            super(requireContext());
        }

        @Override
        public void onStart2() {
            startSearch(ConnectionListScreen.this, true, RequestListener.RequestAction.SEARCH);
        }

        @Override
        public void onResult(RequestError error) {
            if (error != null && error.isError()) {
                final CharSequence message = ErrorMessages.describeLocation(requireContext(), error);
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(getContext(), message);
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateConnectionState(ConnectionListScreen.this);
                }
            });
        }
    }

    /** Asks before a connection is subscribed. */
    public class ConfirmListener {
        public final ConnectionListScreen outer = ConnectionListScreen.this;
    }

    /** Subscribes or unsubscribes the connection of a list row. */
    public class AboActionHandler extends ConfirmListener {
        public final ConnectionListScreen owner = ConnectionListScreen.this;
    }

    /** Progress of a subscription started from a list row. */
    public class ConnectionActionCallback implements AboCallback {
        public final ConnectionListScreen owner = ConnectionListScreen.this;
        public final ProgressDialog dialog;
        public final ConnectionView view;

        public ConnectionActionCallback(ProgressDialog dialog, ConnectionView view) {
            this.dialog = dialog;
            this.view = view;
        }

        @Override
        public void showError(CharSequence text) {
            AppUtils.runOnUiThread(new ActionRunnable(this, dialog, text));
        }

        @Override
        public void onStarted() {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }

        @Override
        public void onFinished() {
            AppUtils.runOnUiThread(new ActionRunnable(this, dialog, view));
        }
    }
}
