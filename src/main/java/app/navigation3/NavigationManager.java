/*
 * Holds the state of one navigation over a Connection and drives its lifecycle. loadData fetches
 * connection data on a background thread, and startNavigation, resumeNavigation and stopNavigation
 * move the running, paused and stopped flags; listeners hear of each change on the UI thread.
 * Subclasses implement the start and stop hooks and must set the matching super-called flag, which
 * the final lifecycle methods check before throwing CallbackNotCalledException. Lifecycle methods
 * synchronize on the manager, the same lock DataLoadCallback takes when loading finishes, while
 * listener lists are guarded by locking eventListeners. startNavigation needs a finished load.
 */
package app.navigation3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.utils.AppUtils;

import app.config.ActivityHost;
import app.format.ErrorMessages;
import app.format.ThreadPools;
import app.journey2.Connection;
import app.navigation2.SimpleNavigationManager;
import app.navigation2.SubscriptionHelper;
import app.map.reachability.TaskRunnable;
import app.connection.request.TripRequest;
import app.widget.TaggedRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class NavigationManager
{
    /**
     * Thrown by startNavigation and stopNavigation when a subclass hook returns without setting
     * its super-called flag.
     */
    public static class CallbackNotCalledException extends RuntimeException
    {

        public CallbackNotCalledException(String s)
        {
            super(s);
        }
    }

    /**
     * Thrown by startNavigation when loaded is still false, that is, before
     * DataLoadCallback.onLoadingComplete has run.
     */
    public static class NotStartedException extends RuntimeException
    {

        public NotStartedException()
        {
        }
    }

    /**
     * Receives the outcome of loadData; after a successful load onUpdate is called on the UI
     * thread.
     */
    public interface NavigationStatusListener
    {
        void onError(CharSequence message);

        void onUpdate();
    }

    /**
     * Handed to ConnectionsLoader by action 0 and tied to this manager as an inner class.
     */
    public class DataLoadCallback
            implements LoadDataCallback
    {

        public DataLoadCallback()
        {
        }

        @Override
        public void onLoadingComplete()
        {
            NavigationManager navigationmanager = NavigationManager.this;
            // Holding the manager lock keeps this flag change from interleaving with the
            // synchronized lifecycle methods. The state is persisted before loaded becomes true.
            synchronized(navigationmanager)
            {
                navigationmanager.persistNavigationState();
                navigationmanager.loaded = true;
                navigationmanager.loading = false;
                // Action 3 calls listener.onUpdate on the UI thread.
                AppUtils.runOnUiThread(new NavigationActionRunnable(navigationmanager, 3));
            }
        }

        @Override
        public void onLoadingError(RequestError requesterror)
        {
            // Turns the request error into a readable message and passes it, together with the
            // manager, to a TaskRunnable on the UI thread.
            CharSequence charsequence = ErrorMessages.describeLocation(NavigationManager.this.context, requesterror);
            AppUtils.runOnUiThread(new TaskRunnable(NavigationManager.this, charsequence));
        }
    }


    public NavigationManager(Context context1, Connection connection, TripRequest triprequest)
    {
        // Only the application context is kept, so the manager does not hold on to the caller's
        // activity.
        context = context1.getApplicationContext();
        route = connection;
        positionSource = triprequest;
        Vibrator vibrator = (Vibrator)context1.getSystemService("vibrator");
        // A CopyOnWriteArrayList lets the action runnables iterate eventListeners on the UI thread
        // while other threads add or remove listeners.
        eventListeners = new CopyOnWriteArrayList<>();
        synchronized(eventListeners)
        {
            eventListeners.clear();
        }
        // stateListeners is a plain ArrayList; it is filled here only in debug builds.
        stateListeners = new ArrayList<>();
        // In debug builds one navigation.NavigationListener instance is registered for events and
        // a separate instance for state changes.
        if(AppUtils.debugBuild)
        {
            addListener(new navigation.NavigationListener());
            navigation.NavigationListener statelistener = new navigation.NavigationListener();
            if(!stateListeners.contains(statelistener))
                stateListeners.add(statelistener);
        }
    }

    /**
     * Adds the listener only once; a listener that is already present is ignored.
     */
    public final void addListener(NavigationListener navigationlistener)
    {
        synchronized(eventListeners)
        {
            if(!eventListeners.contains(navigationlistener))
                eventListeners.add(navigationlistener);
        }
    }

    public abstract boolean canResume();

    /**
     * Does nothing while a load is running, and in that case the new status listener is not
     * stored. Otherwise it clears loaded, stores the listener and runs action 0 on a new thread;
     * on success the stored listener gets onUpdate.
     */
    public void loadData(NavigationStatusListener statuslistener)
    {
        if(loading)
        {
            return;
        } else
        {
            loaded = false;
            loading = true;
            listener = statuslistener;
            (new Thread(new NavigationActionRunnable(this, 0))).start();
            return;
        }
    }

    /**
     * Posts one TaskRunnable per event listener to the UI thread, each built with this manager and
     * that listener.
     */
    public final void notifyListeners()
    {
        synchronized(eventListeners)
        {
            for(NavigationListener navigationlistener : eventListeners)
                AppUtils.runOnUiThread(new TaskRunnable(this, navigationlistener));
        }
    }

    /**
     * Posts the event to each event listener on the UI thread, one TaskRunnable per listener,
     * while eventListeners is locked.
     */
    public final void notifyEvent(NavigationEvent navigationevent)
    {
        synchronized(eventListeners)
        {
            for(NavigationListener navigationlistener : eventListeners)
                AppUtils.runOnUiThread(new TaskRunnable(navigationlistener, navigationevent));
        }
    }

    public abstract boolean onStartNavigation();

    public abstract void onStopNavigation();

    public abstract void initNavigation(Connection connection, TripRequest triprequest, ActivityHost activityhost);

    /**
     * Registers the current route and its TripRequest with SubscriptionHelper. It does nothing
     * when route is null, for example after stopNavigation(true).
     */
    public final void persistNavigationState()
    {
        if(route != null)
            (new SubscriptionHelper(context)).subscribe(route, positionSource);
    }

    public final void removeListener(NavigationListener navigationlistener)
    {
        synchronized(eventListeners)
        {
            eventListeners.remove(navigationlistener);
        }
    }

    /**
     * Acts only when paused, not running and not stopped; otherwise the call does nothing. On that
     * path the manager is cast to SimpleNavigationManager, so any other subclass would throw
     * ClassCastException here.
     */
    public final synchronized void resumeNavigation()
    {
        if(paused && !running && !stopped)
        {
            superResumeCalled = false;
            SimpleNavigationManager simplenavigationmanager = (SimpleNavigationManager)this;
            simplenavigationmanager.activeHandler.isActive();
            // -1 means no section is left. In that case a TaggedRunnable is posted to the main
            // looper instead of starting a section.
            int next = simplenavigationmanager.findNextSectionIndex();
            if(next != -1)
            {
                simplenavigationmanager.currentSection = next;
                simplenavigationmanager.startCurrentSection();
                // When canResume is false, the trip start is scheduled after the section has been
                // started.
                if(!simplenavigationmanager.canResume())
                    simplenavigationmanager.scheduleTripStart();
            } else
            {
                new Handler(Looper.getMainLooper()).post(new TaggedRunnable(simplenavigationmanager));
            }
            simplenavigationmanager.superResumeCalled = true;
            if(!superResumeCalled)
            {
                stopNavigation(false);
                throw new CallbackNotCalledException("super.onResumeNavigation() wurde nicht aufgerufen!");
            }
            // The flags change only after the section handling is done. Action 5 then sends
            // NAVIGATION_RESUMED to each event listener.
            running = true;
            paused = false;
            AppUtils.runOnUiThread(new NavigationActionRunnable(this, 5));
        }
    }

    /**
     * Throws unless a load has completed, and does nothing when already started or running. For
     * example, with route null, onStartNavigation is never called, flag stays false, and action 6
     * sends NOT_STARTED to the state listeners.
     */
    public final synchronized void startNavigation(ActivityHost activityhost)
    {
        if(!loaded)
        {
            throw new NotStartedException();
        }
        if(!started && !running)
        {
            boolean flag = false;
            // stopped is cleared first, because resumeNavigation refuses to act while stopped is
            // set.
            stopped = false;
            persistNavigationState();
            if(route != null)
            {
                superStartCalled = false;
                flag = onStartNavigation();
                // The super-called check applies only when the hook reports success.
                if(flag && !superStartCalled)
                {
                    throw new CallbackNotCalledException("super.onStartNavigation() wurde nicht aufgerufen!");
                }
            }
            if(!flag)
            {
                AppUtils.runOnUiThread(new NavigationActionRunnable(this, 6));
                return;
            }
            // started and running are set before the NAVIGATION_STARTED events (code 2) are
            // posted.
            started = true;
            running = true;
            synchronized(eventListeners)
            {
                for(NavigationListener navigationlistener : eventListeners)
                    AppUtils.runOnUiThread(new NavigationEventRunnable(navigationlistener, 2));
            }
        }
    }

    /**
     * Calls onStopNavigation every time, even if navigation never started. If the subclass did not
     * set superStopCalled, it throws before any flag is touched.
     */
    public final synchronized void stopNavigation(boolean clear)
    {
        superStopCalled = false;
        onStopNavigation();
        if(!superStopCalled)
        {
            throw new CallbackNotCalledException("super.onStopNavigation wurde nicht aufgerufen!");
        }
        running = false;
        started = false;
        stopped = true;
        // With clear set, the current subscription connection goes to a TaskRunnable on
        // ThreadPools.executor, reminders are tidied, and route and positionSource are dropped, so
        // persistNavigationState then does nothing.
        if(clear)
        {
            SubscriptionHelper subscriptionhelper = new SubscriptionHelper(context);
            Connection connection = subscriptionhelper.getCurrentConnection();
            if(connection != null)
            {
                TaskRunnable taskrunnable = new TaskRunnable(subscriptionhelper, connection);
                ThreadPools.executor.execute(taskrunnable);
            }
            subscriptionhelper.stateManager.refresh();
            subscriptionhelper.removeOutdatedReminders();
            route = null;
            positionSource = null;
        }
        synchronized(eventListeners)
        {
            // Action 2 sends NAVIGATION_STOPPED to each event listener on the UI thread.
            AppUtils.runOnUiThread(new NavigationActionRunnable(this, 2));
        }
    }

    /**
     * Status listener from the last loadData call that was not ignored; action 3 calls its
     * onUpdate.
     */
    public NavigationStatusListener listener;
    /** Ein boolean, der aussagt, ob onStartNavigation() der Superklasse aufgerufen wurde. */
    public boolean superStartCalled;
    public boolean superPauseCalled;
    /** Ein boolean, der aussagt, ob onResumeNavigation() der Superklasse aufgerufen wurde. */
    public boolean superResumeCalled;
    /** Ein boolean, der aussagt, ob onStopNavigation() der Superklasse aufgerufen wurde. */
    public boolean superStopCalled;
    /** Ein boolean, der aussagt, ob die Verbindungen für diese Navigation geladen wurden. */
    public boolean loaded = false;
    /** Ein boolean, der aussagt, ob die Navigation gerade lädt. */
    public boolean loading = false;
    /** Ein boolean, der aussagt, ob die Navigation läuft. */
    public boolean running = false;
    /** Indikator, ob diese Navigation bereits gestartet wurde. */
    public boolean started = false;
    /** Ein boolean, der aussagt, ob die Navigation pausiert ist. */
    public boolean paused = false;
    /** Flag, ob die Navigation gestoppt wurde. */
    public boolean stopped = false;
    public Context context;
    /**
     * Gibt die aktuelle Verbindung an.
     */
    public Connection route;
    /**
     * TripRequest that is subscribed together with route, and cleared along with it by
     * stopNavigation(true).
     */
    public TripRequest positionSource;
    /**
     * Eine Liste von Listenern, die aufgerufen werden, wenn an der Navigation etwas passiert.
     */
    public final List<NavigationListener> eventListeners;
    /**
     * Eine Liste von Listenern, die über Zustandsänderungen informiert werden.
     */
    public List<TaskListener> stateListeners;

    /**
     * Thrown when a subclass overrides a callback without calling the super implementation that
     * the navigation depends on.
     */
    public static class SuperNotCalledException extends RuntimeException {
        public SuperNotCalledException(String message) {
            super(message);
        }
    }
}
