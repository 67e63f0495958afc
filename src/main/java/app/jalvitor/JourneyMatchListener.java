/*
 * Adds a callback for a list of matched journeys to the request listener.
 */
package app.jalvitor;

import app.request.RequestListener;
import de.talnolor.data.MatchingJourney;

import java.util.List;

public interface JourneyMatchListener extends RequestListener {
    void onJourneys(List<MatchingJourney> journeys);
}
