/*
 * Runs once at app start and applies up to three config-driven steps, then finishes. It can clear
 * the start and target of the stored connection request, and it can clear the start of the stored
 * station table request. When the current-position mode is APP_START, it fills the connection
 * request from the device location. The location step needs an activity, granted location
 * permissions and enabled GPS; if any is missing, the step is skipped silently.
 */
package app.startup;

import app.connection.request.ConnectionRequestStore;
import app.connection.request.CurrentLocationInitializer;
import app.search.StationTableRequestStore;
import androidx.appcompat.app.AppCompatActivity;
import de.talnolor.app.MainConfig;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.utils.AppUtils;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

/**
 * Handles everything that needs to be done on the start of the app.
 */
public final class AppStartTask extends StartupTask {

    public AppStartTask(StartupContext context) {
        super(StartupTaskType.NORMAL, null);
    }

    @Override
    public void run() {

        // Both reset flags default to false, so stored input is kept unless the config asks for a
        // reset.
        if (MainConfig.instance.getBoolean("CONN_REQUEST_RESET_INPUT_APP_START", false)) {
            ConnectionRequestStore.instance.modify(ConnectionRequestReset.INSTANCE);
        }

        if (MainConfig.instance.getBoolean("STATIONTABLE_REQUEST_RESET_INPUT_APP_START", false)) {
            StationTableRequestStore.INSTANCE.modify(StationTableRequestReset.INSTANCE);
        }

        if (MainConfig.instance.getRequestInitCurrentPosMode() == MainConfig.RequestInitCurrentPosMode.APP_START) {
            AppCompatActivity context = getActivity();
            if (context != null) {
                ConnectionRequestStore connectionRequestStore = ConnectionRequestStore.instance;
                // Permission and GPS must both be on; otherwise the connection request is left
                // unchanged.
                if (new LocationPermissionChecker(context).areAllPermissionsGranted() && AppUtils.isGPSEnabled(context)) {
                    ConnectionRequestStore.instance.modify(new CurrentLocationInitializer(context));
                }
            }
        }

        // Called on every path, so the startup sequence moves on whether or not any step ran.
        finish();

    }

}
