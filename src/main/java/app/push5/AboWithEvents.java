package app.push5;

import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.PushEvent;

import java.util.List;

/**
 * A push abo together with its push events.
 */
public abstract class AboWithEvents {
  /** The push abo */
  public abstract JourneyMonitor getAbo();

  /** The push events of the abo */
  public abstract List<PushEvent> getEvents();

  /** Number of events */
  public final int getEventCount() {
    // Throws if getEvents() returns null, which the subclass constructors allow.
    return this.getEvents().size();
  }

  /** Number of new events */
  public final int getNewEventCount() {
    List<PushEvent> events = this.getEvents();
    int count = 0;
    if (!events.isEmpty()) {
      for (PushEvent event : events) {
        // count goes negative only past Integer.MAX_VALUE new events.
        if (event.isNew() && ++count < 0) {
          kotlin.collections.CollectionsKt.throwCountOverflow();
          throw null;
        }
      }
    }
    return count;
  }
}
