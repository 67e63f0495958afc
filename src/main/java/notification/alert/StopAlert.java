/*
 * Describes one scheduled notification for a stop of a connection. The constructor picks the
 * section by index, computes the scheduled time with getStopTime and builds a short and a full
 * text through buildDepartureText or buildArrivalText, both of which format times with
 * buildTimeText. The result is persisted as a positional "#=#"-separated string by serialize and
 * restored by the string constructor, which reads as many fields as are present. An alert built
 * with an out-of-range index keeps null texts, and serialize refuses such an alert.
 */
package notification.alert;

import android.content.Context;
import android.content.res.Resources;

import de.talnolor.app.MainConfig;

import de.talnolor.common.R;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;

import text.StringPad;

import util.ResourceNames;


import resformat.TextTemplate;

import app.journey2.GisSection;
import app.journey2.JourneySection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.JourneyWithSections;
import app.journey2.Connection;

import app.format.TransitTextFormat;
import app.text.TextBuilders;

/**
 * An internal representation of the stop alerts
 */
public class StopAlert {
    /**
     * the user readable name of this stop alert.
     */
    public String arrivalText;

    /**
     * Holds the full-text variant (useFullText true) while arrivalText holds the short one, for
     * departure and arrival alerts alike.
     */
    public String departureText;
    /**
     * The time at which this alert should be scheduled.
     */
    public DateTime stopTime;

    /**
     * Delay value passed in by the caller and handed to the text resources as a format argument;
     * it is not derived from the real-time data.
     */
    public int delayMinutes;

    public boolean departure;

    public boolean hasPlatformInfo;

    public boolean isFinalStop;

    /**
     * the index of the section within the connection.
     */
    public int stopIndex;

    /**
     * Copied from the connection's reconstruction key, and stateKey from its note; both are
     * persisted as plain strings.
     */
    public String reconstructionKey;

    public String stateKey;

    public boolean cancelled;

    //type of the alert
    public int alertType;

    public StopAlert(Context context, Connection c, int stopIdx, boolean departure, int delayMinutes, boolean showPlatformInfo, boolean hasCheckOutReminder, boolean useRealTime, boolean isFirstStop, boolean isLastStop, int alertType) {
        // Returns before any field is set when the index is past the last section, leaving
        // arrivalText null so serialize later throws.
        if (c.getSectionCount() <= stopIdx) {
            return;
        }
        JourneySection section = c.getSection(stopIdx);

        this.departure = departure;
        this.delayMinutes = delayMinutes;
        // Marks the alert as final when its section is a JourneyWithSections; this is separate
        // from the isFirstStop and isLastStop arguments that steer text selection.
        isFinalStop = section instanceof JourneyWithSections;
        stopIndex = stopIdx;
        hasPlatformInfo = showPlatformInfo;
        reconstructionKey = c.getReconstructionKey();
        stateKey = c.getNote();
        cancelled = hasCheckOutReminder;
        this.alertType = alertType;

        // Both branches build the short text first and the full text second with the same
        // arguments; only the departure or arrival stop of the section is used.
        if (departure) {
            stopTime = getStopTime(c, section, departure, useRealTime);
            arrivalText = buildDepartureText(context, false, isFirstStop, c, stopIdx, delayMinutes);
            departureText = buildDepartureText(context, true, isFirstStop, c, stopIdx, delayMinutes);
        } else {
            stopTime = getStopTime(c, section, departure, useRealTime);
            arrivalText = buildArrivalText(context, false, isLastStop, c, stopIdx, delayMinutes);
            departureText = buildArrivalText(context, true, isLastStop, c, stopIdx, delayMinutes);
        }
    }

    /**
     * Uses the real-time value when requested and known (negative means unknown), otherwise the
     * planned time, always on the connection's notice day; e.g. planned 480 and real-time 485 with
     * useRealTime true give 485, while real-time -1 falls back to 480.
     */
    public static DateTime getStopTime(Connection c, JourneySection section, boolean departure, boolean useRealTime) {
        DateTime stopTime;

        if (departure) {
            Stop stop = section.getDepartureStop();

            if (stop.getRtDepartureTime() >= 0 && useRealTime) {
                stopTime = new DateTime(c.getNotice().toDayCount(), stop.getRtDepartureTime());
            } else {
                stopTime = new DateTime(c.getNotice().toDayCount(), stop.getDepartureTime());
            }
        } else {
            Stop stop = section.getArrivalStop();

            if (stop.getRtArrivalTime() >= 0 && useRealTime) {
                stopTime = new DateTime(c.getNotice().toDayCount(), stop.getRtArrivalTime());
            } else {
                stopTime = new DateTime(c.getNotice().toDayCount(), stop.getArrivalTime());
            }
        }

        return stopTime;
    }

