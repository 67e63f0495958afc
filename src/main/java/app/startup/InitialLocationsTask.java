/*
 * Fills the location history with initial locations at startup on a first start, after an update,
 * or when an earlier attempt failed. The constructor reads the stored failure flag and the config
 * switches. run either posts a UI runnable to the main thread, starts a location request and
 * registers the inner callback, or writes the flag and completes at once. The callback dismisses
 * the outer task's dialog on start, error and finish, records a failure on error, and hands
 * received locations to the shared executor.
 */
package app.startup;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import app.config.AppConfig;
import app.config.BaseConfig;
import app.format.ThreadPools;
import app.location.request.LocationListener2;
import app.location.request.LocationQuery;
import app.location.request.LocationRequestService;
import app.location.request.RequestFactory;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.ui.UiTaskRunnable;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestNotifier;
import startup.StartupHost;
import startup.StartupTask;
import startup.StartupTaskType;

import java.util.List;

public class InitialLocationsTask extends StartupTask {

    public AlertDialog dialog;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final InitialLocationsCallback callback = new InitialLocationsCallback();
    public final KeyValueStorage prefs = StorageFactory.createStore("initial_locations");
    public final boolean initialLocationsFailed;
    public final boolean prefetchNeeded;
    public final boolean locationSearchEnabled;

    public InitialLocationsTask(StartupHost host, boolean firstStart, boolean updated) {
        super(StartupTaskType.LOCATION_PREFETCH, null);
        // The flag is stored as a string; a missing key gives null, which parseBoolean turns into
        // false.
        initialLocationsFailed = Boolean.parseBoolean(((PrefsStorage) prefs).prefs.getString("initial_locations_failed", null));
        BaseConfig config = AppConfig.instance;
        // Example: a first start with HISTORY_INSERT_LOCATIONS_FIRST_START true prefetches. A
        // normal start with neither switch set still prefetches when the last run left the failure
        // flag true.
        prefetchNeeded = (firstStart && config.getBoolean("HISTORY_INSERT_LOCATIONS_FIRST_START", false)) || (updated && config.getBoolean("HISTORY_INSERT_LOCATIONS_UPDATE", false)) || initialLocationsFailed;
        locationSearchEnabled = config.getBoolean("HISTORY_INSERT_LOCATIONS_LOC_SEARCH", true);
    }

    @Override
    public void run() {
        AppCompatActivity activity = getActivity();
        if (prefetchNeeded && activity != null) {
            handler.post(new UiTaskRunnable(this, activity));
            LocationQuery query = new LocationQuery();
            LocationRequestService requestService = new LocationRequestService(RequestFactory.create(activity), query);
            // With location search off, the service is told to load the named default-locations
            // JSON in LOAD cache mode instead of searching live.
            if (!locationSearchEnabled) {
                RequestNotifier.CacheMode mode = RequestNotifier.CacheMode.LOAD;
                requestService.onEvent(mode, "history_default_locations.json");
            }
            // Registered before searchDeprecated is called so the callback receives the request's
            // events.
            requestService.addListener(callback);
            requestService.searchDeprecated();
        } else {
            // A missing activity counts as a failure, so the next start retries the prefetch. With
            // an activity present, this branch is reached only when the flag was already false, so
            // it stays false.
            final boolean failed = activity == null || initialLocationsFailed;
            prefs.putString("initial_locations_failed", String.valueOf(failed));
            complete();
        }
    }

    /**
     * Receives the location request's events, and every terminal event dismisses the dialog held
     * by the outer task if one is set.
     */
    public class InitialLocationsCallback implements LocationListener2 {
        public final InitialLocationsTask task = InitialLocationsTask.this;
        @Override
        public void onStart2() {
            dismissDialog();
        }

        @Override
        public void onLocations(List<Location> locations) {
            // Processing of the received locations moves off the calling thread onto the shared
            // executor.
            UiTaskRunnable task = new UiTaskRunnable(this, locations);
            ThreadPools.executor.execute(task);
        }

        @Override
        public void onResult(RequestError requestError) {
            // A failure is recorded only when live search was used, so a failed load of the
            // default file does not trigger a retry on later starts.
            if (locationSearchEnabled) {
                prefs.putString("initial_locations_failed", String.valueOf(true));
            }
            dismissDialog();
        }

        @Override
        public void onFinish() {
            dismissDialog();
        }

        public final void dismissDialog() {
            // Read once into a local so the null check and the dismiss act on the same dialog even
            // if the field changes.
            AlertDialog currentDialog = dialog;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
        }
    }
}
