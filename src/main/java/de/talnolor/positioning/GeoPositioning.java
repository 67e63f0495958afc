/*
 * Base type for a position fix. Subclasses supply point, provider, timestamp and location, and may
 * override the accuracy, altitude, bearing and speed defaults, which report unknown or zero
 * values. Coordinates come from the point as microdegree integers, with helpers for degrees and
 * for comparing accuracy and age.
 */
package de.talnolor.positioning;

import android.location.Location;

import de.talnolor.data.GeoPoint;

import app.journey2.DateTime;

public abstract class GeoPositioning {

    public enum AccuracyType {
        UNKNOWN, METERS, BINARY
    }

    public enum AltitudeType {
        UNKNOWN, METERS_NN, CM_RELATIVE
    }

    public abstract Location getLocation();

    public abstract GeoPoint getPoint();

    public abstract String getProvider();

    public abstract DateTime getTimestamp();

    public AccuracyType getAccuracyType() {
        return AccuracyType.UNKNOWN;
    }

    public int getAccuracy() {
        return 0;
    }

    public AltitudeType getAltitudeType() {
        return AltitudeType.UNKNOWN;
    }

    public int getAltitude() {
        return 0;
    }

    public int getBearing() {
        return -1;
    }

    public float getSpeed() {
        return 0;
    }

    public boolean isIndoor() {
        return false;
    }

    public int getLatitude() {
        return getPoint().getLatitudeE6();
    }

    public double getLatitudeDouble() {
        // Microdegrees to degrees: 52520000 gives 52.52.
        return getLatitude() / (double) 1000000;
    }

    public int getLongitude() {
        return getPoint().getLongitudeE6();
    }

    public double getLongitudeDouble() {
        return getLongitude() / (double) 1000000;
    }

    public boolean isMoreAccurateThan(GeoPositioning pSecond) {
        // Fixes with different accuracy types, or with UNKNOWN accuracy, never count as more
        // accurate.
        if (getAccuracyType() != pSecond.getAccuracyType()) {
            return false;
        }

        switch (getAccuracyType()) {
            case BINARY:
                // For BINARY a higher value wins and for METERS a smaller radius wins; equal
                // values count as more accurate.
                return getAccuracy() >= pSecond.getAccuracy();
            case METERS:
                return getAccuracy() <= pSecond.getAccuracy();
        }

        return false;
    }

    public boolean isNewerThan(GeoPositioning pSecond, int pSeconds) {
        // True only when both timestamps exist and this one is more than pSeconds later: with
        // pSeconds 30, 100000 ms against 60000 ms is newer because 100000 exceeds 90000.
        return (getTimestamp() != null && pSecond.getTimestamp() != null
                && getTimestamp().toUtcMillis() > pSecond.getTimestamp().toUtcMillis() + (pSeconds * 1000));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": <Lat , Lon: " + getLatitude() / (double) 1000000 + ", "
                + getLongitude() / (double) 1000000 + "> <Bearing: " + getBearing() + ">";
    }
}
