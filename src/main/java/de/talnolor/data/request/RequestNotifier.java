/*
 * Keeps the listeners for a request and fans request events out through the inner Broadcaster,
 * which forwards start, result and finish callbacks to each registered listener in order.
 * Registration and dispatch both lock the notifier instance, so another thread cannot change the
 * list during a broadcast loop. A task handle is created lazily, and flushCache works by canceling
 * it; subclasses supply the current error.
 */
package de.talnolor.data.request;

import app.request.RequestListener;
import app.request.TaskHandle;
import app.request.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public abstract class RequestNotifier<C extends RequestListener> {
    public enum CacheMode {
        OFF,
        STORE,
        LOAD
    }

    public interface Listener {
        void onEvent(CacheMode mode, String requestId);
    }

    public TaskHandle cache;
    public List<C> listeners = new ArrayList<C>();

    public class Broadcaster implements RequestListener {
        public Broadcaster() {
        }

        @Override
        public void onStart2() {
            // Locks the outer notifier, the same monitor used by addListener and removeListener,
            // so the list is not changed from another thread mid-iteration.
            synchronized (RequestNotifier.this) {
                if (canDispatch()) {
                    for (C listener : RequestNotifier.this.listeners) {
                        listener.onStart2();
                    }
                }
            }
        }

        @Override
        public void onResult(RequestError error) {
            synchronized (RequestNotifier.this) {
                if (canDispatch()) {
                    for (C listener : RequestNotifier.this.listeners) {
                        listener.onResult(error);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            synchronized (RequestNotifier.this) {
                if (canDispatch()) {
                    for (C listener : RequestNotifier.this.listeners) {
                        listener.onFinish();
                    }
                }
            }
        }

        /**
         * Gates all three callbacks; it returns true here, so a subclass overrides it to suppress
         * dispatch.
         */
        public boolean canDispatch() {
            return true;
        }
    }

    public RequestNotifier() {
    }

    public synchronized void addListener(C listener) {
        this.listeners.add(listener);
    }

    public void flushCache() {
        getCache().cancel();
    }

    /**
     * Creates a TaskRunner on the first call and returns the same handle afterwards, so flushCache
     * always has a handle to cancel.
     */
    public TaskHandle getCache() {
        if (this.cache == null) {
            this.cache = new TaskRunner();
        }

        return this.cache;
    }

    public abstract RequestError getError();

    /**
     * Called when the owner of this notifier is destroyed. Nothing to release by default;
     * subclasses that hold requests or groups override it.
     */
    public void onDestroy() {
    }

    public synchronized void removeListener(C listener) {
        this.listeners.remove(listener);
    }
}
