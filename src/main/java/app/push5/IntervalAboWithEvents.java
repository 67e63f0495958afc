/*
 * Pairs one interval abo with its push events for use through the AboWithEvents base type.
 * Equality, hashing and the text form are built from both fields together.
 */
package app.push5;

import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.PushEvent;

import java.util.List;

import app.core.ListFormatter;
import app.text.TextBuilders;

/**
 * An interval abo together with its push events.
 */
public final class IntervalAboWithEvents extends AboWithEvents {
  public final IntervalPushAbo abo;
  public final List<PushEvent> events;

  /**
   * The constructor rejects a null abo, but a null events list is accepted and stored as is.
   */
  public IntervalAboWithEvents(IntervalPushAbo abo, List<PushEvent> events) {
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
      if(other instanceof IntervalAboWithEvents) {
        IntervalAboWithEvents that = (IntervalAboWithEvents)other;
        // The instances are unequal as soon as either the abo or the event list differs; each
        // comparison is null-safe.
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
    IntervalPushAbo abo = this.abo;
    int eventsHash = 0;
    int result;
    if(abo != null) {
      result = abo.hashCode();
    } else {
      result = 0;
    }

    // Multiplying by 31 before adding the events hash makes the order of the fields matter; abo
    // hash 3 and events hash 1 give 94.
    result *= 31;
    List events = this.events;
    if(events != null) {
      eventsHash = events.hashCode();
    }

    return result + eventsHash;
  }

  @Override
  public String toString() {
    return ListFormatter.appendList(TextBuilders.from("IntervalAboWithEvents(abo=").append(this.abo).append(", events="), this.events, ")");
  }
}
