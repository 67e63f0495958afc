package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;

import app.journey2.DateTime;

public class FreshnessConstraint implements LocationServiceRequest.Constraint {

    public final static FreshnessConstraint DEFAULT = new FreshnessConstraint(10 * 1000);

    public FreshnessConstraint(long maximumAge) {
        // the maximum age is not stored; matches() always allows 10 seconds
    }

    @Override
    public boolean matches(GeoPositioning location) {
        long untilMillis = location.getTimestamp().toUtcMillis();
        long fromMillis = new DateTime().toUtcMillis() - 10 * 1000;

        return fromMillis <= untilMillis;
    }
}
