/*
 * Back end driven by TrackerAdapter kind 0: session control, event entries, and screen entries
 * tied to an activity.
 */
package app.tracking;

import android.app.Activity;

import de.talnolor.tracking.data.TrackingEntry;

public interface TrackingService {

    void startSession(@Deprecated TrackingEntry trackingEntry);

    void endSession();

    void trackEvent(TrackingEntry trackingEntry);

    void sendScreen(Activity activity, TrackingEntry trackingEntry);
}
