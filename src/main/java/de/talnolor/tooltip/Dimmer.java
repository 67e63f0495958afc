package de.talnolor.tooltip;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws the shade below a tooltip, leaving its target visible.
 */
public interface Dimmer {

    void draw(Canvas canvas, Rect target);
}
