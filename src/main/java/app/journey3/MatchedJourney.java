/*
 * Adapts a matched raw journey, adding service days, an optional animation polyline and a live
 * position estimate. The constructor builds the polyline from the journey's ani path, and the
 * operation days from the given stop id strings. When forced, getCurrentPos interpolates between
 * polyline points using ani's mSec offsets added to timestampCreated, so setTimeStampCreated must
 * be called first. It caches the result in lastPosition and lastHeading, and unforced calls return
 * only those cached values. Stop accessors build stop objects from the raw stop list and return
 * null where entries or location indices are missing.
 */
package app.journey3;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Stop;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyPath;
import de.talnolor.hci.model.HCIServiceDays;

import java.util.List;

import app.journey2.DateTime;
import app.journey2.JourneyResult;
import app.journey2.Message2;
import app.journey2.SectionAttribute;
import app.journey2.TimetableKey;
import app.mapping.GisRouteParser;
import app.model.PropertyList;
import app.model.RestrictedProperty;

public class MatchedJourney extends HciJourney implements MatchingJourney {
    /**
     * Base time added to each ani mSec offset in getCurrentPos; it stays 0 until
     * setTimeStampCreated is called.
     */
    public long timestampCreated;
    public JourneyPropertyList<SectionAttribute> infoTexts;
    public JourneyResult polyline;
    public PropertyList<TimetableKey> operationDays;
    /**
     * Volatile, so values cached by a forced getCurrentPos on one thread are visible to unforced
     * reads on other threads.
     */
    public volatile GeoPoint lastPosition;
    public volatile Integer lastHeading;

    public MatchedJourney(HCIJourney journey, HCICommon common, String fromStopIds, String toStopIds,
                          JourneyPropertyList<SectionAttribute> infoTexts) {
        super(journey, common);
        this.infoTexts = infoTexts;
        // The polyline stays null when there is no ani path or no polyG; getCurrentPos then cannot
        // interpolate and uses its fallbacks.
        if (journey.getAni() != null) {
            GisRouteParser parser = new GisRouteParser();
            HCIJourneyPath ani = journey.getAni();
            if (ani == null || ani.getPolyG() == null) {
                this.polyline = null;
            } else {
                this.polyline = parser.buildPolylineGroup(common, ani.getPolyG());
            }
        }
        this.operationDays = new PropertyList<TimetableKey>();
        if (journey.getSDaysL().size() > 0) {
            for (int i = 0; i < journey.getSDaysL().size(); i++) {
                HCIServiceDays hciDays = journey.getSDaysL().get(i);
                operationDays.properties.add(new RestrictedProperty<>(
                        HciUtils.toServiceDays(hciDays, fromStopIds, toStopIds)));
            }
        }
    }

    /**
     * Builds a stop only when the stop list has exactly 4 entries and that entry has a location
     * index. getPreviousStop and getNextStop use positions 1 and 2, so any other list size gives
     * null for both.
     */
    public final Stop getStopAtIndex(int index) {
        if (journey.getStopL() != null && journey.getStopL().size() == 4
                && journey.getStopL().get(index).getLocX() != null) {
            return JourneyStopData.fromIntermediate(this.common, journey.getStopL().get(index),
                    journey.getApproxDelay());
        }
        return null;
    }

    @Override
    public int getDistance() {
        return journey.getDist() != null ? journey.getDist() : -1;
    }

    @Override
    public Stop getFirstStop() {
        // Needs at least two stops and a location index on the first one, otherwise null;
        // getOrigin relies on this null.
        if (journey.getStopL() == null || journey.getStopL().size() < 2) {
            return null;
        }
        if (journey.getStopL().get(0).getLocX() == null) {
            return null;
        }
        return JourneyStopData.fromDeparture(this.common, journey.getStopL().get(0),
                this.journey.getApproxDelay());
    }

    @Override
    public Stop getLastStop() {
        if (journey.getStopL() == null || journey.getStopL().size() < 2) {
            return null;
        }
        if (journey.getStopL().get(journey.getStopL().size() - 1).getLocX() == null) {
            return null;
        }
        return JourneyStopData.fromArrival(this.common, journey.getStopL().get(journey.getStopL().size() - 1),
                this.journey.getApproxDelay());
    }

    @Override
    public String getDestination() {
        // Prefers the base class destination and falls back to the last stop's location name.
        String destination = super.getDestination();
        if (destination != null) {
            return destination;
        }
        JourneyStopData destinationInfo = (JourneyStopData) this.getLastStop();
        return destinationInfo != null ? destinationInfo.location.getName() : null;
    }

    @Override
    public String getOrigin() {
        JourneyStopData originInfo = (JourneyStopData) this.getFirstStop();
        return originInfo != null ? originInfo.location.getName() : null;
    }

