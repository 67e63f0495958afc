/*
 * Maps screen identifiers to tracking names and sends push-subscription events to Webbug with a
 * type parameter. The type parameter depends on the subscription class or on a numeric type code.
 * Subscriptions with no known type send nothing.
 */
package app.format;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.tracking.Webbug;

/**
 * A helper class used to track events with Webbug.
 */
public class TrackingHelper {

    /**
     * Short screen ids map to tracking names, and unknown ids give "undefined". A null id throws,
     * because the switch is on a String.
     */
    public static String toTrackingName(String id) {
        switch (id) {
            case "nearby":
                return "nearby";
            case "cr":
                return "connection";
            case "st":
                return "stations";
            case "cro":
                return "savedtrip";
            case "loc":
                return "location";
            case "map":
                return "map";
            case "drag_and_drop":
                return "dragdrop";
            default:
                return "undefined";
        }
    }

    /**
     * Tracks a change of a push subscription; unknown subscription types are not tracked.
     */
    public static void trackSubscriptionEvent(int action, JourneyMonitor abo) {
        // For an action code without a name, the event name is an empty string, and such an event
        // is still sent when the type is known.
        String event = getSubscriptionEventName(action);
        String type;
        if (abo instanceof ConnectionPushAbo) {
            type = "tripalarm";
        } else if (abo instanceof IntervalPushAbo) {
            type = "commuteralarm";
        } else if (abo instanceof JourneyPushAbo) {
            type = "journeyalarm";
        } else {
            type = "";
        }
        // Subscriptions that are none of the three classes are not tracked.
        if (type.equals("")) {
            return;
        }
        Webbug.trackEvent(event, new Webbug.Parameter("type", type));
    }

    /**
     * Tracks a change of a hop-on-hop-off subscription; other types are not tracked.
     */
    public static void trackHopOnOffSubscriptionEvent(int action, int aboType) {
        // Only type code 3 is tracked; for example, type 2 returns without sending anything.
        if (3 != aboType) {
            return;
        }
        Webbug.trackEvent(getSubscriptionEventName(action), new Webbug.Parameter("type", "hoponoffalarm"));
    }

    public static String getSubscriptionEventName(int action) {
        // Action 1 gives "subscription-added", 2 gives "subscription-edited" and 4 gives
        // "subscription-deleted". Any other code, such as 3, gives an empty string.
        return action != 1 ? action != 2 ? action != 4 ? "" : "subscription-deleted" : "subscription-edited" : "subscription-added";
    }
}
