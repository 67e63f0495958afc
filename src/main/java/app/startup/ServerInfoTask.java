/*
 * Builds one server info query from config and submits it only when at least one part is
 * requested. The parts are connection groups, configured server info keys, event category filters
 * and server map layers. The task finishes before doing any of this work, so startup does not wait
 * for the request.
 */
package app.startup;

import android.app.Activity;
import android.text.TextUtils;

import app.config.AppConfig;
import app.config2.ConfigRepository;
import app.dataloader.HttpConnection;
import app.dataloader.RequestSubmitter;
import de.talnolor.app.menu.NavigationActionProvider;
import app.serverinfo.ServerInfoQuery;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

/**
 * This task loads the serverinfo from the backend to adjust the app's configuration.
 */
public class ServerInfoTask extends StartupTask {

    public ServerInfoTask(StartupContext context) {
        super(StartupTaskType.HIGH, null);
    }

    @Override
    public void run() {
        finish();

        Activity activity = this.getActivity();
        if (activity != null) {
            AppConfig appConfig = AppConfig.instance;

            ServerInfoQuery request = new ServerInfoQuery();
            boolean shouldRequestServerInfo = false;

            // Connection groups are requested only when the group mode is not 1 and the flag is
            // on; the cached groups in ConfigRepository are cleared first.
            if (appConfig.getConnectionGroupMode() != 1 && appConfig.getBoolean("SRVINFO_CONNECTION_GROUPS", false)) {
                ConfigRepository configRepository = ConfigRepository.getInstance();
                activity.getApplicationContext();
                configRepository.connectionGroups = null;
                request.connectionGroups = true;
                shouldRequestServerInfo = true;
            }

            // SERVER_INFO_KEYS is split on commas, so "a,b" adds the keys a and b. An empty value
            // adds nothing. split drops trailing empty parts but keeps empty middle parts and
            // spaces.
            if (appConfig.settings.properties.containsKey("SERVER_INFO_KEYS") && !TextUtils.isEmpty(appConfig.settings.getString("SERVER_INFO_KEYS", null))) {
                for (String key : appConfig.settings.getString("SERVER_INFO_KEYS", null).split(",")) {
                    request.serverInfoKeys.add(key);
                }

                shouldRequestServerInfo = true;
            }

            // Enabled by default, but it also needs an events navigation action to exist.
            if (AppConfig.instance.getBoolean("EVENT_CATEGORY_FILTER_ENABLED", true)
                    && NavigationActionProvider.getAction("events") != null) {
                request.eventCategoryFilter = true;
                shouldRequestServerInfo = true;
            }

            if (AppConfig.instance.getBoolean("MAP_USE_SERVER_LAYERS", false)) {
                request.serverLayers = true;
                shouldRequestServerInfo = true;
            }

            // Sent only if some part was asked for; by this point the task has already finished.
            if (shouldRequestServerInfo) {
                RequestSubmitter.submitRequest(activity, request, new HttpConnection(activity), null);
            }

        }
    }
}