    @Override
    public DateTime getJourneyDate() {
        return HciUtils.parseDate(journey.getDate());
    }

    @Override
    public JourneyPropertyList<TimetableKey> getOperationDays() {
        return this.operationDays;
    }

    @Override
    public void setTimeStampCreated(long timeStampCreated) {
        this.timestampCreated = timeStampCreated;
    }

    @Override
    public int getMessageCount() {
        List<HCIJourneyHimMsg> himMsgL = journey.getHimL();
        return himMsgL != null ? himMsgL.size() : 0;
    }

    @Override
    public GeoPoint getCurrentPos(long timestamp, int[] heading, boolean force) {
        // Forced calls recompute the position; unforced calls return only the values cached by the
        // last forced call.
        if (force) {
            boolean headingFound = false;
            GeoPoint result = null;
            HCIJourneyPath ani = journey.getAni();
            if (ani != null) {
                List<Integer> times = ani.getMSec();
                long lastTime = 0;
                for (int i = 0; i < times.size(); i++) {
                    // Offsets become absolute times here. Step 0 only seeds lastTime, so the
                    // segment tested at step i runs from point i-1 to point i.
                    long currentTime = timestampCreated + times.get(i).intValue();
                    if (i > 0 && timestamp >= lastTime && timestamp <= currentTime) {
                        if (polyline != null && i < polyline.getPoints().size()) {
                            GeoPoint lastPoint = polyline.getPoints().get(i - 1);
                            GeoPoint currentPoint = polyline.getPoints().get(i);
                            // Interpolate linearly between the two polyline points
                            long projectLatitude = lastPoint.getLatitudeE6()
                                    + (timestamp - lastTime) * (currentPoint.getLatitudeE6() - lastPoint.getLatitudeE6())
                                    / (currentTime - lastTime);
                            // Longitude uses the same formula. For example, lastTime 1000,
                            // currentTime 3000 and timestamp 2000, with latitudes 50000000 to
                            // 50002000, give 50001000; the long division truncates.
                            long projectLongitude = lastPoint.getLongitudeE6()
                                    + (timestamp - lastTime) * (currentPoint.getLongitudeE6() - lastPoint.getLongitudeE6())
                                    / (currentTime - lastTime);
                            result = new GeoPoint((int) projectLatitude, (int) projectLongitude);
                            // The heading is taken from ani dirGeo at the segment's end point; a
                            // negative entry falls back to the journey's own dirGeo, and the value
                            // is cached in lastHeading.
                            if (heading != null && heading.length > 0 && ani.getDirGeo() != null
                                    && i < ani.getDirGeo().size()) {
                                headingFound = true;
                                heading[0] = ani.getDirGeo().get(i);
                                if (heading[0] < 0) {
                                    heading[0] = journey.getDirGeo();
                                }
                                lastHeading = heading[0];
                            }
                            // The search ends at the first matching segment that has both polyline
                            // points; a matching segment without them is passed over.
                            break;
                        }
                    }
                    lastTime = currentTime;
                }
            }
            // Fallback order is the journey's reported position, then the last cached position,
            // then the previous stop's location point.
            if (result == null) {
                if (getPosition() != null) {
                    result = getPosition();
                } else if (lastPosition != null) {
                    result = lastPosition;
                } else if (getPreviousStop() != null && ((JourneyStopData) getPreviousStop()).location != null) {
                    result = ((JourneyStopData) getPreviousStop()).location.getPoint();
                }
            }
            if (result != null) {
                lastPosition = result;
            }
            // Without a new heading, the caller's heading slot gets the last cached heading if
            // there is one, and is left untouched otherwise.
            if (!headingFound && lastHeading != null && heading != null && heading.length > 0) {
                heading[0] = lastHeading;
            }
            return result;
        }
        if (lastHeading != null && heading != null && heading.length > 0) {
            heading[0] = lastHeading;
        }
        return lastPosition;
    }

    @Override
    public Message2 getMessage(int messageIndex) {
        return null;
    }

    @Override
    public JourneyPropertyList<SectionAttribute> getInfoTexts() {
        return infoTexts;
    }

    @Override
    public Stop getNextStop() {
        return getStopAtIndex(2);
    }

    @Override
    public Stop getPreviousStop() {
        return getStopAtIndex(1);
    }

    @Override
    public GeoPoint getPosition() {
        return journey.getPos() == null
                ? null
                : new GeoPoint(journey.getPos().getY(), journey.getPos().getX());
    }

    @Override
    public int getHeading() {
        return journey.getDirGeo();
    }

    @Override
    public boolean isBase() {
        // A null isBase flag counts as false.
        return journey.getIsBase() != null && journey.getIsBase();
    }
}
