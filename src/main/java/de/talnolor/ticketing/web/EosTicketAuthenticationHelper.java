/*
 * Obtains an access token for a key from the shop connector on behalf of a ticket web fragment,
 * and reports failures to the web page as eos_shop results unless suppressed. If no user is logged
 * in and login may be shown, it opens the login screen and sets a static pending flag. The next
 * resume or login event retries without showing login again, so a user who is still absent ends in
 * no_user. The pending key lives in a static field that reportError clears.
 */
package de.talnolor.ticketing.web;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import de.talnolor.ticketing.EosLoginEventListener;
import de.talnolor.ticketing.TicketEosConnector;

import app.ticketing.TicketWebFragment;

import kotlin.LazyKt;

import kotlin.Lazy;

import ticketing.AccessTokenCallback;
import ticketing.TicketConnectorFactory;

/**
 * Supports {@link TicketWebFragment} to prepare a login session and provide information from EOS backend.
 */
public final class EosTicketAuthenticationHelper extends TicketAuthenticationHelper implements EosLoginEventListener, AccessTokenCallback {
    public final Lazy<TicketEosConnector> connectorHolder = LazyKt.lazy(EosTicketAuthenticationHelperConnectorLoader.instance);

    /**
     * Read only by reportError; the pending key is cleared even while reports are suppressed.
     */
    public boolean errorsSuppressed;
    @Deprecated
    public static boolean loginPending;
    @Deprecated
    public static String pendingKey;

    public EosTicketAuthenticationHelper(@NonNull Activity activity, @NonNull TicketWebFragment lifecycleOwner) {
        super(activity, lifecycleOwner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void checkLoginTrigger() {
        if (loginPending) {
            loginPending = false;
            TicketEosConnector connector = getConnector();
            if (connector != null && connector.isUserLoggedIn(activity)) {
                // Passing false prevents a prompt loop: a user who closed the login screen gets
                // no_user instead of another login screen.
                requestAuthentication(pendingKey, false);
            } else {
                reportError("no_user", null);
            }
        }
    }

    @Override
    public void start() {
        super.start();
        TicketEosConnector connector = getConnector();
        if (connector != null) {
            connector.addLoginEventListener(this);
        }
    }

    @Override
    public void stop() {
        super.stop();
        TicketEosConnector connector = getConnector();
        if (connector != null) {
            connector.removeLoginEventListener(this);
        }
    }

    @Override
    public void suppressErrorReports() {
        errorsSuppressed = true;
    }

    @Override
    public void requestAuthentication(String key, boolean showLoginWhenRequired) {
        errorsSuppressed = false; // reset reporting to default
        // Stored before any check so that reportError can address its result to this key.
        pendingKey = key;

        if (!TicketConnectorFactory.isSystemSupported(3)) {
            return; // silently ignore the request when the ticket system is not supported
        }

        if (getConnector() == null) {
            reportError("no_shop", null);
        } else if (key == null) {
            reportError("error", null);
        } else {
            TicketEosConnector connector = getConnector();
            if (connector != null && connector.isUserLoggedIn(activity)) {
                TicketEosConnector connector2 = getConnector();
                if (connector2 != null) {
                    // This helper itself is passed as the AccessTokenCallback for the token
                    // result.
                    connector2.requestAccessToken(activity, key, this);
                }
            } else if (showLoginWhenRequired) {
                loginPending = true;
                TicketEosConnector connector2 = getConnector();
                if (connector2 != null) {
                    connector2.showLoginScreen(activity, true);
                }
            } else {
                reportError("no_user", null);
            }
        }
    }

    public final void reportError(String errorId, @Nullable String message) {
        if (!errorsSuppressed) {
            lifecycleOwner.postResultToWeb(
                    "eos_shop",
                    pendingKey,
                    errorId,
                    null
            );
        }
        // Cleared even when suppressed, so a later report without a new request posts a null key.
        pendingKey = null;
    }

    @Override
    public void onUserLoggedIn() {
        checkLoginTrigger();
    }

    @Override
    public void onUserLoggedOut() {
        // A logout while this helper is started is reported as no_user for whatever key is
        // pending.
        reportError("no_user", null);
    }

    public final TicketEosConnector getConnector() {
        return connectorHolder.getValue();
    }
}
