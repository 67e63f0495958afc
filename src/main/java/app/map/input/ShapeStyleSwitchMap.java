package app.map.input;

import de.talnolor.maps.ShapeStyle;

/** Maps ShapeStyle ordinals to the cases of a switch over ShapeStyle */
public final class ShapeStyleSwitchMap {
    /**
     * Styles not listed keep 0, which matches no case. DOTTED_STROKED maps to 1 and DASHED_STROKED
     * to 2.
     */
    public static final int[] $SwitchMap$de$talnolor$maps$ShapeStyle = new int[ShapeStyle.values().length];

    static {
        $SwitchMap$de$talnolor$maps$ShapeStyle[ShapeStyle.DOTTED_STROKED.ordinal()] = 1;
        $SwitchMap$de$talnolor$maps$ShapeStyle[ShapeStyle.DASHED_STROKED.ordinal()] = 2;
    }
}
