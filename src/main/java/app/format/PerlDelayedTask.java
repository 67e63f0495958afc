/*
 * Drives the periodic refresh of a PerlProgressManager on its handler. Each run recalculates
 * progress and posts a new type 1 task 800 ms later, so once scheduleUpdate posts the type 0 task,
 * updates repeat about every 800 ms until cancelUpdates removes the handler's callbacks.
 */
package app.format;

import android.os.Handler;

final public class PerlDelayedTask implements Runnable {
    public final int type;
    public final PerlProgressManager owner;

    public PerlDelayedTask(PerlProgressManager perlProgressManager, int type) {
        this.type = type;
        owner = perlProgressManager;
    }

    @Override
    public final void run() {
        // Both branches do the same work; the type only marks the first post.
        switch (this.type) {
            case 0:
                PerlProgressManager perlProgressManager = this.owner;
                perlProgressManager.recalculateProgress();
                Handler handler = perlProgressManager.handler;
                PerlDelayedTask perlDelayedTask = new PerlDelayedTask(perlProgressManager, 1);
                handler.postDelayed(perlDelayedTask, 800);
                return;
            default:
                PerlProgressManager perlProgressManager2 = this.owner;
                perlProgressManager2.recalculateProgress();
                Handler handler2 = perlProgressManager2.handler;
                PerlDelayedTask perlDelayedTask2 = new PerlDelayedTask(perlProgressManager2, 1);
                handler2.postDelayed(perlDelayedTask2, 800);
                return;
        }
    }
}
