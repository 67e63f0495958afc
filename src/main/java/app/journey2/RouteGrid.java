/*
 * A grid of StopAttributes cells keyed by row, then column, in nested SparseArrays. The
 * constructor creates an empty inner array for each row from 0 to vDim-1 and leaves every cell
 * unset.
 */
package app.journey2;

import android.util.SparseArray;

public class RouteGrid {
  public SparseArray<SparseArray<StopAttributes>> cells;
  
  public int rows;
  
  public int columns;
  
  public String name;
  
  public RouteGrid(String vtitle, String htitle, int vDim, int hDim) {
    this.name = vtitle;
    this.rows = vDim;
    this.columns = hDim;
    this.cells = new SparseArray<>(vDim);
    for (int i = 0; i < vDim; i++)
      this.cells.put(i, new SparseArray<StopAttributes>(hDim)); 
  }
}
