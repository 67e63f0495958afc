/*
 * Contract for an object holding a replaceable vector of journey parts.
 */
package app.journey2;

import java.util.Vector;

public interface ItemHolder {
  void setItems(Vector<JourneyPart> items);
  
  boolean hasItems();
  
  Vector<JourneyPart> getItems();
}
