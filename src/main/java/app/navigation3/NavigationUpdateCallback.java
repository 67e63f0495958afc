/*
 * Status listener that applies freshly loaded connection data to a SimpleNavigationManager. On
 * update it reroutes, rebuilds the section handlers, advances to the next section and starts
 * navigation if that has not happened yet; when no route or section remains, it stops and clears
 * the navigation. Load errors are only logged.
 */
package app.navigation3;

import android.util.Log;

import app.config.ActivityHost;
import app.navigation2.SimpleNavigationManager;

public class NavigationUpdateCallback
        implements NavigationManager.NavigationStatusListener
{

    @Override
    public void onError(CharSequence errmsg)
    {
        Log.e("NavigationManager", (new StringBuilder("Error in init from update: ")).append(errmsg).toString());
    }

    @Override
    public void onUpdate()
    {
        if(manager.route != null)
        {
            SimpleNavigationManager simplenavigationmanager = (SimpleNavigationManager)manager;
            simplenavigationmanager.activeHandler.reroute();
            simplenavigationmanager.currentSection = 0;
            simplenavigationmanager.createSectionHandlers();
            // Set to one below the next section index before advanceSection runs; for example, if
            // findNextSectionIndex returns 3, currentSection becomes 2.
            simplenavigationmanager.currentSection = simplenavigationmanager.findNextSectionIndex() - 1;
            if(simplenavigationmanager.advanceSection())
            {
                manager.notifyEvent(NavigationEvent.CONNECTION_UPDATED);
                if(!manager.started)
                    manager.startNavigation(host);
                return;
            }
        }
        Log.i("NavigationManager", "Navigation ended after update");
        // Also reached when route is null; clear=true drops the route and its subscription.
        manager.stopNavigation(true);
    }

    public final NavigationManager manager;
    public final ActivityHost host;

    public NavigationUpdateCallback(NavigationManager navigationmanager, ActivityHost activityhost)
    {
        super();
        manager = navigationmanager;
        host = activityhost;
    }
}
