/*
 * Compares and hashes LineInfo by width, order, height, short and long name, operator and
 * direction; colour code and status are ignored. Two nulls match, while a null and a non-null
 * never do, and null hashes to 0. hashStyle sums the same values that sameStyle compares, so any
 * pair sameStyle accepts gets equal hashes.
 */
package app.journey2;

import java.util.Objects;

public final class LineStyleUtils {
  public static boolean sameStyle(LineInfo a, LineInfo b) {
    if (a == null || b == null)
      return (a == b); 
    return (a.getWidth() == b.getWidth() && a
      .getOrder() == b.getOrder() && a
      .getHeight() == b.getHeight() && 
      
      Objects.equals(a.getShortName(), b.getShortName()) && 
      Objects.equals(a.getOperator(), b.getOperator()) && 
      Objects.equals(a.getLongName(), b.getLongName()) && 
      Objects.equals(a.getDirection(), b.getDirection()));
  }
  
  public static int hashStyle(LineInfo a) {
    if (a == null)
      return 0; 
    int h = a.getWidth();
    h += a.getOrder();
    h += a.getHeight();
    if (a.getShortName() != null)
      h += a.getShortName().hashCode(); 
    if (a.getOperator() != null)
      h += a.getOperator().hashCode(); 
    if (a.getLongName() != null)
      h += a.getLongName().hashCode(); 
    if (a.getDirection() != null)
      h += a.getDirection().hashCode(); 
    return h;
  }
}
