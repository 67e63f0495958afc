/*
 * Contract for one stop of a journey: planned and real-time arrival and departure times with time
 * zone offsets, delay colors, platforms and platform changes, cancel and hide-time flags,
 * location, indoor start and target, attributes and messages. Arrival and departure each have a
 * matching set of getters.
 */
package de.talnolor.data;

import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.journey2.SectionAttribute;

public interface Stop extends MessageHolder {
    int getArrivalDelayColor();

    Platform getArrivalPlatform();

    int getArrivalTime();

    int getArrivalTimeZoneOffset();

    JourneyPropertyList<SectionAttribute> getAttributes();

    int getDepartureDelayColor();

    Platform getDeparturePlatform();

    int getDepartureTime();

    int getDepartureTimeZoneOffset();

    Location getIndoorStart();

    Location getIndoorTarget();

    Location getLocation();

    @Override
    Message2 getMessage(int i);

    @Override
    int getMessageCount();

    int getRtArrivalTime();

    int getRtDepartureTime();

    boolean hasArrivalApproxDelay();

    boolean hasArrivalPlatformChange();

    boolean hasDepartureApproxDelay();

    boolean hasDeparturePlatformChange();

    boolean isAdditionalStop();

    boolean isArrivalCanceled();

    boolean isArrivalHideTime();

    boolean isDepartureCanceled();

    boolean isDepartureHideTime();
}
