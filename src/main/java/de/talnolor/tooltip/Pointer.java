package de.talnolor.tooltip;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws the arrow from a tooltip to its target.
 */
public interface Pointer {

    /**
     * @param alignment where the tooltip is placed, see {@link TooltipView}: 1 above the target,
     *                  otherwise below it
     */
    void draw(Canvas canvas, Rect target, int alignment);

    /**
     * @return the height of the arrow in pixels, kept free between tooltip and target
     */
    int getHeight();
}
