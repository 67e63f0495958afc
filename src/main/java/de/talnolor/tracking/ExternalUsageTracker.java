package de.talnolor.tracking;

import android.content.Intent;
import android.net.Uri;

/**
 * Tracks how the app was opened from outside: by an intent of a notification, widget, shortcut or
 * link.
 */
public final class ExternalUsageTracker {

    private ExternalUsageTracker() {
    }

    /**
     * Tracks the intent's action and, for a link, its scheme. Intents without an action are not
     * tracked.
     */
    public static void track(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null && data.getScheme() != null) {
            Webbug.trackEvent("external-usage", new Webbug.Parameter("action", intent.getAction()),
                    new Webbug.Parameter("scheme", data.getScheme()));
        } else {
            Webbug.trackEvent("external-usage", new Webbug.Parameter("action", intent.getAction()));
        }
    }
}
