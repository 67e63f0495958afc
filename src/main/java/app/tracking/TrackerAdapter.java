/*
 * Concrete tracker that forwards the entries AbstractTracker builds to one of two back ends,
 * chosen by constructor: kind 0 holds a TrackingService, kind 1 a UsageTracker. Each send method
 * casts target according to kind, and AbstractTracker's session methods read the same two fields.
 */
package app.tracking;

import android.app.Activity;

import app.tracking2.TrackingParser;
import de.talnolor.tracking.UsageTracker;
import de.talnolor.tracking.data.TrackingEntry;

public class TrackerAdapter extends AbstractTracker {

    public final int kind;
    /**
     * Its type must keep matching kind, because every dispatch casts it on that basis.
     */
    public Object target;

    public TrackerAdapter(TrackingService service, TrackingParser config) {
        super(config);
        this.kind = 0;
        this.target = service;
    }

    public TrackerAdapter(UsageTracker tracker, TrackingParser config) {
        super(config);
        this.kind = 1;
        this.target = tracker;
    }

    @Override
    public void sendEntry(TrackingEntry entry) {
        switch (kind) {
            case 0:
                ((TrackingService) this.target).trackEvent(entry);
                return;
            default:
                ((UsageTracker) this.target).trackEvent(entry);
                return;
        }
    }

    @Override
    public void sendScreenEntry(Activity activity, TrackingEntry entry) {
        switch (kind) {
            case 0:
                ((TrackingService) this.target).sendScreen(activity, entry);
                return;
            default:
                ((UsageTracker) this.target).trackScreen(entry);
                return;
        }
    }
}
