/*
 * Plain holder for the overlay colour, corner radius, stroke width and clearing paint that
 * TooltipManager fills in and passes to TooltipView.setDimmer.
 */
package app.tooltip;

import android.graphics.Paint;

public class TooltipDimmer implements TooltipDimmerStyle {

    public int overlayColor;
    public float cornerRadius;
    public float strokeWidth;
    public Paint clearPaint;

}
