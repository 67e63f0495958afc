/*
 * Value holder for a Journey and a route-highlight flag, compared by both fields so intents with
 * equal journeys and flags count as the same.
 */
package journeymap;

import de.talnolor.data.Journey;

import kotlin.jvm.internal.Intrinsics;

public final class JourneyMapDataIntent {
    public final Journey journey;
    public final boolean highlightRoute;

    public JourneyMapDataIntent(Journey journey, boolean highlightRoute) {
        this.journey = journey;
        this.highlightRoute = highlightRoute;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof JourneyMapDataIntent)) return false;
        JourneyMapDataIntent o = (JourneyMapDataIntent)other;
        // Intrinsics.areEqual is null-safe, so two intents with null journeys and the same flag
        // are equal.
        return Intrinsics.areEqual(journey, o.journey)
            && highlightRoute == o.highlightRoute;
    }

    @Override
    public int hashCode() {
        int h = 0;
        // A null journey adds 0; a journey hash of 10 with highlightRoute true gives 311.
        if (journey != null) h += 31 * journey.hashCode();
        h += highlightRoute ? 1 : 0;
        return h;
    }

    @Override
    public String toString() {
        return "JourneyMapDataIntent(journey=" + journey
            + ", highlightRoute=" + highlightRoute + ")";
    }
}
