/*
 * Runnable base with a cancel flag; cancel only sets it, so a subclass's run must poll isCanceled
 * itself.
 */
package de.talnolor.data.request;

public abstract class CancelableTask implements Runnable {
    public boolean canceled;

    public CancelableTask() {
        this.canceled = false;
    }

    public void cancel() {
        this.canceled = true;
    }

    public boolean isCanceled() {
        return this.canceled;
    }
}
