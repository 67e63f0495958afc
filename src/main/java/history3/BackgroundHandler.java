/*
 * Starts one daemon HandlerThread when the class loads and exposes a Handler on its looper, so
 * posted tasks run there one after another.
 */
package history3;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Daemon for background tasks.
 *
 */
public class BackgroundHandler
{
    public static Handler handler;

    static
    {
        HandlerThread dorffphilosophThread = new HandlerThread("historyDemon");
        dorffphilosophThread.setDaemon(true);
        dorffphilosophThread.start();
        handler = new Handler(dorffphilosophThread.getLooper());
    }
}
