/*
 * Holds a search result: journey monitors, name-pair segments and string-lookup options, stored as
 * the given references.
 */
package app.journey2;

import de.talnolor.data.JourneyMonitor;

import java.util.List;

public class SearchResult {
  public List<JourneyMonitor> journeys;
  
  public List<NamePair> segments;
  
  public StringLookup options;
  
  public SearchResult(List<JourneyMonitor> journeys, List<NamePair> segments, StringLookup options) {
    this.journeys = journeys;
    this.segments = segments;
    this.options = options;
  }
}
