package app.journey2;

/**
 * A line's names, operator and colour code, plus z-order from ZIndexed.
 */
public interface LineInfo extends ZIndexed {
  int getColorCode();
  
  String getLongName();
  
  String getShortName();
  
  String getDirection();
  
  String getOperator();
}
