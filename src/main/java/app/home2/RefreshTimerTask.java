/*
 * Timer task that asks each module implementing DismissCallback to dismiss. java.util.Timer runs
 * it on the timer's own background thread, not the UI thread.
 */
package app.home2;

import de.talnolor.home.view.HomeModuleView;

import java.util.Iterator;
import java.util.TimerTask;

import app.home.screen.DismissCallback;

public class RefreshTimerTask extends TimerTask
{
    public final HomeScreenFragment fragment;

    public RefreshTimerTask(HomeScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public synchronized void run() {
        // adapter is null until the first onCreateView finds the home list, so the check skips
        // such runs.
        if (fragment.adapter != null) {
            Iterator<HomeModuleView> it = fragment.adapter.modules.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof DismissCallback)
                    ((DismissCallback) obj).onDismiss();
            }
        }
    }
}
