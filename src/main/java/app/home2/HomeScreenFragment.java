/*
 * Runs the home screen: a list of modules from HomeScreenSettings, shown through
 * HomeModuleAdapter. Three sources keep the list fresh; onResume starts them and onPause stops
 * them: location updates, an optional fixed-rate Timer, and a Handler refresh aligned to the start
 * of each minute. The fragment listens to its settings store, so a module change rebuilds the
 * adapter and refreshes location. The content view is built once and reused across view
 * recreations, with the adapter reattached to each new view lifecycle. When the header image is
 * enabled, onStart swaps the action bar to a custom header and onStop swaps it back.
 */
package app.home2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.home.view.HomeModuleView;
import de.talnolor.home.view.PositioningCallback;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmScreen;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.AppUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.Timer;

import app.binding.ToolbarDialogFragment;
import app.binding.TabletMapAccessKt;
import app.config.AppConfig;
import app.config.AppEnvironment;
import app.core.TaskWorker;
import app.home.HomeModuleAdapter;
import app.home.screen.ConfirmCallback;
import app.home.screen.RefreshCallback;
import app.homescreen.HomeScreenSettings;
import app.journey2.DateTime;
import app.journey3.HciUtils;
import androidx.appcompat.app.ActionBar;
import app.widget.TaggedRunnable;
import permission.PermissionResultListener;

public class HomeScreenFragment extends ToolbarDialogFragment implements HomeScreenSettings.ChangeListener
{
    public static final int DEFAULT_VALUE = 0;

    /**
     * Created in the first onCreateView when the home list exists. onDestroyView, onPause,
     * onResume, onChanged and refreshLocation read it directly, so the layout must contain that
     * list.
     */
    public HomeModuleAdapter adapter = null;

    public SwipeRefreshLayout swipeRefresh;

    public TextView editDescription;

    public ViewGroup contentView = null;

    /**
     * Set only when HOME_TOOLBAR_SHOW_IMAGE is on; while it is null, onStart and onStop leave the
     * action bar alone.
     */
    public ActionBar actionBar = null;

    public int savedActionBarFlags;

    /**
     * Main-looper handler that runs moduleRefresh, so module refreshes happen on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Runnable moduleRefresh;

    /**
     * Non-null only between an onResume with a positive auto-refresh interval and the next
     * onPause.
     */
    public Timer refreshTimer;

    public LocationServiceRequest locationRequest;

    /**
     * Binding id from the location service; -1 means unbound, and refreshLocation binds only then.
     */
    public int locationServiceId = -1;

    public PermissionResultListener permissionListener;

    public HomeScreenSettings moduleStore;

