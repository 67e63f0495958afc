/*
 * Shows the list of network map plans and lets the user open, download, cancel or delete them,
 * keeping the list in step with a bound download service. onCreateView builds the view once and
 * keeps it in rootView. It may hold back the adapter until OfflineDownloadTask has unpacked
 * bundled tile archives; the task then attaches the adapter on the main thread. onStart binds the
 * service and onServiceConnected registers this screen as a listener, so progress and completion
 * callbacks rebind rows; onStop unregisters and unbinds. Row taps go to PlanActionHandler, long
 * presses go to DeleteListener, and pull-to-refresh reloads plans from the server in the
 * background.
 */
package app.map4;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.config.ObserverDispatcher;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.livemap.OfflineTileArchiveUpdater;
import app.livemap2.NetworkMapManager;
import app.livemap2.PlanFilterFunction;
import app.maps.offline.NetworkListAdapter;
import app.map2.OfflineMapPackage;
import app.ui.misc.ListDividerDecoration;
import app.widget.TaggedRunnable;

import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.tracking.Webbug;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import map.ui.NetworkMapDownloadService;

public class NetworkOverviewScreen extends ToolbarDialogFragment
        implements ServiceConnection, NetworkMapDownloadService.NetworkMapListener {
    public static final int DEFAULT_TYPE = 0;
    public final String planId;
    public final boolean showOffline;
    public final int displayMode;
    public final int listStyle;
    /**
     * The plan currently open on the map; it is cleared when that plan is deleted.
     */
    public OfflineMapPackage selectedPlan = null;
    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView listView;
    public NetworkListAdapter adapter;
    /**
     * Set once the download service connects and null before that, so callers check it before
     * queueing or cancelling.
     */
    public NetworkMapDownloadService.NetworkMapBinder serviceBinder;

    public NetworkOverviewScreen(String planId, boolean showOffline, int displayMode, int listStyle) {
        this.planId = planId;
        this.showOffline = showOffline;
        this.displayMode = displayMode;
        this.listStyle = listStyle;
        isReady = true;

        // A refresh menu action is offered only for button or hybrid refresh and never in
        // offline-only mode, matching the swipe-refresh rule in onCreateView.
        if (AppConfig.instance.isHybridOrButtonRefresh() &&
                !AppConfig.instance.getBoolean("OFFLINE_ONLY", false)) {
            addMenuAction(new RefreshMenuAction(0, new TaggedRunnable(this)));
        }
    }

    /**
     * Tests whether a tile archive is bundled in the assets' tiles folder by trying to open it.
     * Any failure to open counts as absent. The stream is closed at once, since only its existence
     * matters.
     */
    public final boolean hasTileFile(String fileName) {
        AssetManager assets = requireContext().getAssets();
        InputStream stream = null;
        try {
            stream = assets.open("tiles" + File.separator + fileName);
        } catch (Exception e) {
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    // ignored
                }
            }
        }
        return true;
    }

    /**
     * Reloads plan data from the server on a new thread. Both callbacks post HideRefreshRunnable
     * to the main looper, so the spinner stops whether loading succeeds or fails.
     */
    public final void downloadNetworkMap() {
        Context context = requireContext();
        LoadDataCallback callback = new LoadDataCallback() {
            @Override
            public void onLoadingComplete() {
                new Handler(Looper.getMainLooper()).post(new HideRefreshRunnable(NetworkOverviewScreen.this, 1));
            }

            @Override
            public void onLoadingError(RequestError error) {
                new Handler(Looper.getMainLooper()).post(new HideRefreshRunnable(NetworkOverviewScreen.this, 0));
            }
        };
        // With no server URL configured, nothing is loaded and completion is reported at once,
        // which still hides the spinner.
        if (!AppConfig.instance.settings.getString("NETWORKMAP_SERVER_URL", "").isEmpty()) {
            new Thread(new NetworkMapManager.NetworkMapLoader(context, callback, true)).start();
        } else {
            callback.onLoadingComplete();
        }
    }

    /**
     * Scans every adapter row and rebinds each plan row whose id matches. All matches are
     * refreshed; nothing happens if the id is unknown.
     */
    public final void refreshPlanItem(String id) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof OfflineMapPackage && ((OfflineMapPackage) item).getId().equals(id)) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onRequestReady(RequestError error) {
        adapter.notifyDataSetChanged();
        if (error.code != RequestError.ErrorCode.CANCELLED) {
            View v = getView();
            if (v != null) {
                CommonUtils.createSnackbar(v
                                , CommonUtils.getErrorMessage(requireContext(), error)
                                , Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onProgressChanged(Map<String, Integer> progress) {
        // The service's progress map is handed to the adapter. All rows are then rebound with
        // PAYLOAD_REFRESH as the payload, which makes it a partial bind.
        adapter.downloadProgress = progress;
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(),
                NetworkListAdapter.PAYLOAD_REFRESH);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(context.getString(de.talnolor.common.R.string.haf_nav_title_network_map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated and set up only on the first call. Later calls return the same
        // rootView, and only the plans observer below is registered again.
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_network_overview, container, false);

            refreshLayout = rootView.findViewById(de.talnolor.common.R.id.swipe_refresh);
            if (refreshLayout != null) {
                refreshLayout.setOnRefreshListener(new RefreshListener());
                HciUtils.applySwipeRefreshColors(refreshLayout);
                // Pull-to-refresh follows the config but is always off in offline-only mode.
                refreshLayout.setEnabled(AppConfig.instance.isPullToRefreshOrHybrid() &&
                        !AppConfig.instance.getBoolean("OFFLINE_ONLY", false));
            }

            listView = rootView.findViewById(de.talnolor.common.R.id.list_networkplans);
            listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            listView.addItemDecoration(new ListDividerDecoration(inflater.getContext()) {
                @Override
                public boolean shouldDrawDivider(int position) {
                    // No divider is drawn for rows of view type 1.
                    return (adapter.getItemViewType(position) != 1);
                }
            });

            adapter = new NetworkListAdapter(getContext(), planId, showOffline, displayMode, listStyle);

            // With bundled offline plans enabled, the adapter is attached now only if no plan
            // needs its bundled archive unpacked. A plan needs it when it is valid, its
            // <baseName>.zip is in the assets and its file is not intact. Otherwise
            // OfflineDownloadTask unpacks the archives and attaches the adapter when done.
            boolean fullyInitialized = true;
            if (AppConfig.instance.getBoolean("NETWORKMAP_INIT_OFFLINE_PLANS", false)) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    int viewType = adapter.getItemViewType(i);
                    if (viewType == 0) {
                        OfflineMapPackage plan = (OfflineMapPackage) adapter.getItem(i);
                        boolean needsDownload = plan.isValid()
                                && hasTileFile(plan.getBaseName() + ".zip")
                                && !plan.isFileIntact();
                        if (needsDownload) {
                            fullyInitialized = false;
                            break;
                        }
                    }
                }
            }
            if (fullyInitialized) {
                listView.setAdapter(adapter);
            } else {
                new OfflineDownloadTask().start();
            }

            // Mode 0 handles tapping a plan and mode 1 its secondary action; a long press asks to
            // delete the plan.
            adapter.primaryListener = new PlanActionHandler(this, 0);
            adapter.longPressListener = new DeleteListener();
            adapter.secondaryListener = new PlanActionHandler(this, 1);
        }

        // Runs on every onCreateView because the observer is tied to the view lifecycle owner. The
        // plan list is filtered by PlanFilterFunction and delivered through ObserverDispatcher.
        NetworkMapManager instance = NetworkMapManager.getInstance(requireContext());
        Transformations.map(instance.plans, (kotlin.jvm.functions.Function1) new PlanFilterFunction(instance, null, null)::apply).observe(getViewLifecycleOwner(),
                new ObserverDispatcher(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Webbug.trackScreen(requireActivity(), "networkmaps-main");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Only the download service's binder is accepted. The screen then listens for progress and
        // completion and rebinds all rows so the current progress shows.
        if (binder instanceof NetworkMapDownloadService.NetworkMapBinder) {
            serviceBinder = (NetworkMapDownloadService.NetworkMapBinder) binder;
            serviceBinder.service.listeners.add(this);
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(),
                    NetworkListAdapter.PAYLOAD_REFRESH);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // no implementation
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = requireContext();
        Intent serviceIntent = new Intent(context, NetworkMapDownloadService.class);
        // BIND_AUTO_CREATE starts the service if needed; binding here and unbinding in onStop
        // limits the connection to the started period.
        context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is removed before unbinding so the service stops calling into this screen.
        // serviceBinder is null if the service never connected.
        if (serviceBinder != null) {
            serviceBinder.service.listeners.remove(this);
        }
        requireContext().unbindService(this);
    }

    @Override
    public void onNetworkMapCompleted(String planId1) {
        // A finished download rebinds only that plan's row.
        refreshPlanItem(planId1);
    }

    /**
     * Asks for confirmation before deleting a plan. Only plans with an intact file get the dialog;
     * long presses on other plans are ignored. OK runs DialogClickHandler kind 0, and Cancel just
     * dismisses.
     */
    public class DeleteListener
            implements NetworkListAdapter.ItemActionListener {
        // enclosing screen, used by the dialog click handler
        public final NetworkOverviewScreen outer = NetworkOverviewScreen.this;

        @Override
        public void onAction(OfflineMapPackage networkMap) {
            if (networkMap.isFileIntact()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setMessage(de.talnolor.common.R.string.haf_network_delete_message);
                builder.setNegativeButton(de.talnolor.android.R.string.haf_cancel, DismissClickListener.DISMISS);
                builder.setPositiveButton(de.talnolor.android.R.string.haf_ok, new DialogClickHandler(this, networkMap));
                builder.create().show();
            }
        }
    }

    /**
     * Unpacks bundled tile archives in the background before the list is shown. The thread starts
     * one OfflineTileArchiveUpdater per plan that needs it, then waits on monitor until every one
     * has reported back. onLoadingComplete and onLoadingError count the same; e.g. three started
     * updaters need three callbacks before notify wakes the thread.
     */
    public class OfflineDownloadTask
            extends Thread
            implements LoadDataCallback {
        // enclosing screen, used by the posted UI runnables
        public final NetworkOverviewScreen outer = NetworkOverviewScreen.this;
        public final Object monitor = new Object();
        /**
         * Number of updaters started; written only by the run thread.
         */
        public int pendingDownloads;
        /**
         * Callbacks received so far; guarded by monitor.
         */
        public int finishedDownloads;

        @Override
        public void onLoadingComplete() {
            synchronized (monitor) {
                finishedDownloads++;
                if (finishedDownloads == pendingDownloads) {
                    monitor.notify();
                }
            }
        }

        @Override
        public void onLoadingError(RequestError error) {
            synchronized (monitor) {
                finishedDownloads++;
                if (finishedDownloads == pendingDownloads) {
                    monitor.notify();
                }
            }
        }

        @Override
        public void run() {
            // Does nothing unless bundled offline plans are enabled.
            if (!AppConfig.instance.getBoolean("NETWORKMAP_INIT_OFFLINE_PLANS", false)) {
                return;
            }
            if (refreshLayout != null) {
                // The spinner is shown on the main thread while unpacking runs.
                new Handler(Looper.getMainLooper()).post(new ShowRefreshRunnable(this, 0));
            }
            for (int i = 0; i < NetworkOverviewScreen.this.adapter.getItemCount(); i++) {
                int viewType = adapter.getItemViewType(i);
                if (viewType == 0) {
                    OfflineMapPackage plan = (OfflineMapPackage) adapter.getItem(i);
                    boolean needsDownload = plan.isValid()
                            && hasTileFile(plan.getBaseName() + ".zip")
                            && !plan.isFileIntact();
                    if (needsDownload) {
                        // Only before the first update, the parent folder of the plan's zip path
                        // is created. If it is missing and cannot be made, no updaters start and
                        // the loop ends.
                        if (pendingDownloads == 0) {
                            File parent = new File(plan.getZipFilePath()).getParentFile();
                            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                                break;
                            }
                        }
                        pendingDownloads++;
                        Context context = getContext();
                        new OfflineTileArchiveUpdater(context, plan.new DownloadCallbackAdapter(this),
                                plan.new PackageFileSource()).start();
                    }
                }
            }
            // When nothing was started, 0 < 0 is false and no wait happens. An interrupt ends the
            // wait early, and the task goes on.
            synchronized (monitor) {
                if (finishedDownloads < pendingDownloads) {
                    try {
                        monitor.wait();
                    } catch (InterruptedException e) {
                        // ignored
                    }
                }
            }
            // After unpacking, the cached files of valid plans that are still not downloaded are
            // deleted.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                int viewType2 = adapter.getItemViewType(i);
                if (viewType2 == 0) {
                    OfflineMapPackage plan2 = (OfflineMapPackage) adapter.getItem(i);
                    boolean needsDeletion = plan2.isValid() && !plan2.isDownloaded();
                    if (needsDeletion) {
                        plan2.deleteCachedFiles();
                    }
                }
            }
            // Finally, the adapter is attached and the spinner hidden on the main thread.
            new Handler(Looper.getMainLooper()).post(new ShowRefreshRunnable(this, 1));
        }
    }

    public class RefreshListener
            implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the plans from the server.
            downloadNetworkMap();
        }
    }
}
