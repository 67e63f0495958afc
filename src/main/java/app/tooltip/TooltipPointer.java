/*
 * Holder for the pointer fill paint and arrow size that TooltipManager reads from the theme for
 * targeted tooltips.
 */
package app.tooltip;

import android.graphics.Paint;

public class TooltipPointer implements TooltipPointerStyle {

    public Paint fill;
    public float arrowWidth;
    public float arrowHeight;

}
