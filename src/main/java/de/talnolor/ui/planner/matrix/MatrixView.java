package de.talnolor.ui.planner.matrix;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the connections of an overview as a matrix. The visible part is the viewport, which
 * RectUpdateListener moves while the matrix is animated. The arrows for earlier and later
 * connections follow the paging buttons of the overview.
 */
public class MatrixView extends View {

    /** Listener for taps on a whole connection of the matrix. */
    public interface OnItemListener {
    }

    /** Listener for taps on one cell of the matrix. */
    public interface OnCellListener {
    }

    public final RectF viewport = new RectF();

    public boolean loading;
    public boolean earlierVisible;
    public boolean laterVisible;

    public MatrixView(Context context) {
        super(context);
    }

    public MatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** While loading the matrix takes no input. */
    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            setEnabled(!loading);
            invalidate();
        }
    }

    public void setVisibilityEarlier(boolean visible) {
        if (earlierVisible != visible) {
            earlierVisible = visible;
            invalidate();
        }
    }

    public void setVisibilityLater(boolean visible) {
        if (laterVisible != visible) {
            laterVisible = visible;
            invalidate();
        }
    }
}
