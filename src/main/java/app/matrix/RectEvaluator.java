/*
 * Interpolates between a start and an end RectF for a property animation, edge by edge through
 * MathUtils.interpolate.
 */
package app.matrix;

import android.animation.TypeEvaluator;
import android.graphics.RectF;

import de.talnolor.ui.planner.matrix.MatrixView;

import app.util.MathUtils;

public class RectEvaluator implements TypeEvaluator {
    /**
     * Every call to evaluate overwrites and returns this same instance, so a caller that keeps a
     * result beyond the current frame must copy it.
     */
    public RectF bounds = new RectF();

    public RectEvaluator(MatrixView view) {
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        RectF sRect = (RectF) startValue;
        RectF eRect = (RectF) endValue;

        float left = MathUtils.interpolate(eRect.left, sRect.left, fraction, sRect.left);
        float top = MathUtils.interpolate(eRect.top, sRect.top, fraction, sRect.top);
        float right = MathUtils.interpolate(eRect.right, sRect.right, fraction, sRect.right);
        float bottom = MathUtils.interpolate(eRect.bottom, sRect.bottom, fraction, sRect.bottom);

        bounds.set(left, top, right, bottom);
        return bounds;
    }
}
