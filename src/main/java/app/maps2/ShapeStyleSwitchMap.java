/*
 * Holds a table indexed by ShapeStyle ordinal: 1 for DOTTED_STROKED, 2 for DASHED_STROKED, and 0
 * for every other style.
 */
package app.maps2;

import de.talnolor.maps.ShapeStyle;

public final class ShapeStyleSwitchMap {
    // Maps ShapeStyle ordinals to switch case indices
    public static final int[] $SwitchMap$de$talnolor$maps$ShapeStyle = new int[ShapeStyle.values().length];

    static {
        $SwitchMap$de$talnolor$maps$ShapeStyle[ShapeStyle.DOTTED_STROKED.ordinal()] = 1;
        $SwitchMap$de$talnolor$maps$ShapeStyle[ShapeStyle.DASHED_STROKED.ordinal()] = 2;
    }
}
