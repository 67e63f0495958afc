/*
 * Getters for one journey part: display text, category, name, distance, start and end point
 * indices, and attributes, plus MessageHolder's members.
 */
package app.journey2;

import de.talnolor.data.JourneyPropertyList;

public interface JourneyPart extends MessageHolder {
  int getStartPointIndex();
  
  String getDisplayText();
  
  String getCategory();
  
  String getName();
  
  int getDistance();
  
  int getEndPointIndex();
  
  JourneyPropertyList<SectionAttribute> getAttributes();
}
