/*
 * A line given by its first and last LineInfo and a style.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes;

public interface LineDescriptor extends ZIndexed {
  LineInfo getFirstStop();
  
  LineInfo getLastStop();
  
  TalnolorDataTypes.LineStyle getLineStyle();
}
