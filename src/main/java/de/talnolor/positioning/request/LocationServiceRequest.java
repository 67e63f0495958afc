/*
 * Holds the settings for one location request: a listener, a timeout, an interval and a list of
 * constraints that a position must all satisfy. Setters and addConstraint return the request
 * itself, so calls can be chained.
 */
package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;

import java.util.ArrayList;
import java.util.List;

public class LocationServiceRequest {

    public static interface Constraint {
        boolean matches(GeoPositioning location);
    }

    /**
     * Zero by default; the fields are public, so they can be assigned directly as well as through
     * the setters.
     */
    public long timeout = 0;
    public int interval = 0;
    public List<Constraint> constraints = new ArrayList<Constraint>();
    public ILocationServiceListener callback;

    public LocationServiceRequest(ILocationServiceListener callback) {
        this.callback = callback;
    }

    public LocationServiceRequest addConstraint(Constraint constraint) {
        constraints.add(constraint);
        return this;
    }

    public ILocationServiceListener getCallback() {
        return callback;
    }

    public int getInterval() {
        return interval;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Checks constraints in insertion order and stops at the first one that rejects; with no
     * constraints every position matches.
     */
    public final boolean matches(GeoPositioning position) {
        for (Constraint constraint : constraints) {
            if (!constraint.matches(position)) {
                return false;
            }
        }
        return true;
    }

    public LocationServiceRequest setInterval(int i) {
        interval = i;
        return this;
    }

    public LocationServiceRequest setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

}
