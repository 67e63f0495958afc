/*
 * Mutable per-stop values with defaults: an empty tag list, count 1, flags 0, weight 0 and level
 * 0. Neither constructor changes them.
 */
package app.journey2;

import java.util.LinkedList;
import java.util.List;

public class StopAttributes {
  public List<String> tags = new LinkedList<>();
  
  public int count = 1;
  
  public int flags = 0;
  
  public float weight = 0.0F;
  
  public int level = 0;
  
  public StopAttributes() {}
  
  public StopAttributes(Options options) {}
}
