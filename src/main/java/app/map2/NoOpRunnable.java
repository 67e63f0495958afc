/*
 * Shared Runnable whose run does nothing; HintQueueWorker's base task uses it.
 */
package app.map2;

public final class NoOpRunnable implements Runnable {

    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() { /* Do nothing. */ }
}
