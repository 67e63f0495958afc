/*
 * Turns tracking calls into TrackingEntry objects by looking up keys in a TrackingParser and
 * passing them to subclasses through sendEntry or sendScreenEntry. Unknown keys are dropped, with
 * a warning only in debug builds. The exception is internal-info, internal-warn and internal-error
 * events, which pass when their category is configured. Screen tracking remembers the last name
 * and parameters and skips an identical repeat. Session calls cast this to TrackerAdapter and
 * dispatch on its kind.
 */
package app.tracking;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.tracking2.TrackingParser;
import app.tracking2.XmlNode;
import de.talnolor.app.MainConfig;
import de.talnolor.tracking.UsageTracker;
import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractTracker implements Tracker {

    public TrackingParser config;
    /**
     * Last screen sent and a copy of its parameters; both are null until the first screen is sent.
     */
    public String lastScreen;
    public Map<String, String> lastParams;

    public AbstractTracker(TrackingParser config) {

        this.config = config;
    }

    public abstract void sendEntry(TrackingEntry entry);

    public abstract void sendScreenEntry(Activity activity, TrackingEntry entry);

    @Override
    public void trackExternalEvent(String prefix, String category, Map<String, String> params) {
        // Category and params go into the entry next to the node found for the prefix.
        final XmlNode node = config.findNode("external-event", prefix);
        if (node != null) {
            TrackingEntry entry = TrackingEntry.createFrom(node, category, params);
            sendEntry(entry);
        } else {
            if (AppUtils.debugBuild) Log.w("TRACKING", "No such prefix defined: " + prefix);
        }
    }

    @Override
    public void trackExternalEventForActivity(Activity activity, String prefix, String category, Map<String, String> params) {
        // Same lookup as trackExternalEvent, but the entry goes out as a screen entry tied to the
        // activity.
        final XmlNode node = config.findNode("external-event", prefix);
        if (node != null) {
            TrackingEntry entry = TrackingEntry.createFrom(node, category, params);
            sendScreenEntry(activity, entry);
        } else {
            if (AppUtils.debugBuild) Log.w("TRACKING", "No such prefix defined: " + prefix);
        }
    }

    @Override
    public void startSession() {
        // Any subclass other than TrackerAdapter fails here with ClassCastException.
        TrackerAdapter adapter = (TrackerAdapter) this;
        switch (adapter.kind) {
            case 0:
                ((TrackingService) adapter.target).startSession(null);
                break;
            default:
                // For the usage tracker, a config flag (off by default) refreshes the identity
                // before each session start.
                if (MainConfig.instance.getBoolean("TRACKING_FORCE_UPDATE_USER_ID_ON_SESSION", false)) {
                    ((UsageTracker) adapter.target).updateIdentity();
                }
                ((UsageTracker) adapter.target).startSession(null);
                break;
        }
    }

    @Override
    public void endSession() {
        TrackerAdapter adapter = (TrackerAdapter) this;
        switch (adapter.kind) {
            case 0:
                ((TrackingService) adapter.target).endSession();
                break;
            default:
                ((UsageTracker) adapter.target).endSession();
                break;
        }
    }

    @Override
    public void trackEvent(String eventKey, Map<String, String> params) {
        // A configured event always wins; the internal prefixes are only checked when no node
        // exists.
        XmlNode node = config.findNode("event", eventKey);

        if (node != null) {
            TrackingEntry entry = TrackingEntry.createFrom(node, params);
            sendEntry(entry);
        } else {
            TrackingParser parser = config;
            boolean enabled = false;
            // internal events are allowed when their category is enabled
            if (eventKey != null) {
                // Matching is by prefix, so internal-error-network passes whenever internal-error
                // is configured. The entry is then built from the raw key without a node.
                if (eventKey.startsWith("internal-info")) {
                    enabled = parser.hasEvent("internal-info");
                } else if (eventKey.startsWith("internal-warn")) {
                    enabled = parser.hasEvent("internal-warn");
                } else if (eventKey.startsWith("internal-error")) {
                    enabled = parser.hasEvent("internal-error");
                }
            }

            if (enabled) {
                TrackingEntry entry = TrackingEntry.createFrom(eventKey, params);
                sendEntry(entry);
            } else {
                if (AppUtils.debugBuild) Log.w("TRACKING", "No event defined with key: " + eventKey);
            }
        }
    }

    @Override
    public void trackScreen(Activity activity, String name, Map<String, String> params) {
        XmlNode node = config.findNode("screen", name);

        if (node != null) {
            String lastName = this.lastScreen;
            Map<String, String> lastActiveParams = this.lastParams;
            boolean isSameParams = false;
            // The screen counts as repeated only if the name matches, a previous map exists, the
            // sizes agree and every key maps to an equal value. For example, "map" with {a=1}
            // after "map" {a=1} is skipped, while after {a=2} it is sent. params must be non-null,
            // since it is measured and copied.
            if (TextUtils.equals(name, lastName) && lastActiveParams != null && params.size() == lastActiveParams.size()) {
                isSameParams = true;
                for (String key : params.keySet()) {
                    if (!Objects.equals(params.get(key), lastActiveParams.get(key))) {
                        isSameParams = false;
                        break;
                    }
                }
            }
            // The stored fields change only after a send, so an unconfigured or skipped screen
            // leaves the comparison as it was.
            if (!isSameParams) {
                TrackingEntry entry = TrackingEntry.createFrom(node, params);
                sendScreenEntry(activity, entry);
                // A copy of the map is kept, so later changes to it do not affect the next
                // comparison.
                this.lastScreen = name;
                this.lastParams = new HashMap<>(params);
            }
        } else {
            if (AppUtils.debugBuild) Log.w("TRACKING", "No screen defined with key: " + name);
        }
    }
}
