/*
 * When refreshNetworkMap is set and an activity exists, resets the stored NETWORKMAPLIST
 * preferences store; the task finishes in every case.
 */
package app.startup;

import app.livemap2.NetworkMapManager;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

/**
 * This task handles the refresh of the NetworkMapList.
 */
public class NetworkMapListTask extends StartupTask {

    public boolean refreshNetworkMap;

    public NetworkMapListTask(StartupContext context, boolean refreshNetworkMap) {
        super(StartupTaskType.NORMAL, null);
        this.refreshNetworkMap = refreshNetworkMap;
    }

    @Override
    public void run() {
        if (getActivity() != null) {
            if (refreshNetworkMap) {
                NetworkMapManager networkMapManager = NetworkMapManager.instance;

                // The cast expects createStore to return a PrefsStorage for this key; any other
                // store type throws a ClassCastException.
                PrefsStorage store = (PrefsStorage) StorageFactory.createStore("NETWORKMAPLIST");
                store.reset();
            }
        }

        finish();
    }
}
