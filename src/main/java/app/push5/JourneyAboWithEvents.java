/*
 * Holds a journey abo together with the push events that belong to it, exposed through the
 * AboWithEvents getters. Equality, hashing and the text form use both fields.
 */
package app.push5;

import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushEvent;

import java.util.List;

import app.core.ListFormatter;
import app.text.TextBuilders;

/**
 * A journey abo together with its push events.
 */
public final class JourneyAboWithEvents extends AboWithEvents {
  public final JourneyPushAbo abo;
  public final List<PushEvent> events;

  /**
   * Null is refused for abo only; the events list is kept as given and may be null.
   */
  public JourneyAboWithEvents(JourneyPushAbo abo, List<PushEvent> events) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(abo, "abo");
    this.abo = abo;
    this.events = events;
  }

  @Override
  public JourneyMonitor getAbo() {
    return this.abo;
  }

  @Override
  public List<PushEvent> getEvents() {
    return this.events;
  }

  @Override
  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof JourneyAboWithEvents) {
        JourneyAboWithEvents that = (JourneyAboWithEvents)other;
        // Equal only when the other object is also a JourneyAboWithEvents and its abo and its
        // event list both match by null-safe equals.
        if(!kotlin.jvm.internal.Intrinsics.areEqual(this.abo, that.abo) || !kotlin.jvm.internal.Intrinsics.areEqual(this.events, that.events)) {
          return false;
        }
      } else {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    JourneyPushAbo abo = this.abo;
    int eventsHash = 0;
    int result;
    if(abo != null) {
      result = abo.hashCode();
    } else {
      result = 0;
    }

    // Combines the hashes as abo times 31 plus events, with null counted as 0; for example 4 and 0
    // give 124.
    result *= 31;
    List events = this.events;
    if(events != null) {
      eventsHash = events.hashCode();
    }

    return result + eventsHash;
  }

  @Override
  public String toString() {
    return ListFormatter.appendList(TextBuilders.from("JourneyAboWithEvents(abo=").append(this.abo).append(", events="), this.events, ")");
  }
}
