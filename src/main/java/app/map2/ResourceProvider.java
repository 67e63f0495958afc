package app.map2;

import android.util.Log;

import app.mapview.MapHintNotification;

import java.util.concurrent.BlockingQueue;

/**
 * A thread that takes the hints of a queue one after the other and hands each to
 * {@link #consume(HciResultAdapter)}, which shows it on the notification. Queuing the default item
 * ends the thread.
 *
 * @param <T> the kind of hint in the queue
 */
public abstract class ResourceProvider<T extends HciResultAdapter> extends Thread {

    public final BlockingQueue<T> queue;
    public final T defaultItem;
    public final MapHintNotification notification;

    public ResourceProvider(BlockingQueue<T> queue, T defaultItem, MapHintNotification notification) {
        this.queue = queue;
        this.defaultItem = defaultItem;
        this.notification = notification;
    }

    /**
     * Shows one hint. Runs on this thread, so it may block while the hint is shown.
     */
    public abstract void consume(T item);

    @Override
    public void run() {
        while (!isInterrupted()) {
            T item;
            try {
                item = queue.take();
            } catch (InterruptedException e) {
                Log.i("MapHintQueue", "hint queue interrupted", e);
                return;
            }
            if (item == defaultItem) {
                return;
            }
            consume(item);
        }
    }
}
