/*
 * Common base for journey searches: each subclass starts its own search and reports to listeners
 * registered on the inherited notifier.
 */
package app.jalvitor;

import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.RequestNotifier;

import java.util.List;

public abstract class SearchRequestBase extends RequestNotifier<JourneyMatchListener> {

    public abstract void start();

    public class ListenerWrapper extends Broadcaster implements JourneyMatchListener {

        @Override
        public void onJourneys(List<MatchingJourney> journeys) {
            // Forwards the list to every registered listener while holding the request's lock, and
            // only when canDispatch allows it.
            synchronized (SearchRequestBase.this) {
                if (canDispatch()) {
                    for (JourneyMatchListener l : listeners) {
                        l.onJourneys(journeys);
                    }
                }
            }
        }

    }

}
