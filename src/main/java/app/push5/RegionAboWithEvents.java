/*
 * Holds a region abo and its push events so that callers can reach both through the AboWithEvents
 * getters. Equality, hashing and the text form are derived from the two fields.
 */
package app.push5;

import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;

import java.util.List;

import app.core.ListFormatter;
import app.text.TextBuilders;

/**
 * A region abo together with its push events.
 */
public final class RegionAboWithEvents extends AboWithEvents {
  public final RegionPushAbo abo;
  public final List<PushEvent> events;

  /**
   * Only the abo is checked for null here; the events list is stored exactly as given.
   */
  public RegionAboWithEvents(RegionPushAbo abo, List<PushEvent> events) {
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
      if(other instanceof RegionAboWithEvents) {
        RegionAboWithEvents that = (RegionAboWithEvents)other;
        // Returns false if either the abo or the event list differs by null-safe equals; the same
        // instance is equal at once.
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
    RegionPushAbo abo = this.abo;
    int eventsHash = 0;
    int result;
    if(abo != null) {
      result = abo.hashCode();
    } else {
      result = 0;
    }

    // The hash is abo hash times 31 plus events hash, where null counts as 0; hashes 1 and 2 give
    // 33.
    result *= 31;
    List events = this.events;
    if(events != null) {
      eventsHash = events.hashCode();
    }

    return result + eventsHash;
  }

  @Override
  public String toString() {
    return ListFormatter.appendList(TextBuilders.from("RegionAboWithEvents(abo=").append(this.abo).append(", events="), this.events, ")");
  }
}
