/*
 * Accepts a position only if its timestamp is no older than a fixed number of milliseconds,
 * measured against the current time at each matches() call.
 */
package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;

import app.journey2.DateTime;

public class FreshnessConstraint implements LocationServiceRequest.Constraint {

    /**
     * Ten seconds.
     */
    public final static FreshnessConstraint DEFAULT = new FreshnessConstraint(10 * 1000);

    private final long maximumAge;

    public FreshnessConstraint(long maximumAge) {
        // the maximum age in milliseconds that matches() allows
        this.maximumAge = maximumAge;
    }

    @Override
    public boolean matches(GeoPositioning location) {
        long untilMillis = location.getTimestamp().toUtcMillis();
        long fromMillis = new DateTime().toUtcMillis() - maximumAge;

        // Example: maximumAge 10000 and now 50000 give fromMillis 40000, so a fix stamped 39999
        // fails and one stamped 40000 passes; future timestamps also pass.
        return fromMillis <= untilMillis;
    }
}
