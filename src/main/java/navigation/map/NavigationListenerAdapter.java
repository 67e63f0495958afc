/*
 * Bridges navigation callbacks to the card live data: each progress update and each event makes it
 * rebuild its NavigationProgress from the manager, and every event is reported as handled.
 */
package navigation.map;

import app.navigation3.NavigationEvent;
import app.navigation3.NavigationListener;

public class NavigationListenerAdapter implements NavigationListener {
    public final NavigateMapContent.NavigationLiveData listener;

    public NavigationListenerAdapter(NavigateMapContent.NavigationLiveData listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(int current, int total) {
        listener.refreshState();
    }


    @Override
    public boolean onEvent(NavigationEvent navigationEvent) {
        listener.refreshState();
        return true;
    }
}
