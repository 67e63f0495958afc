/*
 * Completes at once so startup does not wait. Then, if an activity still exists and a network map
 * server URL is configured, it runs a network map loader directly on the current thread.
 */
package app.startup;

import androidx.appcompat.app.AppCompatActivity;
import app.config.AppConfig;
import app.livemap2.NetworkMapManager;
import startup.StartupHost;
import startup.StartupTask;
import startup.StartupTaskType;

public class NetworkMapTask extends StartupTask {

    public NetworkMapTask(StartupHost host) {
        super(StartupTaskType.NORMAL, null);
    }

    @Override
    public void run() {
        complete();

        AppCompatActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        NetworkMapManager networkMapManager = NetworkMapManager.instance;
        String serverUrl = AppConfig.instance.settings.getString("NETWORKMAP_SERVER_URL", "");
        // An empty or missing setting skips loading, since the default value is the empty string.
        if (!serverUrl.isEmpty()) {
            new NetworkMapManager.NetworkMapLoader(activity, null, false).run();
        }
    }
}
