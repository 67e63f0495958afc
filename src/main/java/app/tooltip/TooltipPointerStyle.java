package app.tooltip;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import de.talnolor.tooltip.Pointer;

/**
 * Draws a {@link TooltipPointer}: a filled triangle arrowWidth wide and arrowHeight high, its tip
 * at the middle of the target's edge that faces the tooltip.
 */
public interface TooltipPointerStyle extends Pointer {

    /** Alignment of a tooltip placed above its target. */
    int POINTER_UP = 1;

    @Override
    default void draw(Canvas canvas, Rect target, int alignment) {
        TooltipPointer style = (TooltipPointer) this;
        float centerX = target.exactCenterX();
        float halfWidth = style.arrowWidth / 2f;
        Path arrow = new Path();
        if (alignment == POINTER_UP) {
            arrow.moveTo(centerX, target.top);
            arrow.lineTo(centerX - halfWidth, target.top - style.arrowHeight);
            arrow.lineTo(centerX + halfWidth, target.top - style.arrowHeight);
        } else {
            arrow.moveTo(centerX, target.bottom);
            arrow.lineTo(centerX - halfWidth, target.bottom + style.arrowHeight);
            arrow.lineTo(centerX + halfWidth, target.bottom + style.arrowHeight);
        }
        arrow.close();
        canvas.drawPath(arrow, style.fill);
    }

    @Override
    default int getHeight() {
        return Math.round(((TooltipPointer) this).arrowHeight);
    }
}
