/*
 * Immutable, serializable OperationDaysInfo that pairs a start and end count with a timetable key.
 */
package app.model;

import java.io.Serializable;

import app.journey2.OperationDaysInfo;
import app.journey2.TimetableKey;

public class TripValidity implements OperationDaysInfo, Serializable {
  private static final long serialVersionUID = -6092897202424733301L;

  public final TimetableKey operationDays;
  public final int start;
  public final int end;

  /**
   * The key is rebuilt as a new ValidityPeriod from its begin, end, label and text, so this object
   * holds its own key instance; null stays null.
   */
  public TripValidity(int start, int end, TimetableKey operationDays) {
    this.start = start;
    this.end = end;
    this.operationDays = operationDays != null ?
        new ValidityPeriod(operationDays.getBegin(), operationDays.getEnd(), operationDays.getLabel(), operationDays.getText()) : null;
  }

  @Override
  public int getMinCount() {
    return start;
  }

  @Override
  public int getMaxCount() {
    return end;
  }

  /**
   * Equal to any OperationDaysInfo with the same min and max counts and either the same key
   * reference or a key that equals reports equal; a null key here only matches a null key there.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof OperationDaysInfo)) {
      return false;
    }
    OperationDaysInfo other = (OperationDaysInfo) obj;
    if (start != other.getMinCount()) {
      return false;
    }
    if (end != other.getMaxCount()) {
      return false;
    }
    if (operationDays != other.getOperationDays()) {
      return operationDays != null && operationDays.equals(other.getOperationDays());
    }
    return true;
  }

  /**
   * Uses only start and end, both checked by equals, so equal objects hash alike; for example
   * start 2 and end 5 give 31*2+5 = 67.
   */
  @Override
  public int hashCode() {
    return 31 * start + end;
  }

  @Override
  public TimetableKey getOperationDays() {
    return operationDays;
  }

}
