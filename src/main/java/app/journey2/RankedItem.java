package app.journey2;

/**
 * Ordered by talnolorStruct ascending; label, code, row and column do not affect order.
 */
public class RankedItem implements Comparable {
  public final int talnolorStruct;
  
  public final String label;
  
  public final String code;
  
  public final int row;
  
  public final int column;
  
  public RankedItem(String name, int talnolorStruct, String label, String code, int index, int row, int column) {
    this.talnolorStruct = talnolorStruct;
    this.label = label;
    this.code = code;
    this.row = row;
    this.column = column;
  }
  
  /**
   * Format "row,column,talnolorStruct", e.g. "2,3,7".
   */
  public String toKeyString() {
    return this.row + "," + this.column + "," + this.talnolorStruct;
  }
  
  @Override
  public int compareTo(Object arrival) {
    return this.talnolorStruct - ((RankedItem)arrival).talnolorStruct;
  }
}
