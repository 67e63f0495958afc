package de.talnolor.ticketing.web;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;

import app.ticketing.TicketWebFragment;

/**
 * Abstract base class for all classes providing support for TicketWebFragment, containing common functions.
 */
public abstract class TicketLifecycleObserver implements LifecycleObserver {
    public final Activity activity;
    public final TicketWebFragment lifecycleOwner;

    /**
     * Holds references only, and observing starts in start(). stop() casts the owner's lifecycle
     * to LifecycleRegistry, so owners must use one.
     */
    public TicketLifecycleObserver(@NonNull Activity activity, @NonNull TicketWebFragment lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Should be called by {@link TicketWebFragment} to begin using the subscriber.
     */
    public void start() {
        // Registering here enables the annotated lifecycle callbacks such as ON_RESUME in
        // subclasses. Each start needs a matching stop.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Should be called by {@link TicketWebFragment} to stop using the subscriber.
     */
    public void stop() {
        ((LifecycleRegistry) lifecycleOwner.getLifecycle()).removeObserver(this);
    }
}