    /**
     * @param useFullText - flag whether short text is used or full text
     * @return - display name
     */
    public final String buildArrivalText(Context context, boolean useFullText, boolean isFinalStop, Connection c, int stopIdx, int delayMinutes) {
        Stop arrivalStop = c.getSection(stopIdx).getArrivalStop();
        String currentTime = buildTimeText(context, c.getNotice().toDayCount(), arrivalStop.getRtArrivalTime(), arrivalStop.getArrivalTime(), arrivalStop.hasArrivalApproxDelay(), arrivalStop.getArrivalPlatform(), useFullText);
        String currentStopName = arrivalStop.getLocation().getName();

        // Finds the next JourneyWithSections after this section, skipping other section types;
        // without one, the next-trip arguments stay empty strings.
        JourneyWithSections follower = null;
        for (int j = stopIdx + 1; j < c.getSectionCount(); j++) {
            JourneySection js = c.getSection(j);
            if (js instanceof JourneyWithSections) {
                follower = (JourneyWithSections) js;
                break;
            }
        }

        String nextTripName = "";
        String nextTripTime = "";
        String differentStop = "";
        String nextTripDirection = "";
        if (follower != null) {
            nextTripName = follower.getName();
            Stop currentDeparture = follower.getDepartureStop();

            nextTripTime = buildTimeText(context, c.getNotice().toDayCount(), currentDeparture.getRtDepartureTime(), currentDeparture.getDepartureTime(), currentDeparture.hasDepartureApproxDelay(), currentDeparture.getDeparturePlatform(), useFullText);
            nextTripDirection = follower.getDestination();
            String nextTripStop = follower.getDepartureStop().getLocation().getName();
            // The different-stop hint is added only when the follower departs from a stop whose
            // name differs from the arrival stop's.
            if (currentStopName.compareTo(nextTripStop) != 0) {
                differentStop = TextTemplate.appendString(context.getResources(), R.string.haf_notification_different_stop, new Object[]{nextTripStop}, TextBuilders.from(" "));
            }
        }

        int resource;

        // This parameter shadows the isFinalStop field and alone selects the last-arrival or
        // ordinary arrival resource.
        if (isFinalStop) {
            resource = useFullText ? R.string.haf_notification_last_arrival_long : R.string.haf_notification_last_arrival;
        } else {
            resource = useFullText ? R.string.haf_notification_arrival_long : R.string.haf_notification_arrival;
        }

        // All seven values are passed to each resource in this fixed order, so the resource
        // strings must use positional arguments matching it.
        return context.getResources().getString(resource, currentStopName, currentTime, nextTripName, differentStop, nextTripTime, nextTripDirection, delayMinutes);
    }

    /**
     * @param useFullText - flag whether short text is used or full text
     * @return - display name
     */
    public final String buildDepartureText(Context context, boolean useFullText, boolean isfirstStop, Connection c, int stopIdx, int delayMinutes) {
        JourneySection sec = c.getSection(stopIdx);
        Stop departureStop = sec.getDepartureStop();

        String currentTime = buildTimeText(context, c.getNotice().toDayCount(), departureStop.getRtDepartureTime(), departureStop.getDepartureTime(), departureStop.hasDepartureApproxDelay(), departureStop.getDeparturePlatform(), useFullText);
        String transportType = TransitTextFormat.getLegTypeName(context, sec);
        String currentStop = departureStop.getLocation().getName();
        // The direction is the connection's overall arrival stop, not the destination of this
        // section.
        String direction = c.getArrivalStop().getLocation().getName();

        int resource;

        // For the first stop a GisSection always gets haf_notification_first_departure_iv
        // regardless of useFullText; the short text for any other section uses
        // haf_notification_departure whether first or not.
        if (isfirstStop) {
            if (sec instanceof GisSection) {
                resource = R.string.haf_notification_first_departure_iv;
            } else {
                resource = useFullText ? R.string.haf_notification_first_departure_long : R.string.haf_notification_departure;
            }
        } else {
            resource = useFullText ? R.string.haf_notification_departure_long : R.string.haf_notification_departure;
        }

        return context.getResources().getString(resource, transportType, currentStop, currentTime, delayMinutes, direction);
    }

