/*
 * Adapts an Android Location to the GeoPositioning API, reading each value from the wrapped
 * location on every call and reporting accuracy, altitude and bearing as unknown when the location
 * lacks them.
 */
package de.talnolor.positioning;

import android.location.Location;

import de.talnolor.data.GeoPoint;

import java.util.Date;

import app.journey2.DateTime;

public class AndroidGeoPositioning extends GeoPositioning {

    public Location location;

    public AndroidGeoPositioning(final Location location) {
        super();
        this.location = location;
    }

    @Override
    public int getAccuracy() {
        // The float radius in meters is truncated, so 12.7 becomes 12.
        return (int) location.getAccuracy();
    }

    @Override
    public AccuracyType getAccuracyType() {
        if (location.hasAccuracy()) {
            return AccuracyType.METERS;
        } else {
            return AccuracyType.UNKNOWN;
        }
    }

    @Override
    public int getAltitude() {
        return (int) location.getAltitude();
    }

    @Override
    public AltitudeType getAltitudeType() {
        if (location.hasAltitude()) {
            return AltitudeType.METERS_NN;
        } else {
            return AltitudeType.UNKNOWN;
        }
    }

    @Override
    public int getBearing() {
        if (!location.hasBearing()) {
            // Same value as the base class default, marking the bearing as absent.
            return -1;
        }

        return (int) location.getBearing();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public GeoPoint getPoint() {
        // A new GeoPoint is built on each call from latitude and longitude in degrees.
        return new GeoPoint(
                location.getLatitude(),
                location.getLongitude());
    }

    @Override
    public String getProvider() {
        return location.getProvider();
    }

    @Override
    public float getSpeed() {
        return location.getSpeed();
    }

    @Override
    public DateTime getTimestamp() {
        // getTime is epoch milliseconds, which Date takes directly.
        return new DateTime(new Date(location.getTime()));
    }
}
