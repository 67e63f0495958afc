package app.tooltip;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import de.talnolor.tooltip.Dimmer;

/**
 * Draws a {@link TooltipDimmer}: the overlay color over everything but a rounded hole around the
 * target, strokeWidth larger than the target on each side.
 */
public interface TooltipDimmerStyle extends Dimmer {

    @Override
    default void draw(Canvas canvas, Rect target) {
        TooltipDimmer style = (TooltipDimmer) this;
        canvas.drawColor(style.overlayColor);
        RectF hole = new RectF(target);
        hole.inset(-style.strokeWidth, -style.strokeWidth);
        canvas.drawRoundRect(hole, style.cornerRadius, style.cornerRadius, style.clearPaint);
    }
}
