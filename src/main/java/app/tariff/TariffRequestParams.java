/*
 * Value holder for one tariff search: origin, destination, an optional date-time and a tariff
 * context, compared by value. EvvoBexTask reads these fields to fill the request, and a null date
 * leaves travel date and time unset.
 */
package app.tariff;

import de.talnolor.data.Location;

import app.journey2.DateTime;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class for tariff request parameters.
 *
 */
public final class TariffRequestParams {
    /**
     * Journey origin.
     */
    public final Location origin;
    /**
     * Journey destination.
     */
    public final Location destination;
    /**
     * Travel date and time.
     */
    public final DateTime date;
    /**
     * Tariff context.
     */
    public String tariffContext;

    /**
     * No argument is checked; equals, hashCode and toString all accept null fields.
     */
    public TariffRequestParams(Location origin, Location destination, DateTime date, String tariffContext) {
        this.origin = origin;
        this.destination = destination;
        this.date = date;
        this.tariffContext = tariffContext;
    }

    @Override
    public boolean equals(Object o) {
        // Two params are equal when all four fields match under a null-safe comparison, so two
        // all-null instances are equal.
        if (this == o) return true;
        if (!(o instanceof TariffRequestParams)) return false;

        TariffRequestParams that = (TariffRequestParams) o;
        return Intrinsics.areEqual(origin, that.origin) &&
                Intrinsics.areEqual(destination, that.destination) &&
                Intrinsics.areEqual(date, that.date) &&
                Intrinsics.areEqual(tariffContext, that.tariffContext);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with multiplier 31 and null counted as 0; an
        // all-null instance hashes to 0, and one with only tariffContext set hashes to that
        // string's own hash.
        int result = origin != null ? origin.hashCode() : 0;
        result = 31 * result + (destination != null ? destination.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (tariffContext != null ? tariffContext.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TalnolorTariffRequestParams(" +
                "origin=" + origin + ", " +
                "destination=" + destination + ", " +
                "date=" + date + ", " +
                "tariffContext=" + tariffContext + ')';
    }
}
