/*
 * A message holder that also groups child message holders.
 */
package app.journey2;

import java.util.List;

public interface ItemGroup extends MessageHolder {
    List<? extends MessageHolder> getChildren();
}
