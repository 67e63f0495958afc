package app.journey2;

/**
 * Ordered by rank ascending; label, code, row and column do not affect order.
 */
public class RankedItem implements Comparable {
  public final String name;
  
  public final int rank;
  
  public final String label;
  
  public final String code;
  
  public final int row;
  
  public final int column;
  
  public RankedItem(String name, int rank, String label, String code, int index, int row, int column) {
    this.name = name;
    this.rank = rank;
    this.label = label;
    this.code = code;
    this.row = row;
    this.column = column;
  }
  
  /**
   * Format "row,column,rank", e.g. "2,3,7".
   */
  public String toKeyString() {
    return this.row + "," + this.column + "," + this.rank;
  }
  
  @Override
  public int compareTo(Object arrival) {
    return this.rank - ((RankedItem)arrival).rank;
  }
}
