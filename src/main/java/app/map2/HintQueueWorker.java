/*
 * Takes map hint tasks from a blocking queue. For each one it shows the hint text, runs the task's
 * runnable on a thread and waits for it, then hides the hint. The queue, a base MapHintTask with
 * empty text and a NoOpRunnable, and the notifier go to the superclass; consume handles one task.
 */
package app.map2;

import android.content.Context;

import de.talnolor.data.TalnolorDataTypes;

import java.util.concurrent.BlockingQueue;

import app.dataloader.HttpConnection;
import app.mapview.MapHintNotification;

public class HintQueueWorker extends ResourceProvider {

    private static final int MINIMUM_TASK_RUNTIME_MILLIS = 1000;

    public final Context context;

    public HintQueueWorker(Context context, TalnolorDataTypes.MapHintType mapHintType,
                           BlockingQueue<MapHintTask> hintQueue, MapHintNotification notifier) {
        super(hintQueue, new MapHintTask(mapHintType, "", NoOpRunnable.INSTANCE), notifier);
        // Only the application context is kept; it is passed to each HttpConnection.
        this.context = context.getApplicationContext();
    }

    @Override
    public void consume(HciResultAdapter route) {
        // Each item must be a MapHintTask, or the cast throws.
        MapHintTask hintTask = (MapHintTask) route;

        long startTime = System.currentTimeMillis();

        Runnable task = hintTask.runnable;
        Thread mapHintThread;
        // A runnable that already is a Thread is used as it is; any other runnable is wrapped in a
        // new Thread.
        if (task instanceof Thread) {
            mapHintThread = (Thread) task;
        } else {
            mapHintThread = new Thread(hintTask.runnable);
        }

        // An interrupted thread ends the task before the hint is shown.
        if (mapHintThread.isInterrupted()) {
            return;
        }

        notification.showText(hintTask.text);

        HttpConnection httpConnection = new HttpConnection(this.context);
        try {
            if (httpConnection.isCancelled()) {
                return;
            }
            mapHintThread.start();
            mapHintThread.join();

            // keep the hint visible for a minimum time
            long runtime = System.currentTimeMillis() - startTime;

            // Pads the display time: for a task that finished after 300 ms, the worker sleeps
            // another 700 ms.
            if (runtime < MINIMUM_TASK_RUNTIME_MILLIS) {
                Thread.sleep(MINIMUM_TASK_RUNTIME_MILLIS - runtime);
            }

        } catch (Exception e) {
            // Any exception, including an interruption during join or sleep, cancels the
            // connection. The hint is still hidden afterwards; an interrupted worker ends.
            httpConnection.cancel();
            if (e instanceof InterruptedException) {
                interrupt();
            }
        }

        notification.hide();
    }
}
