/*
 * Contract for one journey run: its date, first, last, previous and next stop, distance, heading,
 * position, info texts and operation days, plus messages through MessageHolder.
 * setTimeStampCreated is its only setter.
 */
package de.talnolor.data;

import app.journey2.DateTime;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.journey2.SectionAttribute;
import app.journey2.TimetableKey;

public interface MatchingJourney extends Journey, MessageHolder {
    boolean isBase();

    DateTime getJourneyDate();

    Stop getFirstStop();

    Stop getLastStop();

    Stop getPreviousStop();

    Stop getNextStop();

    int getDistance();

    GeoPoint getCurrentPos(long j, int[] iArr, boolean z);

    int getHeading();

    @Override
    Message2 getMessage(int i);

    @Override
    int getMessageCount();

    JourneyPropertyList<SectionAttribute> getInfoTexts();

    JourneyPropertyList<TimetableKey> getOperationDays();

    void setTimeStampCreated(long j);
}
