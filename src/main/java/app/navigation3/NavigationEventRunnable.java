/*
 * Delivers one NavigationEvent to a single listener as a Runnable, with the event chosen by code:
 * 0 is NAVIGATION_PAUSED, 1 is ABORTED, and any other value, such as the 2 that startNavigation
 * uses, is NAVIGATION_STARTED.
 */
package app.navigation3;

/**
 * Meldet einem Listener einen Event; action wählt den Event.
 */
public final class NavigationEventRunnable
        implements Runnable
{
    public final int action;
    public final NavigationListener listener;

    @Override
    public final void run()
    {
        switch(action)
        {
        case 0:
            listener.onEvent(NavigationEvent.NAVIGATION_PAUSED);
            return;
        case 1:
            listener.onEvent(NavigationEvent.ABORTED);
            return;
        default:
            listener.onEvent(NavigationEvent.NAVIGATION_STARTED);
            return;
        }
    }

    public NavigationEventRunnable(NavigationListener navigationlistener, int i)
    {
        action = i;
        if(i != 1)
        {
            listener = navigationlistener;
            return;
        }
        listener = navigationlistener;
    }
}
