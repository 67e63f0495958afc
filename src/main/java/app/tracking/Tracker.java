/*
 * Tracking operations offered to the app: session start and end, events by key, screens, and
 * external events addressed by prefix and category, optionally tied to an activity.
 */
package app.tracking;

import android.app.Activity;

import java.util.Map;

public interface Tracker {

    void startSession();

    void endSession();

    void trackEvent(
            String eventKey,
            Map<String, String> params
    );

    void trackScreen(Activity activity, String name, Map<String, String> params);

    void trackExternalEvent(
            String prefix, String category, Map<String, String> params);

    void trackExternalEventForActivity(Activity activity, String prefix, String category, Map<String, String> params);
}
