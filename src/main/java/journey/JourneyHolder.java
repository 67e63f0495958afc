package journey;

import de.talnolor.data.Journey;

/**
 * Static holder for a journey.
 */
public final class JourneyHolder {
    /**
     * Single process-wide slot: null until assigned, and each assignment replaces the journey for
     * every reader.
     */
    public static Journey journey;
}
