package de.talnolor.ticketing.web;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.ticketing.TicketWebFragment;

/**
 * Handler for specific authentication support based on the provided implementation of TicketEosConnector.
 */
public abstract class TicketAuthenticationHelper extends TicketLifecycleObserver {
    /**
     * Only stores the references. Lifecycle registration happens in start().
     */
    public TicketAuthenticationHelper(@NonNull Activity activity, @NonNull TicketWebFragment lifecycleOwner) {
        super(activity, lifecycleOwner);
    }

    /**
     * Suppresses error reports until the next authentication request.
     */
    public abstract void suppressErrorReports();

    /**
     * Request login session for the specified key.
     * @param key Key to request login session for
     * @param interactive Prompting user for login data is acceptable?
     */
    public abstract void requestAuthentication(String key, boolean interactive);
}
