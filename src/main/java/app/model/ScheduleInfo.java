/*
 * JourneyStatistics holder whose getters expose public fields set by the caller; the four index
 * fields stay at -1 until assigned.
 */
package app.model;

import app.journey2.JourneyStatistics;
import app.journey2.LineInfo;

public class ScheduleInfo
  implements JourneyStatistics {

  public int startIndex = -1;

  public int endIndex = -1;

  public int stopIndex = -1;

  public int trackIndex = -1;

  public LineInfo toLocation;

  public LineInfo fromLocation;

  /**
   * getIndex reads stopIndex; likewise getLength returns endIndex, getCapacity trackIndex and
   * getStatus startIndex, while both name getters return null.
   */
  @Override
  public int getIndex() {
    return stopIndex;
  }

  /**
   * The secondary style is fromLocation and the main style is toLocation.
   */
  @Override
  public LineInfo getSecondaryStyle() {
    return fromLocation;
  }

  @Override
  public LineInfo getStyle() {
    return toLocation;
  }

  @Override
  public int getLength() {
    return endIndex;
  }

  @Override
  public int getCapacity() {
    return trackIndex;
  }

  @Override
  public String getDisplayName() {
    return null;
  }

  @Override
  public String getCategoryName() {
    return null;
  }

  @Override
  public int getStatus() {
    return startIndex;
  }
}