    public HomeScreenFragment(AppEnvironment appInstance) {
        super(appInstance);
        this.moduleStore = new HomeScreenSettings(appInstance.getContext());
        this.moduleStore.listeners.add(this);
        this.permissionListener = new PermissionCallback();
        this.isReady = true;
        // The edit menu item needs editing enabled and HOME_SCREEN_EDITOR_OPEN_VIA_ACTION, which
        // counts as true when unset.
        if (AppConfig.instance.isHomeScreenEditable() && AppConfig.instance.getBoolean("HOME_SCREEN_EDITOR_OPEN_VIA_ACTION", true))
            addMenuItem(
                    de.talnolor.common.R.string.haf_action_edit_home_screen,
                    de.talnolor.android.R.drawable.haf_ic_edit_push, 0,
                    new TaggedRunnable(this)
            );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once. On later calls the same tree is detached from its old
        // parent, so the new container can take it again.
        if (this.contentView == null) {
            ViewGroup viewGroup;
            setTitle(getString(de.talnolor.common.R.string.haf_nav_title_home));
            if (AppConfig.instance.getBoolean("HOME_TOOLBAR_SHOW_IMAGE", false)) {
                this.actionBar = talnolorContext.getActivity().getSupportActionBar();
            }
            this.contentView = viewGroup = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_home, container, false);
            CustomListView customListView = viewGroup.findViewById(de.talnolor.common.R.id.home_list);
            if (customListView != null) {
                this.adapter = new HomeModuleAdapter(talnolorContext, requireActivity(),
                        this, TabletMapAccessKt.requireTabletMapHost(this), getViewNavigator(),
                        moduleStore.getVisibleModules(), this
                );
                customListView.setAdapter(this.adapter);
            }
            this.swipeRefresh = contentView.findViewById(de.talnolor.common.R.id.swipe_refresh);
            if (this.swipeRefresh != null) {
                this.swipeRefresh.setOnRefreshListener(new SwipeRefreshCallback());
                HciUtils.applySwipeRefreshColors(this.swipeRefresh);
                this.swipeRefresh.setEnabled(AppConfig.instance.isPullToRefreshOrHybrid());
            }
        } else if (this.contentView.getParent() != null)
            ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
        // Runs on every onCreateView, so the adapter follows the newest view lifecycle even when
        // the tree is reused.
        this.adapter.attachLifecycle(getChildFragmentManager(), getViewLifecycleOwner());
        View editHomeScreen = this.contentView.findViewById(de.talnolor.common.R.id.view_home_module_edit_home_screen);
        if (editHomeScreen != null && AppConfig.instance.isHomeScreenEditable()) {
            editHomeScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor on the same moduleStore, so edits made there reach
                    // onChanged through the listener.
                    talnolorContext.getScreenNavigator().showViewAt(new HomeEditorScreen(talnolorContext, moduleStore), 7);
                }
            });
            editHomeScreen.setVisibility(View.VISIBLE);
        } else if (editHomeScreen != null) {
            editHomeScreen.setVisibility(View.GONE);
        }

        this.editDescription = this.contentView.findViewById(
                de.talnolor.common.R.id.view_home_module_edit_home_screen_description
        );

        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each module view is released when the view goes, but adapter and contentView stay for
        // reuse by the next onCreateView.
        Iterator<HomeModuleView> iterator = this.adapter.modules.iterator();
        while (iterator.hasNext())
            iterator.next().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        for (HomeModuleView view : this.adapter.modules)
            Objects.requireNonNull(view);
        // Undoes each step of onResume: timer, location request and binding, minute refresh, and
        // permission listener. The id goes back to -1, so the next refreshLocation binds again.
        if (this.refreshTimer != null)
            this.refreshTimer.cancel();
        this.refreshTimer = null;
        LocationService locationService = LocationServiceFactory.getLocationService(requireContext());
        if (this.locationRequest != null)
            locationService.cancelRequest(this.locationRequest);
        locationService.release(this.locationServiceId);
        this.locationServiceId = -1;
        this.locationRequest = null;
        if (this.moduleRefresh != null)
            this.handler.removeCallbacks(this.moduleRefresh);
        permissionListeners.remove(this.permissionListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        Webbug.trackScreen(requireActivity(), "homescreen-main");
        for (HomeModuleView view : this.adapter.modules)
            Objects.requireNonNull(view);
        refreshLocation();
        // The setting is in seconds: 30 gives 30000 ms, with the first run 30 s after resume and
        // then every 30 s. The default of 0 means no timer.
        long autoRefresh = AppConfig.instance.settings.getInt("HOME_MODULE_AUTO_REFRESH_INTERVAL", 0) * 1000;
        if (autoRefresh > 0L) {
            this.refreshTimer = new Timer();
            this.refreshTimer.schedule(new RefreshTimerTask(this), new Date(System.currentTimeMillis() + autoRefresh), autoRefresh);
        }
        scheduleModuleRefresh();
        permissionListeners.add(this.permissionListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.actionBar != null) {
            this.savedActionBarFlags = this.actionBar.getDisplayOptions();
            // Adds DISPLAY_SHOW_CUSTOM (0x10) and clears DISPLAY_SHOW_TITLE (0x8). Since & binds
            // before |, saved options of 0x0E become 0x06 | 0x10 = 0x16.
            this.actionBar.setDisplayOptions(0x10 | this.savedActionBarFlags & 0xFFFFFFF7);
            this.actionBar.setCustomView(de.talnolor.android.R.layout.haf_homescreen_header);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.actionBar != null) {
            this.actionBar.setCustomView(null);
            this.actionBar.setDisplayOptions(this.savedActionBarFlags);
        }
    }

    @Override
    public TaskWorker getNavigationView() {
        return new TaskWorker<>(TrmScreen.HOME);
    }

    /**
     * Keeps one ModuleRefreshTask and at most one pending post of it; removing first stops a
     * second call from doubling the posts.
     */
    public final void scheduleModuleRefresh() {
        if (this.moduleRefresh != null)
            this.handler.removeCallbacks(this.moduleRefresh);


        if (this.moduleRefresh == null)
            this.moduleRefresh = new ModuleRefreshTask();

        // Delays to the next full minute: at second 45 the delay is 15 s, and at second 0 it is a
        // whole 60 s.
        long nextMinute = 60L - new DateTime().field(Calendar.SECOND);
        this.handler.postDelayed(this.moduleRefresh, nextMinute * 1000L);
    }

    public final void refreshLocation() {
        LocationService locationService = LocationServiceFactory.getLocationService(requireContext());
        int interval = AppConfig.instance.settings.getInt("HOME_MODULE_LOCATION_REFRESH_INTERVAL", 0) * 1000;
        // The old request is cancelled before a new one with a fresh LocationCallback replaces it,
        // so only one request is live and firstFix starts over.
        if (this.locationRequest != null)
            locationService.cancelRequest(this.locationRequest);
        this.locationRequest = (new LocationServiceRequest(new LocationCallback())).setInterval(interval);
        if (this.locationServiceId < 0)
            this.locationServiceId = locationService.bind();
        locationService.requestLocation(this.locationRequest);

        // Modules that implement ConfirmCallback are notified on each refresh, then the edit hint
        // is updated on the UI thread.
        Iterator<HomeModuleView> iterator = this.adapter.modules.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof ConfirmCallback)
                ((ConfirmCallback) obj).onConfirm();
        }
        AppUtils.runOnUiThread(new EditDescriptionUpdater(this));
    }

    @Override
    public void onChanged() {
        // The adapter is rebuilt even when the fragment is detached. Reattaching the lifecycle
        // needs a view, and the location refresh needs the fragment added because it calls
        // requireContext.
        adapter.buildModules(moduleStore.getVisibleModules());
        if (isAdded()) {
            if (getView() != null)
                adapter.attachLifecycle(getChildFragmentManager(), getViewLifecycleOwner());
            refreshLocation();
        }
    }

    /**
     * Refreshes every module that implements RefreshCallback, then reschedules itself, which keeps
     * the minute loop going until onPause removes it.
     */
    public class ModuleRefreshTask implements Runnable {
        public ModuleRefreshTask() {}

        @Override
        public void run() {
            Iterator<HomeModuleView> iterator = HomeScreenFragment.this.adapter.modules.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof RefreshCallback)
                    ((RefreshCallback) obj).onRefresh();
            }
            scheduleModuleRefresh();
        }
    }


    /**
     * Forwards location events to the adapter. A new instance is made per request, so firstFix is
     * true again after each refreshLocation.
     */
    public class LocationCallback implements ILocationServiceListener {
        public boolean firstFix = true;
        public long lastFoundTime = 0L;

        public LocationCallback() {}

        @Override
        public void onLocationFound(GeoPositioning point) {
            // Fixes within 1000 ms of the last accepted one are dropped; with lastFoundTime at 0,
            // the first fix passes. firstFix is true only for the first accepted fix; timeouts and
            // errors pass it on without clearing it.
            if (System.currentTimeMillis() - this.lastFoundTime > 1000L) {
                HomeScreenFragment.this.adapter.refreshPositioning(point, PositioningCallback.PositionStatus.FOUND, this.firstFix);
                this.firstFix = false;
                this.lastFoundTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onTimeout() {
            HomeScreenFragment.this.adapter.refreshPositioning(null, PositioningCallback.PositionStatus.TIMEOUT, this.firstFix);
        }

        @Override
        public void onError(ILocationServiceListener.ErrorType error) {
            // ERR_NOT_AVAILABLE maps to ERROR_NOTFOUND, and every other error type maps to
            // ERROR_INACTIVE.
            if (error == ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE) {
                HomeScreenFragment.this.adapter.refreshPositioning(null, PositioningCallback.PositionStatus.ERROR_NOTFOUND, this.firstFix);
            } else {
                HomeScreenFragment.this.adapter.refreshPositioning(null, PositioningCallback.PositionStatus.ERROR_INACTIVE, this.firstFix);
            }
        }
    }


    public class SwipeRefreshCallback implements SwipeRefreshLayout.OnRefreshListener
    {
        @Override
        public void onRefresh() {
            HomeScreenFragment.this.refreshLocation();
            if (HomeScreenFragment.this.swipeRefresh != null) {
                // The refresh indicator is stopped at once because refreshLocation only starts the
                // location request and module updates.
                HomeScreenFragment.this.swipeRefresh.setRefreshing(false);
            }
        }
    }


    public class PermissionCallback implements PermissionResultListener
    {
        @Override
        public void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults) {
            // Any result that lists fine location triggers one refresh, whether granted or not;
            // grantResults is not read.
            for (String permission : permissions) {
                if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
                    HomeScreenFragment.this.refreshLocation();
                    return;
                }
            }
        }
    }
}
