/*
 * Pairs one connection abo with the push events read for it, so callers can handle it through the
 * AboWithEvents base type. Equality, hashing and the text form each cover both fields.
 */
package app.push5;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.PushEvent;

import java.util.List;

import app.core.ListFormatter;
import app.text.TextBuilders;

/**
 * A connection abo together with its push events.
 */
public final class ConnectionAboWithEvents extends AboWithEvents {
  public final ConnectionPushAbo abo;
  public final List<PushEvent> events;

  /**
   * Only abo is checked for null here; events is stored as passed, which is why hashCode guards it
   * against null.
   */
  public ConnectionAboWithEvents(ConnectionPushAbo abo, List<PushEvent> events) {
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
      if(other instanceof ConnectionAboWithEvents) {
        ConnectionAboWithEvents that = (ConnectionAboWithEvents)other;
        // Both fields are compared null-safely by equals, so two separate instances with an equal
        // abo and an equal event list count as equal.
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
    ConnectionPushAbo abo = this.abo;
    int eventsHash = 0;
    int result;
    if(abo != null) {
      result = abo.hashCode();
    } else {
      result = 0;
    }

    // The result is abo hash times 31 plus events hash, with a null field counting as 0; for
    // example hashes 2 and 5 give 67.
    result *= 31;
    List events = this.events;
    if(events != null) {
      eventsHash = events.hashCode();
    }

    return result + eventsHash;
  }

  @Override
  public String toString() {
    return ListFormatter.appendList(TextBuilders.from("ConnectionAboWithEvents(abo=").append(this.abo).append(", events="), this.events, ")");
  }
}
