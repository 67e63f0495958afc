/*
 * Wraps a RequestListener and a mode so that one of its callbacks can run later as a Runnable.
 */
package app.dataloader;

import app.request.RequestListener;

public final class CallbackRunner implements Runnable {

    public final int mode;
    public final RequestListener task;

    public CallbackRunner(RequestListener task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        // Mode 0 calls onFinish; every other value, negative ones included, calls onStart2.
        switch (mode) {
            case 0: {
                task.onFinish();
                return;
            }
            default: {
                task.onStart2();
                return;
            }
        }
    }
}
