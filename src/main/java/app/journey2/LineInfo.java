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

  /**
   * Text of the line's current status, or null where the line's source gives no status.
   */
  default String getStatusText() {
    return null;
  }

  /**
   * Id of the line's current status, or null where the line's source gives no status.
   */
  default String getStatusId() {
    return null;
  }
}
