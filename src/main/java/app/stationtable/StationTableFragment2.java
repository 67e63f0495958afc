/*
 * Hosts the station departure/arrival board: it inflates the list, wires the adapter and its own
 * views to LiveData exposed by a StationSearchController and its StationTableLiveData, and
 * forwards user actions (refresh, more, connection, offline) back to the controller's search
 * runner. The viewModel field must be set before onCreateView runs, because views and observers
 * read it straight away. All observers are bound to the view lifecycle, so they detach when the
 * view is destroyed. A Timer started in onResume and cancelled in onPause drives AutoRefreshTask,
 * which reads the paused and lastRefreshTime fields.
 */
package app.stationtable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.android.stationtable.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.ResourceStatus;
import de.talnolor.tracking.Webbug;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;

import app.actions.JourneyStopAction;
import app.actions.JourneyStopHandler;
import app.binding.BindingFragment;
import app.binding.ToolbarDialogFragment;
import app.databinding.LiveDataObserving;
import app.databinding.ViewBindings;
import history3.HistoryRegistry;
import history3.ResultItem;
import app.request.RequestParams;
import app.search.LocationItem;
import startup.AppStartup;
import app.stationtable2.StationTableFooter;
import app.journey3.HciUtils;
import app.timetable.TimetableLoader;
import app.timetable.TimetableRequestTask;
import android.text.method.LinkMovementMethod;

public class StationTableFragment2 extends BindingFragment {

    public TextView emptyText;
    public View offlineButton;
    public TextView offlineText;
    public TextView connectionDateText;

    public RecyclerView stationList;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * True while a search is running; together with refreshPending it decides whether a refresh
     * starts a search and whether the spinner is shown.
     */
    public boolean refreshing;
    public boolean refreshPending;
    /**
     * Set while the fragment is paused; AutoRefreshTask skips its refresh then.
     */
    public boolean paused;

    public Timer refreshTimer;
    public long lastRefreshTime;

    public boolean countdownMode;
    public boolean groupedMode;

    public boolean firstResume = true;
    public boolean ignoreSource = false;
    public boolean moreRequested = false;

    public JourneyStopAction navigation;
    public StationSearchController viewModel;

    /**
     * Synchronized so a swipe refresh and the timer task cannot both start a search. A pending
     * refresh is consumed by redrawing the views instead of searching again. A search is started
     * only when none is running.
     */
    public synchronized void refresh() {
        Webbug.trackEvent("wellalin-request-triggered", new Webbug.Parameter("type", "refresh"));
        if (refreshPending) {
            refreshPending = false;
            updateViews();
        } else {
            if (!refreshing) {
                viewModel.searchRunner.searchDefault();
            }
        }
    }

    /**
     * A null source or this fragment itself counts as "ignore", so onResume then skips the reset
     * and re-tracking of the overview event.
     */
    public void setExternalSource(ToolbarDialogFragment toolbarDialogFragment) {
        ignoreSource = toolbarDialogFragment == null || toolbarDialogFragment == this;
    }

    /**
     * Static, so it is shared by every instance: a state already tracked by one fragment is not
     * tracked again by another until onResume clears it.
     */
    public static String lastOverviewState;

    public final void trackOverview() {
        // Two-character key from the two flags, e.g. grouped and not countdown gives "10"; the
        // event is sent only when this key differs from the last one sent.
        String currentState = (groupedMode ? "1" : "0") + (countdownMode ? "1" : "0");
        if (currentState.equals(lastOverviewState)) {
            return; // current overview state already tracked
        }
        lastOverviewState = currentState;

        String type = (groupedMode ? "grouped" : "chronological") + "+" + (countdownMode ? "countdown" : "bytime");
        Webbug.trackEvent("wellalin-overview-displayed", new Webbug.Parameter("type", type));
    }