    /**
     * Formats the planned time, followed by the delay if known and, for the full text, the platform.
     */
    public final String buildTimeText(Context context, int day, int rtTime, int plannedTime, boolean circa, Platform platform, boolean showCompleteText) {
        // The base text always shows the planned time; real-time only contributes through the
        // delay suffix.
        String timeText = new DateTime(day, plannedTime).formatShortTime();

        MainConfig.instance.getDelayedTimeFormat();

        String delayText = "";

        // A delay is shown only when both times are known (non-negative); a zero delay drops the
        // circa prefix, a non-negative delay uses the positive format and a negative one the
        // negative format with its magnitude, e.g. -3 is formatted as 3.
        if (rtTime >= 0 && plannedTime >= 0) {
            int delay = ConnectionUtils.minutesBetween(rtTime, plannedTime);
            circa = delay == 0 ? false : circa;
            Resources resources = context.getResources();
            delayText = (circa) ? resources.getString(R.string.haf_delay_circa) : "";
            if (delay >= 0) {
                delayText = TextTemplate.appendString(resources, R.string.haf_delay_format_positive, new Object[]{delay}, TextBuilders.from(delayText));
            } else {
                delayText = TextTemplate.appendString(resources, R.string.haf_delay_format_negative, new Object[]{-delay}, TextBuilders.from(delayText));
            }
        }

        if (delayText.length() > 0) {
            timeText = ResourceNames.concat(timeText, " ", delayText);
        }

        // The platform is appended after a comma only for the full text and only when its label is
        // non-empty.
        if (showCompleteText) {
            String platformName = TransitTextFormat.platformLabel(context, platform, de.talnolor.android.R.string.haf_descr_platform);

            if (platformName.length() > 0) {
                timeText = ResourceNames.concat(timeText, ", ", platformName);
            }
        }

        return timeText;
    }

    public String serialize() {
        // Refuses alerts without a short text, which is how an alert from an out-of-range section
        // index shows up.
        if (arrivalText == null) {
            throw new IllegalArgumentException("name was null! StopNotificationManager cannot store alert without name!");
        }

        //Note: make sure to append all new values at the end to prevent to break the current serialize and deserialize
        String[] values = new String[] {
                arrivalText,
                departureText,
                stopTime.formatIso(),
                departure ? "1" : "0",
                String.valueOf(delayMinutes),
                isFinalStop ? "1" : "0",
                String.valueOf(stopIndex),
                hasPlatformInfo ? "1" : "0",
                cancelled ? "1" : "0",
                reconstructionKey,
                androidx.constraintlayout.motion.widget.EnumInts.alertTypeName(alertType),
                stateKey
        };
        // Values are joined with "#=#" in the order the string constructor reads them, so new
        // values must go at the end; a value that itself contains the separator would shift every
        // later field on reading.
        String serialized = "";
        for (String value : values) {
            if (serialized.length() > 0) {
                serialized = StringPad.concat(serialized, "#=#");
            }
            serialized = TextBuilders.from(serialized).append(value).toString();
        }
        return serialized;
    }

    public StopAlert(String string) {
        // Fields are assigned by position only while present, so a shorter string leaves later
        // fields at their defaults (null, false or 0), and extra trailing fields are ignored.
        // String.split also drops trailing empty values.
        final String[] line = string.split("#=#");
        for (int i = 0; i < line.length; i++) {
            switch (i) {
                case 0:
                    arrivalText = line[0];
                    break;
                case 1:
                    departureText = line[1];
                    break;
                case 2:
                    stopTime = DateTime.parse(line[2]);
                    break;
                case 3:
                    departure = "1".equals(line[3]);
                    break;
                case 4:
                    // A non-numeric delay or index makes Integer.parseInt throw
                    // NumberFormatException.
                    delayMinutes = Integer.parseInt(line[4]);
                    break;
                case 5:
                    isFinalStop = "1".equals(line[5]);
                    break;
                case 6:
                    stopIndex = Integer.parseInt(line[6]);
                    break;
                case 7:
                    hasPlatformInfo = "1".equals(line[7]);
                    break;
                case 8:
                    cancelled = "1".equals(line[8]);
                    break;
                case 9:
                    reconstructionKey = line[9];
                    break;
                case 10:
                    alertType = androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$notification$data$ConnectionAlert$AlertType$s$valueOf(line[10]);
                    break;
                case 11:
                    stateKey = line[11];
                    break;
                default:
                    break;
            }
        }

    }
}
