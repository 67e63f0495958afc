/*
 * Copies each animation frame's RectF into the MatrixView's viewport and asks for a redraw.
 */
package app.matrix;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import de.talnolor.ui.planner.matrix.MatrixView;

public class RectUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final MatrixView view;

    public RectUpdateListener(MatrixView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be a RectF; its edges are copied into the existing viewport, so
        // the view keeps its own rectangle instance.
        RectF rect = (RectF) valueAnimator.getAnimatedValue();

        view.viewport.top = rect.top;
        view.viewport.left = rect.left;
        view.viewport.right = rect.right;
        view.viewport.bottom = rect.bottom;

        // Schedules the redraw for the next animation frame.
        view.postInvalidateOnAnimation();
    }
}
