package app.journey2;

/**
 * Tags the JourneyResult constructor that only its builder calls; never instantiated, callers pass
 * null.
 */
public final class JourneyResultMarker {

    private JourneyResultMarker() {
    }
}
