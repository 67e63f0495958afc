package de.talnolor.utils;

import android.app.Service;

/**
 * Ends the foreground state of a widget update service.
 */
public final class WidgetStopHelper {

    private WidgetStopHelper() {
    }

    /** Leaves the foreground and removes its notification. */
    public static void stop(Service service) {
        service.stopForeground(true);
    }
}
