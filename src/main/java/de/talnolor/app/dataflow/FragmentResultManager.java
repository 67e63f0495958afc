/*
 * Keeps one result listener per request key, each bound to a lifecycle owner. dispatchResult
 * delivers a bundle at once if the owner is at least started, and otherwise parks it in
 * pendingResults until that listener sees ON_START. Registering a key again swaps in the new
 * listener and detaches the old one. accept drops listeners whose owners are orphaned against the
 * given living fragments, then lets the rest rebind to their owner's current lifecycle. Both maps
 * are static; the public methods lock the manager, while listener callbacks touch the maps through
 * their synchronized wrappers.
 */
package de.talnolor.app.dataflow;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.binding.ToolbarDialogFragment;
import app.lifecycle.ItemsConsumer;
import app.lifecycle.ResultListener;
import kotlin.jvm.internal.Intrinsics;

import decompress.Decompressor;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

/**
 * Holds fragment results per request key and delivers them once the registered listener's
 * lifecycle is at least started.
 */
public final class FragmentResultManager implements ItemsConsumer {
    public static final FragmentResultManager instance;

    static {
        instance = new FragmentResultManager();
    }

    /**
     * A synchronized wrapper is needed because onStateChanged removes entries without holding the
     * manager's lock.
     */
    public static final Map<String, FragmentResultManager.LifecycleListener> listeners =
            Collections.synchronizedMap(new LinkedHashMap());

    /**
     * Holds at most one waiting bundle per key, so a second dispatch before ON_START replaces the
     * first.
     */
    public static final Map<String, Bundle> pendingResults =
            Collections.synchronizedMap(new LinkedHashMap<>());

    public synchronized void registerListener(
            String requestKey,
            LifecycleOwner lifecycleOwner,
            ResultListener callback) {
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");

        final FragmentResultManager.LifecycleListener listener = new FragmentResultManager.LifecycleListener(
                requestKey, lifecycleOwner, callback
        );

        Map<String, FragmentResultManager.LifecycleListener> listeners = instance.listeners;

        final FragmentResultManager.LifecycleListener previous = listeners.put(requestKey, listener);

        // A newly added observer is moved up to the owner's current state, so an already started
        // owner gets ON_START now and receives any pending bundle for this key.
        lifecycleOwner.getLifecycle().addObserver(listener);

        // The old listener is unhooked only from its own lifecycle; the map already points to the
        // new one.
        if (previous != null) {
            previous.unregister();
        }
    }

    public synchronized void dispatchResult(String requestKey, Bundle result) {
        Intrinsics.checkNotNullParameter(requestKey, "requestKey");

        FragmentResultManager.LifecycleListener listener = instance.listeners.get(requestKey);

        // STARTED and RESUMED both pass; a missing listener or an owner that is only created leads
        // to queuing.
        if (listener != null && listener.owner.getLifecycle().getCurrentState().isAtLeast(
                Lifecycle.State.STARTED)) {
            listener.callback.onResult(requestKey, result);
        } else {
            instance.pendingResults
                    .put(requestKey, result);
        }
    }

    @Override
    public synchronized void accept(Collection<? extends ToolbarDialogFragment> livingObservers) {
        Map<String, FragmentResultManager.LifecycleListener> listeners = instance.listeners;

        // The predicate runs on the entry set, so entries it accepts are removed from the map
        // itself.
        CollectionsKt.removeAll(listeners.entrySet(),
                it -> {
                    Intrinsics.checkNotNullParameter(it, "it");

                    FragmentResultManager.LifecycleListener value = it.getValue();
                    Collection livingObservers1 = livingObservers;
                    boolean orphaned = Decompressor.isOrphaned(value.owner, livingObservers1);

                    boolean remove = orphaned;

                    // The observer is detached before the entry goes, so the dead owner's
                    // lifecycle stops calling back.
                    if (orphaned) {
                        value.unregister();
                    }

                    return remove;
                });

        // Survivors may belong to a fragment whose lifecycle object has changed, so each one
        // rebinds.
        Iterator iter = listeners.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry it = (Map.Entry) iter.next();
            ((FragmentResultManager.LifecycleListener) it.getValue()).updateLifecycle();
        }
    }

    public static final class LifecycleListener implements LifecycleEventObserver {
        public final LifecycleOwner owner;
        public final String key;
        public final ResultListener callback;
        /**
         * The lifecycle this listener is registered on; for a ToolbarDialogFragment it can differ
         * from the owner's current one until updateLifecycle runs.
         */
        public Lifecycle lifecycle;

        public final void updateLifecycle() {
            // Only ToolbarDialogFragment owners are checked; the observer moves from the old
            // lifecycle to the current one.
            if (owner instanceof ToolbarDialogFragment
                    && !Intrinsics.areEqual(this.lifecycle,
                    ((ToolbarDialogFragment) this.owner).getLifecycle())) {
                this.lifecycle.removeObserver(this);
                Lifecycle current = this.owner.getLifecycle();
                Intrinsics.checkNotNullExpressionValue(current, "lifecycleOwner.lifecycle");
                this.lifecycle = current;
                this.lifecycle.addObserver(this);
            }

        }

        public final void unregister() {
            // Removes the observer from the owner's current lifecycle.
            this.owner.getLifecycle().removeObserver(this);
        }

        @Override
        public void onStateChanged(
                LifecycleOwner source, Lifecycle.Event event) {
            Intrinsics.checkNotNullParameter(source, "source");
            Intrinsics.checkNotNullParameter(event, "event");
            switch (event) {
                case ON_START:
                    // Taking the bundle out of the map means each queued result is delivered once.
                    Bundle result = FragmentResultManager.instance.pendingResults.remove(
                            key);

                    if (result != null) {
                        callback.onResult(key, result);
                    }

                    return;
                case ON_DESTROY:
                    // A ToolbarDialogFragment that is not shown as a dialog keeps its registration
                    // through destroy; every other owner is detached and its key removed.
                    if(source instanceof ToolbarDialogFragment
                            && !((ToolbarDialogFragment) source).getShowsDialog()) {
                        return;
                    }

                    unregister();
                    FragmentResultManager.listeners.remove(key);
                default:
            }
        }

        public LifecycleListener(
                String key,
                LifecycleOwner lifecycleOwner,
                ResultListener callback) {
            this.key = key;
            this.owner = lifecycleOwner;
            this.callback = callback;
            // The lifecycle is captured at construction so updateLifecycle can later tell that it
            // changed.
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycleOwner.lifecycle");
            this.lifecycle = lifecycle;
        }
    }
}
