/*
 * Derives the vehicle's current position on a journey from its stop times. notifyChanged reads the
 * stop list under the object lock, walks the timed stops and stores the result in cachedPosition.
 * getSeconds turns a stop's actual or planned effective time into epoch seconds, or -1 when there
 * is no time.
 */
package app.format;

import app.journey2.ConnectionUtils;
import app.journey2.DateTime;

/**
 * Computes the position of a vehicle on a journey from the current time.
 */
public class JourneyTimeline extends StopIndex {
    public JourneyTimeline(boolean realtimeOnly) {
        super(realtimeOnly);
    }

    public final int getSeconds(int i, boolean actual) {
        int secs = ConnectionUtils.effectiveTime(stops.get(i), actual);
        // A negative effective time means no time; otherwise the time is combined with offset and
        // converted from millis to seconds.
        return secs < 0 ? -1 : (int) (new DateTime(offset, secs).getMillis() / 1000);
    }

    /**
     * Computes the current position from the stop times.
     */
    @Override
    public void notifyChanged() {
        int now = (int) (new DateTime().getMillis() / 1000), position = -1;
        compute:
        {
            synchronized (this) {
                // With fewer than two stops there is nothing to place a vehicle between.
                if (stops.size() < 2) {
                    position = -1;
                }
                else {
                    int j;
                    // Finds the first stop with an actual time; if there is none, the vehicle is
                    // put at the start.
                    for (j = 0; j < stops.size(); ++j) {
                        if (ConnectionUtils.effectiveTime(stops.get(j), true) >= 0) {
                            break;
                        }
                    }
                    if (j < stops.size()) {
                        int departureSeconds = getSeconds(j, false), arrivalSeconds;
                        int start = 0, next;
                        for (; j < stops.size(); j = next) {
                            if (isSectionStart(j)) {
                                start = j;
                            }
                            position = toPosition(start);
                            arrivalSeconds = getSeconds(j, true);
                            // the vehicle has not yet left this stop
                            if (now <= arrivalSeconds || now <= departureSeconds) {
                                break compute;
                            }
                            // Skips stops without a planned time to find the next timed stop.
                            for (next = j + 1; next < stops.size(); ++next) {
                                if (ConnectionUtils.effectiveTime(stops.get(next), false) >= 0) {
                                    break;
                                }
                            }
                            // No later timed stop, so control falls through to the last stop.
                            if (next >= stops.size()) {
                                break;
                            }
                            departureSeconds = getSeconds(next, false);
                            if (departureSeconds > arrivalSeconds && now < departureSeconds) {
                                if (isSectionStart(j)) {
                                    // Linear interpolation: arrival 100, next departure 200, now
                                    // 150, positions 0 and 10 give 0 + 50*10/100 = 5.
                                    position += (now - arrivalSeconds) * (toPosition(next) - position) / (departureSeconds - arrivalSeconds);
                                }
                                // else: wait, so no change in position
                                break compute;
                            }
                        }
                        // Every timed stop is already passed, so the vehicle is at the end.
                        position = toPosition(stops.size() - 1);
                    }
                    else {
                        position = toPosition(0);
                    }
                }
            }
        }
        cachedPosition = position;
    }

}