    public final void updateViews() {
        if (swipeRefresh != null) {
            // The spinner shows only while a search runs and no refresh is waiting.
            swipeRefresh.setRefreshing(refreshing && !refreshPending);
        }

        if (offlineButton != null) {
            StationTableLiveData task = viewModel.getSearchTask();
            // A null LiveData value counts as false here, so the offline button stays hidden until
            // all three flags are explicitly true.
            boolean hasOnlineHandle = Boolean.TRUE.equals(task.viewModel.hasOnlineHandle.getValue());
            boolean searchCancellable = Boolean.TRUE.equals(task.viewModel.searchCancellable.getValue());
            boolean offlineAvailable = Boolean.TRUE.equals(task.viewModel.offlineAvailable.getValue());
            boolean showOffline = hasOnlineHandle && !searchCancellable && offlineAvailable;

            // Example: online handle present, search not cancellable, offline data available, but
            // refreshing false, so the button is GONE.
            offlineButton.setVisibility(refreshing && showOffline ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Initialisation has to finish before getViewNavigator() is called and the stop handler
        // is built.
        AppStartup.ensureInitialized();
        ViewNavigator viewNavigation = getViewNavigator();
        navigation = new JourneyStopHandler(viewNavigation);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.haf_screen_stationtable_result, container, false);

        emptyText = root.findViewById(R.id.list_empty);
        emptyText.setMovementMethod(LinkMovementMethod.getInstance());

        swipeRefresh = root.findViewById(R.id.swipe_refresh_stations);
        if (swipeRefresh != null) {
            // Pull-to-refresh is enabled only when the config allows pull-to-refresh or hybrid
            // mode and the search method is not 2.
            swipeRefresh.setEnabled(MainConfig.instance.isPullToRefreshOrHybrid() && MainConfig.instance.getSearchMethod() != 2);
            swipeRefresh.setOnRefreshListener(new RefreshListener());
            HciUtils.applySwipeRefreshColors(swipeRefresh);
        }

        offlineText = root.findViewById(R.id.text_offline);
        offlineButton = root.findViewById(R.id.button_search_offline);

        connectionDateText = root.findViewById(R.id.text_connection_date);
        StationTableAdapter adapter = new StationTableAdapter(requireContext(),
                new AdapterCallback(),
                new MoreClickListener(),
                new ConnectionClickListener());

        // Every observer in this block registers with getViewLifecycleOwner(), so a recreated view
        // gets fresh observers and the old ones are removed.
        StationSearchController viewModel = this.viewModel;
        {
            adapter.lifecycleOwnerReference = new WeakReference<>(getViewLifecycleOwner());
            viewModel.getResults().observe(getViewLifecycleOwner(), new StationTableAdapterObserver(adapter, 0));
            StationTableSettings settings = viewModel.dataSource.locationRepo;
            settings.countdownModeLive.observe(getViewLifecycleOwner(), new StationTableAdapterObserver(adapter, 1));
            settings.groupModeLive.observe(getViewLifecycleOwner(), new StationTableFilterObserver(adapter, viewModel, 0));
            StationTableLiveData task = viewModel.getSearchTask();
            task.filteredProducts.observe(getViewLifecycleOwner(), new StationTableFilterObserver(adapter, viewModel, 1));
            task.getLoadResult().observe(getViewLifecycleOwner(), new StationTableAdapterObserver(adapter, 2));
            StationTableFooter footerItem = adapter.footerItem;
            // Fails fast if the adapter has no footer, before laterLabel is bound to it.
            Objects.requireNonNull(footerItem);
            task.laterLabel.observe(getViewLifecycleOwner(), new StationTableOptionObserver(footerItem, 0));
            // The merged departure/arrival rows and the busy flag are observed only when offline
            // data is off and the merged station table is configured.
            if (!MainConfig.instance.isUseOfflineData() && MainConfig.instance.isStationTableMerged()) {
                task.departuresMerged.observe(getViewLifecycleOwner(), new StationTableAdapterObserver(adapter, 3));
                task.arrivalsMerged.observe(getViewLifecycleOwner(), new StationTableAdapterObserver(adapter, 4));
                task.viewModel.searchBusy.observe(getViewLifecycleOwner(), new StationTableAdapterObserver(adapter, 5));
            }
        }
        stationList = root.findViewById(R.id.list_station);
        stationList.setAdapter(adapter);

        if (offlineButton != null) {
            offlineButton.setOnClickListener(new OfflineSearchClickListener());
        }

        StationSearchController viewModel1 = this.viewModel;
        if (viewModel1 != null) {
            StationTableSettings settings1 = viewModel1.dataSource.locationRepo;
            settings1.countdownModeLive.observe(getViewLifecycleOwner(), new StationTableObserver(this, 0));
            LiveData groupModeLive = settings1.groupModeLive;
            groupModeLive.observe(getViewLifecycleOwner(), new StationTableObserver(this, 1));

            if (connectionDateText != null) {
                // The connection date is shown or hidden following groupModeLive.
                ViewBindings.bindVisibleOrGone(connectionDateText, this, groupModeLive);
            }
        }
        StationTableLiveData task = viewModel.getSearchTask();
        task.getRequest().observe(getViewLifecycleOwner(), new StationTableObserver(this, 2));
        task.titleLabel.observe(getViewLifecycleOwner(), new StationTableObserver(this, 3));
        task.loadState.observe(getViewLifecycleOwner(), new StationTableObserver(this, 4));
        task.products.observe(getViewLifecycleOwner(), new StationTableObserver(this, 5));
        task.getLoadResult().observe(getViewLifecycleOwner(), new StationTableObserver(this, 6));
        MediatorLiveData<CharSequence> message = task.message;
        if (emptyText != null) {
            ViewBindings.bindText(emptyText, this, message);
        }
        LiveData<Boolean> emptyState = task.emptyState;
        if (emptyText != null) {
            ViewBindings.bindVisibleOrGone(emptyText, this, emptyState);
        }
        // One-shot message events from StationTableLiveData.MessageObserver are delivered here;
        // the plain message LiveData feeds the empty text instead.
        LiveDataObserving.observe(task.messageEvents, this, new StationTableObserver(this, 7));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter so the destroyed view hierarchy is not kept by the list.
        stationList.setAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;

        // A Timer cannot be restarted once cancelled, so it is dropped here and onResume always
        // builds a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        // The setting is in seconds. Example: 30 gives 30000 ms, capped to 20000, so the task runs
        // every 5000 ms; 0 or less falls back to 60000, giving a 15000 ms period.
        long refreshInterval = 1000L * MainConfig.instance.settings.getInt("STATIONTABLE_AUTO_REFRESH_INTERVAL", 0);
        long refreshMin = refreshInterval > 0 ? Math.min(20000L, refreshInterval) : 60000L;
        long refreshPeriod = refreshMin / 4;
        refreshTimer = new Timer();
        // The first run is at the next whole minute: at 125000 ms, (185000 / 60000) * 60000 =
        // 180000.
        refreshTimer.schedule(new AutoRefreshTask(this, refreshInterval), new Date(((System.currentTimeMillis() + 60000L) / 60000L) * 60000L), refreshPeriod);

        RequestParams request = viewModel.getSearchTask().getRequest().getValue();
        if (request != null) {
            String type = request.departureFlag ? "departures" : "arrivals";
            Webbug.trackScreen(requireActivity(), "wellalin-overview", new Webbug.Parameter("type", type));
        }

        ResourceStatus loadState = viewModel.getSearchTask().loadState.getValue();
        RequestParams source = viewModel.getSearchTask().getRequest().getValue();
        // firstResume limits this to the first resume, so returning to the screen later does not
        // restart a search.
        if (firstResume && loadState == null && source != null) {
            // only load data if not loading/loaded yet
            viewModel.searchRunner.runSearch(source.searchMode, false);
        }
        firstResume = false;

        if (!ignoreSource) {
            // reset if set from another source
            lastOverviewState = null;
            trackOverview();
        }
    }

    private class ConnectionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Both branches report back through a SearchNotifier created from this runner.
            StationSearchController.SearchRunner searchRunner = viewModel.searchRunner;
            LocationItem request = viewModel.getSearchSource().getValue();
            if (request != null) {
                // Busy is raised before either load path, and both paths report through a new
                // SearchNotifier. With no search source, nothing happens.
                viewModel.searchBusy.postValue(Boolean.TRUE);
                Context context = searchRunner.context;
                TimetableLoader loader = new TimetableLoader(context);
                ResultItem resultItem = HistoryRegistry.findTrip(request);
                // A trip found in history that has an update is fetched asynchronously from that
                // update; otherwise a TimetableRequestTask queries the search source on a new
                // thread.
                if (resultItem != null && resultItem.getUpdate() != null) {
                    loader.fetchAsync(resultItem.getUpdate(), searchRunner.new SearchNotifier());
                } else {
                    StationSearchController.SearchRunner.SearchNotifier callback = searchRunner.new SearchNotifier();
                    new Thread(new TimetableRequestTask(loader, context, request, callback)).start();
                }
            }
        }
    }

    private class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            Webbug.trackEvent("wellalin-overview-more-pressed");

            StationSearchController.SearchRunner searchRunner = viewModel.searchRunner;
            // Loading more needs an existing search; without one a "no data" message is posted
            // instead.
            if (searchRunner.search != null) {
                StationSearchController.postFlag(viewModel, true);
                searchRunner.search.searchMore();
                // The search source is republished after searchMore() so that values derived from
                // it are recomputed.
                viewModel.getSearchTask().republish();
            } else {
                StationSearchController.postMessage(viewModel, "no data", true);
            }

            // Set whether or not more results could be requested.
            moreRequested = true;
        }
    }

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            refresh();
        }
    }

    public class AdapterCallback implements StationTableAdapter.ClickCallback {
        /**
         * Gives the adapter's click handling a reference to this fragment.
         */
        public final StationTableFragment2 fragment = StationTableFragment2.this;
    }

    private class OfflineSearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Runs an offline-only search and hides the offline button at once, without waiting
            // for updateViews.
            viewModel.searchRunner.runSearch(TalnolorDataTypes.SearchMode.OFFLINE_ONLY, true);
            offlineButton.setVisibility(View.GONE);
        }
    }
}
