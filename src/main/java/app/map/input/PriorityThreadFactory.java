/*
 * Creates plain threads for an executor, each at Thread.NORM_PRIORITY.
 */
package app.map.input;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    public PriorityThreadFactory(int priority) {
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }
}
