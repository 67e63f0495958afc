/*
 * Runs one NavigationManager step chosen by an integer code, so the manager can hand the work to a
 * new thread or to AppUtils.runOnUiThread as a plain Runnable. Code 0 gathers the route's usable
 * sections and loads connections for them. Codes 1 and 4, and any other code such as the 6 used by
 * startNavigation, send NOT_PAUSED, NOT_RESUMED or NOT_STARTED to each state listener. Codes 2 and
 * 5 send NAVIGATION_STOPPED or NAVIGATION_RESUMED to each event listener, and code 3 calls the
 * status listener's onUpdate.
 */
package app.navigation3;

import app.journey2.JourneyLoader;
import app.map2.ConnectionsLoader;

import java.util.Vector;

/**
 * Führt eine Aktion des {@link NavigationManager} aus; action wählt die Aktion.
 */
public final class NavigationActionRunnable
        implements Runnable
{
    public final int action;
    public final NavigationManager manager;

    @Override
    public final void run()
    {
        switch(action)
        {
        case 0:
        {
            NavigationManager navigationmanager = manager;
            Vector<JourneyLoader> vector = new Vector<>();
            if(navigationmanager.route != null)
            {
                for(int i = 0; i < navigationmanager.route.getSectionCount(); i++)
                {
                    JourneyLoader journeyloader = navigationmanager.route.getSection(i);
                    // A section is kept when it is not loading, or when it already has a result
                    // that did not fail. Because && binds tighter than ||, a section that is still
                    // loading and has no result is dropped.
                    if(!journeyloader.isLoading() || journeyloader.getResult() != null && !journeyloader.getResult().isFailed())
                        vector.add(journeyloader);
                }
            }
            // Runs on the calling thread, which loadData makes a new Thread; the DataLoadCallback
            // reports the outcome back to the same manager.
            new ConnectionsLoader(navigationmanager.context, vector, navigationmanager.new DataLoadCallback()).run();
            return;
        }
        case 1:
            for(TaskListener listener : manager.stateListeners)
                listener.onStateChanged(TaskListener.TaskState.NOT_PAUSED, null);
            return;
        case 2:
            for(NavigationListener listener : manager.eventListeners)
                listener.onEvent(NavigationEvent.NAVIGATION_STOPPED);
            return;
        case 3:
            // listener is the status listener stored by loadData; this code is posted after
            // DataLoadCallback.onLoadingComplete has set loaded.
            manager.listener.onUpdate();
            return;
        case 4:
            for(TaskListener listener : manager.stateListeners)
                listener.onStateChanged(TaskListener.TaskState.NOT_RESUMED, null);
            return;
        case 5:
            for(NavigationListener listener : manager.eventListeners)
                listener.onEvent(NavigationEvent.NAVIGATION_RESUMED);
            return;
        default:
            for(TaskListener listener : manager.stateListeners)
                listener.onStateChanged(TaskListener.TaskState.NOT_STARTED, null);
            return;
        }
    }

    public NavigationActionRunnable(NavigationManager navigationmanager, int i)
    {
        action = i;
        manager = navigationmanager;
    }
}
